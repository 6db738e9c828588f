// Stand-in for org.webrtc.DataChannel (Android WebRTC is not served): while its connection is
// paired, send() hands a copy of the bytes, on the signalling thread, to the observer of the peer's
// channel of the same label.
package org.webrtc;

import java.nio.ByteBuffer;

public class DataChannel {
    public static class Init {
    }

    public static class Buffer {
        public final ByteBuffer data;
        public final boolean binary;

        public Buffer(ByteBuffer data, boolean binary) {
            this.data = data;
            this.binary = binary;
        }
    }

    public interface Observer {
        void onBufferedAmountChange(long previousAmount);

        void onStateChange();

        void onMessage(Buffer buffer);
    }

    private final String label;
    private volatile Observer observer;
    // the other side's channel while the connection is paired (set on the signalling thread)
    volatile DataChannel peer;

    DataChannel(String label) {
        this.label = label;
    }

    public String label() {
        return label;
    }

    /**
     * onStateChange is never called here, unlike the real channel when it opens or closes.
     */
    public void registerObserver(Observer observer) {
        this.observer = observer;
    }

    public boolean send(Buffer buffer) {
        byte[] bytes = new byte[buffer.data.remaining()];
        buffer.data.get(bytes);
        PeerConnection.post(() -> {
            DataChannel to = peer;
            if (to != null && to.observer != null) to.observer.onMessage(new Buffer(ByteBuffer.wrap(bytes), buffer.binary));
        });
        return peer != null;
    }
}
