// Stand-in for org.webrtc.PeerConnection (Android WebRTC is not served): connections of one process
// pair up through the texts of their descriptions and candidates, which name the connection. Once
// both descriptions are set a connection offers one candidate; once each side has added the
// other's, both are CONNECTED, each gets the other's local stream and data channels, and the local
// stream's frames reach the sinks the peer adds. Every callback runs on one signalling thread.
package org.webrtc;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PeerConnection {
    public enum SignalingState { STABLE, HAVE_LOCAL_OFFER, HAVE_LOCAL_PRANSWER, HAVE_REMOTE_OFFER, HAVE_REMOTE_PRANSWER, CLOSED }

    public enum IceConnectionState { NEW, CHECKING, CONNECTED, COMPLETED, FAILED, DISCONNECTED, CLOSED }

    public enum IceGatheringState { NEW, GATHERING, COMPLETE }

    public enum TlsCertPolicy { TLS_CERT_POLICY_SECURE, TLS_CERT_POLICY_INSECURE_NO_CHECK }

    /**
     * Only onIceCandidate, onIceConnectionChange, onAddStream and onDataChannel are called here;
     * the real connection also reports signalling and gathering changes.
     */
    public interface Observer {
        void onSignalingChange(SignalingState newState);

        void onIceConnectionChange(IceConnectionState newState);

        void onIceConnectionReceivingChange(boolean receiving);

        void onIceGatheringChange(IceGatheringState newState);

        void onIceCandidate(IceCandidate candidate);

        void onIceCandidatesRemoved(IceCandidate[] candidates);

        void onAddStream(MediaStream stream);

        void onRemoveStream(MediaStream stream);

        void onDataChannel(DataChannel dataChannel);

        void onRenegotiationNeeded();

        default void onAddTrack(RtpReceiver receiver, MediaStream[] mediaStreams) {
        }
    }

    public static class IceServer {
        /**
         * Every argument is dropped here, and no server is ever contacted.
         */
        public static Builder builder(String uri) {
            return new Builder();
        }

        public static class Builder {
            public Builder setUsername(String username) {
                return this;
            }

            public Builder setPassword(String password) {
                return this;
            }

            public Builder setTlsCertPolicy(TlsCertPolicy tlsCertPolicy) {
                return this;
            }

            public IceServer createIceServer() {
                return new IceServer();
            }
        }
    }

    public static class RTCConfiguration {
        public RTCConfiguration(List<IceServer> iceServers) {
        }
    }

    private static final ExecutorService SIGNALING = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "signaling_thread");
        thread.setDaemon(true);
        return thread;
    });
    private static final Map<Integer, PeerConnection> CONNECTIONS = new ConcurrentHashMap<>();
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);
    private static final Pattern NAMED_ID = Pattern.compile("(?:o=- |candidate:)(\\d+)");

    private final int id = NEXT_ID.getAndIncrement();
    private final PeerConnectionFactory factory;
    private final Observer observer;
    // the fields below are used on the signalling thread only
    private final List<DataChannel> dataChannels = new ArrayList<>();
    private MediaStream localStream;
    private PeerConnection peer;
    private boolean hasLocal, hasRemote, gathered, candidateAdded, connected, closed;

    PeerConnection(PeerConnectionFactory factory, Observer observer) {
        this.factory = factory;
        this.observer = observer;
        CONNECTIONS.put(id, this);
    }

    static void post(Runnable task) {
        SIGNALING.execute(task);
    }

    private static int namedId(String text) {
        Matcher matcher = NAMED_ID.matcher(text);
        return matcher.find() ? Integer.parseInt(matcher.group(1)) : -1;
    }

    public boolean addStream(MediaStream stream) {
        post(() -> localStream = stream);
        return true;
    }

    public DataChannel createDataChannel(String label, DataChannel.Init init) {
        DataChannel channel = new DataChannel(label);
        post(() -> dataChannels.add(channel));
        return channel;
    }

    public void createOffer(SdpObserver observer, MediaConstraints constraints) {
        post(() -> observer.onCreateSuccess(describe(SessionDescription.Type.OFFER)));
    }

    public void createAnswer(SdpObserver observer, MediaConstraints constraints) {
        post(() -> observer.onCreateSuccess(describe(SessionDescription.Type.ANSWER)));
    }

    private SessionDescription describe(SessionDescription.Type type) {
        StringBuilder sdp = new StringBuilder("v=0\r\no=- " + id + " 2 IN IP4 127.0.0.1\r\ns=-\r\n");
        if (localStream != null) {
            List<MediaStreamTrack> tracks = new ArrayList<>(localStream.audioTracks);
            tracks.addAll(localStream.videoTracks);
            for (MediaStreamTrack track : tracks) {
                sdp.append("a=msid:").append(localStream.getId()).append(' ').append(track.id()).append("\r\n");
            }
        }
        return new SessionDescription(type, sdp.toString());
    }

    public void setLocalDescription(SdpObserver observer, SessionDescription sdp) {
        post(() -> {
            hasLocal = true;
            observer.onSetSuccess();
            gather();
        });
    }

    public void setRemoteDescription(SdpObserver observer, SessionDescription sdp) {
        post(() -> {
            // A text naming no live connection leaves peer null and still reports success; the
            // real call fails on an unparsable description.
            peer = CONNECTIONS.get(namedId(sdp.description));
            hasRemote = true;
            observer.onSetSuccess();
            gather();
        });
    }

    private void gather() {
        if (hasLocal && hasRemote && !gathered && !closed) {
            gathered = true;
            observer.onIceCandidate(new IceCandidate("0", 0, "candidate:" + id + " 1 udp 2122260223 127.0.0.1 9 typ host"));
        }
    }

    public boolean addIceCandidate(IceCandidate candidate) {
        post(() -> {
            if (peer == null || closed || namedId(candidate.sdp) != peer.id) return;
            candidateAdded = true;
            if (peer.candidateAdded && peer.peer == this && !connected && !peer.closed) {
                List<DataChannel> toPeer = mirror(this), toThis = mirror(peer);
                onConnected(toThis);
                peer.onConnected(toPeer);
            }
        });
        return true;
    }

    // makes, for the peer, a channel linked to each channel created on `from`
    private static List<DataChannel> mirror(PeerConnection from) {
        List<DataChannel> mirrors = new ArrayList<>();
        for (DataChannel channel : from.dataChannels) {
            DataChannel mirror = new DataChannel(channel.label());
            mirror.peer = channel;
            channel.peer = mirror;
            mirrors.add(mirror);
        }
        return mirrors;
    }

    private void onConnected(List<DataChannel> remoteChannels) {
        connected = true;
        dataChannels.addAll(remoteChannels);
        observer.onIceConnectionChange(IceConnectionState.CONNECTED);
        if (peer.localStream != null) observer.onAddStream(peer.localStream);
        for (DataChannel channel : remoteChannels) observer.onDataChannel(channel);
        if (factory.audioDeviceModule != null) factory.audioDeviceModule.setRecording(true);
    }

    /**
     * The report holds one video track entry, with a frame size only once a frame has arrived; the
     * real report holds far more.
     */
    public void getStats(RTCStatsCollectorCallback callback) {
        post(() -> {
            Map<String, Object> members = new HashMap<>();
            members.put("kind", "video");
            members.put("remoteSource", true);
            VideoFrame frame = connected && peer.localStream != null && !peer.localStream.videoTracks.isEmpty()
                    ? peer.localStream.videoTracks.get(0).lastFrame : null;
            if (frame != null) {
                members.put("frameWidth", (long) frame.getBuffer().getWidth());
                members.put("frameHeight", (long) frame.getBuffer().getHeight());
            }
            callback.onStatsDelivered(new RTCStatsReport(
                    Collections.singletonMap("RTCMediaStreamTrack_receiver_" + id, new RTCStats("track", members))));
        });
    }

    /** Ends the call; the peer's observer hears CLOSED. */
    public void close() {
        post(() -> {
            if (closed) return;
            closed = true;
            stopMedia();
            if (peer != null && peer.peer == this && !peer.closed) {
                peer.stopMedia();
                peer.observer.onIceConnectionChange(IceConnectionState.CLOSED);
            }
        });
    }

    private void stopMedia() {
        if (localStream != null) {
            for (VideoTrack track : localStream.videoTracks) track.removeAllSinks();
        }
        for (DataChannel channel : dataChannels) {
            if (channel.peer != null) channel.peer.peer = null;
            channel.peer = null;
        }
        if (factory.audioDeviceModule != null) factory.audioDeviceModule.setRecording(false);
    }

    public void dispose() {
        close();
        post(() -> CONNECTIONS.remove(id));
    }
}
