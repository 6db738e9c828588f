package com.garlarel.quarilor;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.cctv.AnswerSdpObserver;
import app.cctv.ApiClient;
import app.cctv.AudioRecordErrorLogger;
import app.cctv.AudioTrackErrorLogger;
import app.cctv.NoOpFocusListener;
import app.cctv.SignInListener;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.AudioTrack;
import org.webrtc.Camera1Enumerator;
import org.webrtc.CameraVideoCapturer;
import org.webrtc.DataChannel;
import org.webrtc.DefaultVideoDecoderFactory;
import org.webrtc.DefaultVideoEncoderFactory;
import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;
import org.webrtc.audio.JavaAudioDeviceModule;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * The camera end of a call: on CONNECT_CCTV it joins rooms/<own ID>, answers the viewer's offer
 * and sends the camera, the microphone and the battery state until the call ends.
 */
public final class CCTVService extends Service {

	/**
	 * A non-null peerConnection marks a call in progress. disconnect uses it as its only guard.
	 */
	public PeerConnection peerConnection;
	public boolean isLocalDescriptionSet;
	public DatabaseReference databaseRef;

	public final Handler mainHandler = new Handler(Looper.getMainLooper());
	public EglBase eglBase;
	public JavaAudioDeviceModule audioDeviceModule;
	public PeerConnectionFactory peerConnectionFactory;
	public SurfaceTextureHelper surfaceTextureHelper;
	public CameraVideoCapturer videoCapturer;
	public DataChannel samplesChannel;
	public DataChannel batteryChannel;
	public MediaConstraints sdpConstraints;
	public AudioFocusRequest audioFocusRequest;
	public boolean answerSent;
	/**
	 * Tells disconnect whether onConnected ran, so it undoes only what was taken.
	 */
	public boolean connected;

	public final BroadcastReceiver actionReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String what = intent.getStringExtra("what");
			if("CONNECT_CCTV".equals(what)) {
				FirebaseAuth auth = FirebaseAuth.getInstance();
				if(auth.getCurrentUser() == null) {
					auth.signInAnonymously().addOnCompleteListener(new SignInListener(CCTVService.this));
				} else {
					onSignInSuccess();
				}
			} else if("DISCONNECT_CCTV".equals(what) || "STOP_CCTV".equals(what)) {
				// Both actions tear down the same way. With no call up, disconnect returns at
				// once.
				disconnect();
			}
		}
	};

	// "<battery %>;;::,,..;:,.<plugged>" on batteryChannel, first from the sticky intent at registration
	public final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Integer percent: level 45 on scale 50 gives 90. If the extras are missing, the
			// defaults give 0.
			int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
			int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
			boolean plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0;
			String message = level * 100 / scale + ";;::,,..;:,." + plugged;
			// The receiver runs on the main thread, as disconnect does, so batteryChannel is not
			// cleared partway through a send.
			batteryChannel.send(new DataChannel.Buffer(ByteBuffer.wrap(message.getBytes()), false));
		}
	};

	/**
	 * The room node is delivered whole on every change; answerSent lets the offer be answered
	 * once per call.
	 */
	public final ValueEventListener roomListener = new ValueEventListener() {
		@Override
		public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
			for(DataSnapshot item : dataSnapshot.getChildren()) {
				String value = String.valueOf(item.getValue());
				if("offer".equals(item.getKey()) && !answerSent) {
					// Set before the remote description is applied, so a delivery that arrives
					// meanwhile does not start a second answer.
					answerSent = true;
					peerConnection.setRemoteDescription(new SdpObserverAdapter() {
						@Override
						public void onSetSuccess() {
							// Read again because disconnect may have cleared it by the time the
							// set completes.
							PeerConnection connection = peerConnection;
							if(connection != null) {
								connection.createAnswer(new AnswerSdpObserver(CCTVService.this), sdpConstraints);
							}
						}
					}, new SessionDescription(SessionDescription.Type.OFFER, value));
				} else if("toCallee".equals(item.getKey())) {
					try {
						// toCallee holds one candidate as JSON with the keys id, label and
						// candidate, the same keys onIceCandidate writes.
						JSONObject resp = new JSONObject(value);
						peerConnection.addIceCandidate(new IceCandidate(resp.getString("id"), resp.getInt("label"), resp.getString("candidate")));
					} catch(JSONException e) {
						// A malformed candidate is logged and skipped, and the rest of the
						// snapshot is still read.
						e.printStackTrace();
					}
				}
			}
		}

		@Override
		public void onCancelled(@NonNull DatabaseError databaseError) {}
	};

	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		LocalBroadcastManager.getInstance(this).registerReceiver(actionReceiver, new IntentFilter("ACTION_CCTV"));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(actionReceiver);
		disconnect();
	}

	/**
	 * Fetches the TURN server off the main thread, then builds the call on the main thread.
	 */
	public void onSignInSuccess() {
		new Thread(() -> {
			String result = ApiClient.request(new ApiClient(), "quarilor/getData.php", null, 2);
			try {
				JSONObject json = new JSONObject(result);
				String turnUri = json.getString("turn");
				String turnUsername = json.getString("id");
				String turnPassword = json.getString("pw");
				// Posted to the main thread, where disconnect also runs, so building and tearing
				// down never overlap.
				mainHandler.post(() -> createPeerConnection(turnUri, turnUsername, turnPassword));
			} catch(JSONException e) {
				e.printStackTrace();
			}
		}).start();
	}

	public void createPeerConnection(String turnUri, String turnUsername, String turnPassword) {
		eglBase = EglBase.create();
		PeerConnectionFactory.initialize(PeerConnectionFactory.InitializationOptions
				.builder(getApplicationContext())
				.setFieldTrials(null)
				.setEnableInternalTracer(true)
				.createInitializationOptions());
		// each recorded block goes to the viewer over samplesChannel, where it can be recorded
		audioDeviceModule = JavaAudioDeviceModule.builder(this)
				.setAudioRecordErrorCallback(new AudioRecordErrorLogger())
				.setAudioTrackErrorCallback(new AudioTrackErrorLogger())
				.setSamplesReadyCallback(samples -> {
					DataChannel channel = samplesChannel;
					if(channel != null) {
						// Sent as a binary buffer holding the raw bytes of each recorded block.
						channel.send(new DataChannel.Buffer(ByteBuffer.wrap(samples.getData()), true));
					}
				})
				.createAudioDeviceModule();
		peerConnectionFactory = PeerConnectionFactory.builder()
				.setOptions(new PeerConnectionFactory.Options())
				.setAudioDeviceModule(audioDeviceModule)
				.setVideoEncoderFactory(new DefaultVideoEncoderFactory(eglBase.getEglBaseContext(), true, true))
				.setVideoDecoderFactory(new DefaultVideoDecoderFactory(eglBase.getEglBaseContext()))
				.createPeerConnectionFactory();

		List<PeerConnection.IceServer> iceServers = new ArrayList<>();
		// One public STUN server, plus the TURN server fetched above with its credentials.
		iceServers.add(PeerConnection.IceServer.builder("stun:stun.l.google.com:19302")
				.setTlsCertPolicy(PeerConnection.TlsCertPolicy.TLS_CERT_POLICY_SECURE)
				.createIceServer());
		iceServers.add(PeerConnection.IceServer.builder(turnUri)
				.setTlsCertPolicy(PeerConnection.TlsCertPolicy.TLS_CERT_POLICY_SECURE)
				.setUsername(turnUsername)
				.setPassword(turnPassword)
				.createIceServer());
		sdpConstraints = new MediaConstraints();
		sdpConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"));
		// The answer takes the viewer's audio but not its video.
		sdpConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "false"));
		peerConnection = peerConnectionFactory.createPeerConnection(new PeerConnection.RTCConfiguration(iceServers), new PeerObserver());
		// Both channels are created before the answer so they are part of the negotiated session.
		samplesChannel = peerConnection.createDataChannel("dataChannel", new DataChannel.Init());
		batteryChannel = peerConnection.createDataChannel("dataChannel2", new DataChannel.Init());

		surfaceTextureHelper = SurfaceTextureHelper.create("VideoCaptureThread", eglBase.getEglBaseContext());
		// Needs a back or front camera; createCameraCapturer returns null when there is neither.
		videoCapturer = createCameraCapturer();
		VideoSource videoSource = peerConnectionFactory.createVideoSource(videoCapturer.isScreencast());
		videoCapturer.initialize(surfaceTextureHelper, this, videoSource.getCapturerObserver());
		VideoTrack videoTrack = peerConnectionFactory.createVideoTrack("VideoTrack1", videoSource);
		// Capture is requested at 1920x1080, 30 frames a second.
		videoCapturer.startCapture(1920, 1080, 30);
		AudioTrack audioTrack = peerConnectionFactory.createAudioTrack("AudioTrack1", peerConnectionFactory.createAudioSource(sdpConstraints));
		audioTrack.setEnabled(true);
		audioTrack.setVolume(1.0);

		MediaStream mediaStream = peerConnectionFactory.createLocalMediaStream("MediaStream1");
		mediaStream.addTrack(audioTrack);
		mediaStream.addTrack(videoTrack);
		peerConnection.addStream(mediaStream);

		// the stream is attached before joining so the answer carries its tracks; "joined" makes the viewer offer
		String prefId = getSharedPreferences("prefData", MODE_PRIVATE).getString("prefId", "");
		// The room is rooms/<prefId>, and the viewer writes its offer and candidates under the
		// same node.
		databaseRef = FirebaseDatabase.getInstance().getReference("rooms").child(prefId);
		databaseRef.addValueEventListener(roomListener);
		databaseRef.child("joined").setValue("joined");
	}

	// the back camera, else the front one
	public CameraVideoCapturer createCameraCapturer() {
		// false captures into byte buffers rather than textures.
		Camera1Enumerator enumerator = new Camera1Enumerator(false);
		for(String deviceName : enumerator.getDeviceNames()) {
			if(enumerator.isBackFacing(deviceName)) {
				return enumerator.createCapturer(deviceName, null);
			}
		}
		for(String deviceName : enumerator.getDeviceNames()) {
			if(enumerator.isFrontFacing(deviceName)) {
				return enumerator.createCapturer(deviceName, null);
			}
		}
		return null;
	}

	public void onConnected() {
		connected = true;
		AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			audioFocusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
					.setAudioAttributes(new AudioAttributes.Builder()
							.setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION)
							.setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
							.build())
					.setAcceptsDelayedFocusGain(true)
					.setOnAudioFocusChangeListener(NoOpFocusListener.INSTANCE)
					.build();
			audioManager.requestAudioFocus(audioFocusRequest);
		} else {
			audioManager.requestAudioFocus(NoOpFocusListener.INSTANCE, AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN);
		}

		IntentFilter batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		// ACTION_BATTERY_CHANGED is sticky, so batteryReceiver is called once with the current
		// state at registration.
		registerReceiver(batteryReceiver, batteryFilter);
	}

	/**
	 * Ends the call on the main thread and leaves the service ready for the next CONNECT_CCTV;
	 * with no call up it does nothing.
	 */
	public void disconnect() {
		if(peerConnection == null) {
			return;
		}
		// the listener goes before the room, so the removal is not delivered back to it
		databaseRef.removeEventListener(roomListener);
		// Removing the node clears offer, answer and candidates, so the next call starts from an
		// empty room.
		databaseRef.removeValue();
		databaseRef = null;

		try {
			// stopCapture waits until capturing has stopped, hence the InterruptedException.
			videoCapturer.stopCapture();
		} catch(InterruptedException e) {
			e.printStackTrace();
		}
		// Torn down in reverse order of creation: capturer, texture helper, peer connection,
		// factory, audio module, then EGL, which the earlier objects were built from.
		videoCapturer.dispose();
		videoCapturer = null;
		surfaceTextureHelper.dispose();
		surfaceTextureHelper = null;

		peerConnection.close();
		peerConnection.dispose();
		peerConnection = null;
		samplesChannel = null;
		batteryChannel = null;
		peerConnectionFactory.dispose();
		peerConnectionFactory = null;
		audioDeviceModule.release();
		audioDeviceModule = null;
		eglBase.release();
		eglBase = null;

		// Focus and the battery receiver exist only after onConnected, so a call that never
		// connected skips this.
		if(connected) {
			AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				audioManager.abandonAudioFocusRequest(audioFocusRequest);
			} else {
				audioManager.abandonAudioFocus(NoOpFocusListener.INSTANCE);
			}
			unregisterReceiver(batteryReceiver);
		}
		connected = false;
		// Reset so a later CONNECT_CCTV answers the next offer.
		answerSent = false;
		isLocalDescriptionSet = false;
	}

	/**
	 * Empty callbacks, so callers override only what they need. Failures go unreported unless
	 * overridden.
	 */
	public static class SdpObserverAdapter implements SdpObserver {
		@Override
		public void onCreateSuccess(SessionDescription sessionDescription) {}
		@Override
		public void onSetSuccess() {}
		@Override
		public void onCreateFailure(String s) {}
		@Override
		public void onSetFailure(String s) {}
	}

	public final class PeerObserver implements PeerConnection.Observer {
		@Override
		public void onSignalingChange(PeerConnection.SignalingState signalingState) {}

		// callbacks come on the signalling thread; the call is set up and torn down on the main thread
		@Override
		public void onIceConnectionChange(PeerConnection.IceConnectionState iceConnectionState) {
			switch(iceConnectionState) {
				case CONNECTED:
					mainHandler.post(CCTVService.this::onConnected);
					break;
				case DISCONNECTED:
				case FAILED:
				case CLOSED:
					// DISCONNECTED ends the call at once. The CLOSED that disconnect's own close
					// may cause posts another disconnect, which returns because peerConnection is
					// null.
					mainHandler.post(CCTVService.this::disconnect);
					break;
				default:
					break;
			}
		}

		@Override
		public void onIceConnectionReceivingChange(boolean receiving) {}
		@Override
		public void onIceGatheringChange(PeerConnection.IceGatheringState iceGatheringState) {}

		@Override
		public void onIceCandidate(IceCandidate iceCandidate) {
			JSONObject toJson = new JSONObject();
			try {
				// The same keys the toCallee handler reads back.
				toJson.put("label", iceCandidate.sdpMLineIndex);
				toJson.put("id", iceCandidate.sdpMid);
				toJson.put("candidate", iceCandidate.sdp);
			} catch(JSONException e) {
				e.printStackTrace();
			}
			// Candidates found after disconnect have no room and are dropped. Each candidate
			// replaces the previous toCaller value.
			DatabaseReference ref = databaseRef;
			if(ref != null) {
				ref.child("toCaller").setValue(toJson.toString());
			}
		}

		@Override
		public void onIceCandidatesRemoved(IceCandidate[] iceCandidates) {}
		@Override
		public void onAddStream(MediaStream mediaStream) {}
		@Override
		public void onRemoveStream(MediaStream mediaStream) {}

		// the viewer's "dataChannel" carries its SWITCH_CAMERA requests
		@Override
		public void onDataChannel(DataChannel dataChannel) {
			if(!"dataChannel".equals(dataChannel.label())) {
				return;
			}
			dataChannel.registerObserver(new DataChannel.Observer() {
				@Override
				public void onBufferedAmountChange(long previousAmount) {}
				@Override
				public void onStateChange() {}

				@Override
				public void onMessage(DataChannel.Buffer buffer) {
					byte[] bytes = new byte[buffer.data.remaining()];
					buffer.data.get(bytes);
					// The whole message must be exactly SWITCH_CAMERA in the default charset.
					if("SWITCH_CAMERA".equals(new String(bytes))) {
						mainHandler.post(() -> {
							// Checked on the main thread, where disconnect clears videoCapturer,
							// so the check holds while switching.
							if(videoCapturer != null) {
								videoCapturer.switchCamera(null);
							}
						});
					}
				}
			});
		}

		@Override
		public void onRenegotiationNeeded() {}
	}
}
