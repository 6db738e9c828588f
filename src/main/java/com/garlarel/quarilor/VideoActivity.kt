/*
 * Runs a video call with a remote camera peer over WebRTC, using a Firebase Realtime Database node
 * under "rooms" as the signaling channel for offer, answer and ICE candidates. onCreate reads the
 * intent extras and either signs in anonymously or starts TurnDataFetcher. createPeerConnection
 * needs turnUri, turnUsername and turnPassword assigned first. It builds the factory, the
 * connection and two data channels, then startLocalMedia adds local tracks and calls joinRoom,
 * which attaches roomListener. Once ICE reports CONNECTED, the remote video is drawn with a
 * user-chosen extra rotation, and data channels opened by the peer deliver battery status and
 * audio samples for recording. The flags connected, offerSent, answerSent and isConnecting are
 * shared by these paths, and disconnectAll resets them, releases every native resource and
 * finishes the activity.
 */
package com.garlarel.quarilor

import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.SystemClock
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.cctv.AnonymousSignInListener
import app.cctv.VideoAnswerSdpObserver
import app.cctv.AudioEncodeTask
import app.cctv.CctvTokenListener
import app.cctv.NoOpAudioFocusListener
import app.cctv.OfferSdpObserver
import app.cctv.RecorderStopTask
import app.cctv.RecordingStarter
import app.cctv.SnapshotFrameListener
import app.cctv.SnapshotSaver
import app.cctv.TurnDataFetcher
import app.cctv.VideoRecorder
import app.cctv.databinding.AbstractVideoBinding
import app.cctv.viewmodel.StateViewModel
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import org.json.JSONObject
import org.webrtc.Camera1Enumerator
import org.webrtc.Camera2Enumerator
import org.webrtc.DataChannel
import org.webrtc.DefaultVideoDecoderFactory
import org.webrtc.DefaultVideoEncoderFactory
import org.webrtc.EglBase
import org.webrtc.EglRenderer
import org.webrtc.IceCandidate
import org.webrtc.MediaConstraints
import org.webrtc.MediaStream
import org.webrtc.PeerConnection
import org.webrtc.PeerConnectionFactory
import org.webrtc.RTCStatsCollectorCallback
import org.webrtc.RTCStatsReport
import org.webrtc.RtpReceiver
import org.webrtc.SdpObserver
import org.webrtc.SessionDescription
import org.webrtc.SurfaceTextureHelper
import org.webrtc.VideoCapturer
import org.webrtc.VideoFrame
import org.webrtc.VideoSink
import org.webrtc.VideoTrack
import org.webrtc.AudioTrack
import java.nio.ByteBuffer

/**
 * Handles its own view clicks through onClick; every button in the layout registers this activity
 * as its listener.
 */
class VideoActivity : AppCompatActivity(), View.OnClickListener {
    val appContext by lazy { applicationContext }
    private val activity by lazy { this }
    private val viewModel by lazy { StateViewModel(application) }
    /**
     * Used to switch the speakerphone and to request and abandon audio focus for the call.
     */
    private val audioManager by lazy { getSystemService(Context.AUDIO_SERVICE) as AudioManager }
    lateinit var binding: AbstractVideoBinding
    /**
     * Time of the last accepted click, used by onClick to drop clicks that come less than 500 ms
     * apart.
     */
    private var lastClickTime = 0L
    /**
     * Registered in onResume for the local "ACTION_USER" broadcast and unregistered in onPause.
     * Only the "SHOW_TOAST" command is acted on, and it shows the "msg" extra. Missing extras
     * become empty strings, so a broadcast without "what" does nothing.
     */
    private val actionReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val what = intent?.getStringExtra("what") ?: ""
            val msg = intent?.getStringExtra("msg") ?: ""

            when (what) {
                "SHOW_TOAST" -> {
                    Toast.makeText(appContext, msg, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    //////////////////////////
    @JvmField var roomReference: DatabaseReference? = null
    /**
     * Set to true only when ICE reaches CONNECTED and reset by disconnectAll. It keeps StatsPoller
     * looping, stops TimeoutTimer from counting, and is required before recording can start.
     */
    private var connected = false
    /**
     * Despite its name, marks a recording that is starting or running. onClick sets it and
     * cancelConnecting clears it.
     */
    private var isConnecting = false
    /**
     * Ensures createOffer runs at most once per session even though roomListener sees the whole
     * room on every change.
     */
    @JvmField var offerSent = false
    /**
     * Guards against handling the same offer or answer twice, because each room update redelivers
     * every child.
     */
    private var answerSent = false
    /**
     * Built in createPeerConnection and reused for createOffer, createAnswer and the audio source,
     * so those calls must come after it.
     */
    private lateinit var sdpConstraints: MediaConstraints

    private var remoteAudioTrack: AudioTrack? = null
    lateinit var remoteVideoTrack: VideoTrack
    private lateinit var localAudioTrack: AudioTrack
    private lateinit var localVideoTrack: VideoTrack
    private lateinit var mediaStream: MediaStream
    @JvmField var peerConnection: PeerConnection? = null //피어 연결 객체
    private var peerConnectionFactory: PeerConnectionFactory? = null // 피어연결 팩터리
    private val localVideoTrackId = "VideoTrack1" // 로컬 미디어 트랙 아이디
    private val localAudioTrackId = "AudioTrack1" // 로컬 미디어 트랙 아이디
    private val localMediaStreamLabel = "MediaStream1" // 로컬 미디어 스트림 레이블

    /**
     * Lazy, so the single observer is created when createPeerConnection first passes it to the
     * factory.
     */
    private val peerObserver by lazy { PeerObserver() } // PeerConnection의 상태 변화를 처리하는 observer
    /**
     * Selects the role. When true, this side sends the offer, reads "answer" and "toCaller",
     * writes its candidates to "toCallee" and renders remote video. When false, it answers,
     * captures the camera and uses the opposite keys.
     */
    private var isCctvSide = true
    @JvmField var eglBase: EglBase? = null
    private var videoCapturer: VideoCapturer? = null
    private var surfaceTextureHelper: SurfaceTextureHelper? = null

    //////////////////////////
    private val mainHandler by lazy { Handler(mainLooper) }
    /**
     * A 10-minute countdown (600000 ms) ticking every second. Its ticks end the session if no
     * connection forms, and its finish ends it unconditionally.
     */
    @JvmField val connectTimer = TimeoutTimer(600000, 1000)
    private val connectTimeoutMs: Long = 600000

    /**
     * Posts disconnectAll to the main handler rather than calling it directly, so teardown runs on
     * the main thread after the current tick returns.
     */
    inner class TimeoutTimer(millisInFuture: Long, countDownInterval: Long) :
        CountDownTimer(millisInFuture, countDownInterval) {

        private var missedTicks = 0
        override fun onTick(millisUntilFinished: Long) {
            // The post-increment happens only while not connected, because && short-circuits.
            // missedTicks goes 0..11 over the first 12 unconnected ticks, and on the 13th tick 12
            // >= 12 holds. Every later unconnected tick shows the toast again and posts another
            // teardown, which disconnectAll's 1-second guard absorbs.
            if (!connected && missedTicks++ >= 12) {

                Toast.makeText(
                    appContext, getString(R.string.connect_cctv_failed_check_id_pw),
                    Toast.LENGTH_LONG
                ).show()

                mainHandler.post(TimeoutTickTask())
            }
        }

        /**
         * Reached 600000 ms after start if the timer was never cancelled, and tears the session
         * down whether or not it connected.
         */
        override fun onFinish() {
            mainHandler.post(TimeoutFinishTask())
        }

        inner class TimeoutFinishTask : Runnable {
            override fun run() {
                disconnectAll()
            }
        }

        inner class TimeoutTickTask : Runnable {
            override fun run() {
                disconnectAll()

            }
        }
    }

    //////////////////////////
    private var cameraRotation = 0
    /**
     * Recorder fed by SamplesChannelObserver. cancelConnecting posts stop tasks to it and then
     * drops the reference.
     */
    @JvmField var samplesProcessor: VideoRecorder? = null
    var snapshotListener: EglRenderer.FrameListener? = null
    var frameBitmap: Bitmap? = null
    @JvmField var thumbnailListener: EglRenderer.FrameListener? = null
    @JvmField var thumbnailBitmap: Bitmap? = null
    /**
     * When true and cctvNum is set, the first connection registers SnapshotFrameListener on the
     * renderer.
     */
    private var isAutoImgEmpty: Boolean = false
    /**
     * -1 means no camera number was passed in the intent, which disables the thumbnail capture on
     * connect.
     */
    @JvmField var cctvNum = -1
    private var cctvId = ""
    private var cctvPassword = ""
    /**
     * Must be assigned before createPeerConnection reads them for the TURN server. If one is still
     * unset, the access throws and the catch there aborts setup.
     */
    lateinit var turnUri: String
    lateinit var turnUsername: String
    lateinit var turnPassword: String

    /**
     * Binds the layout and routes the clickable views to onClick. cameraLayout gets a touch
     * listener that turns each finger lift into performClick.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = DataBindingUtil.setContentView(this, R.layout.activity_video)
        binding.lifecycleOwner = activity
        binding.viewModel = viewModel
        binding.remoteRenderer.setOnClickListener(activity)
        binding.ipText.setOnClickListener(activity)
        binding.fourText.setOnClickListener(activity)
        binding.cameraButton.setOnClickListener(activity)
        binding.sevenText.setOnClickListener(activity)
        binding.statusText.setOnClickListener(activity)
        binding.rotateButton.setOnClickListener(activity)
        binding.cameraLayout.setOnTouchListener(PerformClickTouchListener)

        // 전달받은 인자 초기화
        cctvId = intent.getStringExtra("id") ?: ""
        cctvPassword = intent.getStringExtra("pw") ?: ""
        cctvNum = intent.getIntExtra("num", -1)
        isAutoImgEmpty = intent.getBooleanExtra("isAutoImgEmpty", false)

        val auth = FirebaseAuth.getInstance()
        val currentUser = auth.currentUser

        // With no signed-in user, AnonymousSignInListener handles the sign-in result. Otherwise
        // TurnDataFetcher starts right away.
        if (currentUser == null) {
            auth.signInAnonymously().addOnCompleteListener(AnonymousSignInListener(this))
        } else {
            TurnDataFetcher(this).start()
        }
    }

    override fun onResume() {
        super.onResume()

        val intentFilter = IntentFilter()
        intentFilter.addAction("ACTION_USER")
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(actionReceiver, intentFilter)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Also reached after finish() from disconnectAll. The 1-second guard in disconnectAll
        // makes this second call return early.
        disconnectAll()
    }

    override fun onPause() {
        super.onPause()
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(actionReceiver)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Any move to the background ends the call. Posting runs teardown after onPause returns
        // instead of inside the lifecycle callback.
        mainHandler.post { disconnectAll() }
    }

    override fun onClick(v: View?) {
        // Debounce: a click at 1300 ms after one accepted at 1000 ms is dropped, since 300 < 500.
        if (SystemClock.elapsedRealtime() - lastClickTime < 500) return
        lastClickTime = SystemClock.elapsedRealtime()

        if (v == binding.remoteRenderer) {
            // Flips controlsVisible to the opposite of rootLayout's current visibility.
            if (binding.rootLayout.visibility == View.VISIBLE) {
                viewModel.controlsVisible.value = false
            } else {
                viewModel.controlsVisible.value = true
            }
        } else if (v == binding.ipText) {
            // micMuted holds the old state, so the track is enabled with it. A muted (true)
            // microphone becomes unmuted and the track is enabled. Nothing happens if micMuted has
            // no value.
            viewModel.micMuted.value?.let { mic ->
                viewModel.micMuted.value = !mic
                localAudioTrack.setEnabled(mic)
            }
        } else if (v == binding.fourText) {
            viewModel.speakerOn.value?.let { spk ->
                viewModel.speakerOn.value = !spk
                // The speakerphone is set to the negation of the old speakerOn value, matching the
                // flipped LiveData.
                audioManager.apply { isSpeakerphoneOn = !spk }
            }
        } else if (v == binding.cameraButton) {
            // Registers a SnapshotSaver for one frame at full scale. The overlay fades to
            // whiteTrans and back, 200 ms each way, because of one reversed repeat.
            SnapshotSaver(this)
                .also { snapshotListener = it }
                .let {
                    val whiteTrans = ContextCompat.getColor(appContext, R.color.whiteTrans)
                    ObjectAnimator.ofInt(
                        binding.animationView, "backgroundColor", 0, whiteTrans
                    ).apply {
                        duration = 200
                        setEvaluator(ArgbEvaluator())
                        repeatCount = 1
                        repeatMode = ValueAnimator.REVERSE
                        start()
                    }
                    binding.remoteRenderer.addFrameListener(it, 1f)
                }
        } else if (v == binding.sevenText) {
            // A tap stops a running recording. Otherwise it starts one only if nothing is already
            // starting and the peer is connected. The blinking network text signals that recording
            // is active.
            viewModel.recording.value?.let { record ->
                if (record) {
                    cancelConnecting()
                } else {
                    if (!isConnecting) {
                        if (connected) {
                            isConnecting = true
                            viewModel.recording.value = true
                            blinkAnimatorLazy.value.start()
                            RecordingStarter(this).start()
                        }
                    }
                }
            }
        } else if (v == binding.statusText) {
            // Sends the command as a non-binary buffer on the locally created "dataChannel". If
            // that channel is null, nothing is sent.
            ByteBuffer.wrap("SWITCH_CAMERA".toByteArray())
                .also { dataChannel?.send(DataChannel.Buffer(it, false)) }

        } else if (v == binding.rotateButton) {
            // Wraps from 270 back to 0, so four taps return to the original orientation.
            if (cameraRotation >= 270) {
                cameraRotation = 0
            } else {
                cameraRotation += 90
            }
        }
    }

    /**
     * Each change delivers the whole room node, so every child is re-examined each time. offerSent
     * and answerSent keep the offer or answer from being handled again. The candidate keys hold
     * only the latest value, because the peer overwrites them with setValue.
     */
    private val roomListener: ValueEventListener = object : ValueEventListener {
        override fun onDataChange(dataSnapshot: DataSnapshot) {

            dataSnapshot.children.forEach { item ->
                val type = item.key + ""
                val value = item.value.toString()

                if (!isCctvSide && type == "offer") {
                    // return@forEach skips only this child; the remaining children are still
                    // examined.
                    if (answerSent) return@forEach
                    answerSent = true

                    // 클라이언트 측에서 피어 연결에 원격 설명의 설정이 성공한 후 Offer 설정에 대한 응답 생성을 담당
                    // 원격 설명 설정이 성공하면 AnswerSdpObserver의 onSetSuccess 메서드가 호출
                    // 로컬 설정 설명이 응답으로 설정되고 이는 클라이언트가 서버에 자신의 설명을 전달하 수 있도록 한다.
                    val sdpObserver = object : SdpLogger() {
                        override fun onSetSuccess() {
                            answerSent = true
                            // Set remote description is successful
                            peerConnection?.createAnswer(VideoAnswerSdpObserver(activity), sdpConstraints)

                        }
                    }

                    peerConnection?.setRemoteDescription(
                        sdpObserver, SessionDescription(
                            SessionDescription.Type.OFFER, value
                        )
                    )

                } else if (isCctvSide && type == "answer") {
                    if (answerSent) return@forEach
                    answerSent = true

                    val sdpObserver = object : SdpLogger() {
                        override fun onSetSuccess() {
                            answerSent = true
                            // Set remote description is successful
                        }
                    }

                    peerConnection?.setRemoteDescription(
                        sdpObserver, SessionDescription(
                            SessionDescription.Type.ANSWER, value
                        )
                    )

                } else if (isCctvSide && type == "toCaller") {

                    // Expects the JSON shape that onIceCandidate writes: "id" is the sdpMid,
                    // "label" the m-line index and "candidate" the SDP line. A malformed value
                    // throws out of onDataChange.
                    val resp = JSONObject(value)
                    val iceCandidate = IceCandidate(
                        resp.getString("id"),
                        resp.getInt("label"),
                        resp.getString("candidate")
                    )
                    peerConnection?.addIceCandidate(iceCandidate)
                } else if (!isCctvSide && type == "toCallee") {

                    val resp = JSONObject(value)
                    val iceCandidate = IceCandidate(
                        resp.getString("id"),
                        resp.getInt("label"),
                        resp.getString("candidate")
                    )
                    peerConnection?.addIceCandidate(iceCandidate)

                } else if (isCctvSide && value == "joined") {
                    if (offerSent) return@forEach
                    offerSent = true
                    peerConnection?.createOffer(OfferSdpObserver(activity), sdpConstraints)

                }
            }

        }

        // Cancellation is ignored, so a failed database read leaves the session waiting until the
        // timer or a teardown ends it.
        override fun onCancelled(databaseError: DatabaseError) {
        }
    }

    // 해당 방에 들어왔을 때
    private fun joinRoom() {
        FirebaseDatabase.getInstance().getReference("rooms")
            .child(cctvId)
            .also { roomReference = it }
            .addValueEventListener(roomListener)

        if (isCctvSide) {
            val cctvToken = "CONNECT_CCTV;;::,,..;:,." + cctvPassword

            FirebaseDatabase.getInstance().getReference("users")
                .child(cctvId).child("token")
                .addListenerForSingleValueEvent(CctvTokenListener(cctvToken))

        }
    }

    /**
     * Polls statistics once per second while connected. The loop exits within about a second after
     * disconnectAll clears the flag. getStats answers asynchronously, so resolution updates are
     * posted to the UI thread.
     */
    inner class StatsPoller() : Thread() {
        override fun run() {
            while (connected) {
                val getStatsCb = RTCStatsCollectorCallback { report: RTCStatsReport ->
                    report.statsMap.values.forEach { stats ->
                        if (stats.type == "track") {
                            when (stats.members["kind"]) {
                                "video" -> {
                                    when (stats.members["remoteSource"]) {
                                        true -> {
                                            // Only track stats for remote video carry the frame
                                            // size used here.
                                            val width = stats.members["frameWidth"]
                                            val height = stats.members["frameHeight"]
                                            val resolution = "${width}x${height}"

                                            // Skips reports lacking a dimension. A width of 1280
                                            // with a height of 720 gives "1280x720", but a missing
                                            // height gives "1280xnull", which is dropped.
                                            if (!resolution.contains("null")) {
                                                runOnUiThread {
                                                    viewModel.resolution.value = resolution
                                                }
                                            }

                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                peerConnection?.getStats(getStatsCb)
                sleep(1000L)
            }
        }
    }

    /**
     * Re-wraps each remote frame with the user's extra rotation added to the frame's own rotation,
     * for example 90 + 180 = 270, and a timestamp of -1.
     */
    private inner class LocalFrameSink : VideoSink {
        override fun onFrame(videoFrame: VideoFrame) {
            binding.remoteRenderer.onFrame(
                VideoFrame(
                    videoFrame.buffer,
                    videoFrame.rotation + cameraRotation,
                    -1L
                )
            )
        }
    }

    /**
     * Handles status messages on the peer-created "dataChannel2" on the offering side only.
     */
    private inner class BatteryChannelObserver(private val channel: DataChannel) : DataChannel.Observer {
        override fun onStateChange() {
        }

        override fun onBufferedAmountChange(previousAmount: Long) {
        }

        override fun onMessage(buffer: DataChannel.Buffer?) {
            if (buffer == null) return
            if (isCctvSide) {
                // Copying the remaining bytes advances the buffer's position.
                val bytes = ByteArray(buffer.data.remaining())
                buffer.data.get(bytes)
                val message = String(bytes)
                if (message.contains(";;::,,..;:,.")) {
                    // A message such as "85" + separator + "true" gives batteryLevel "85" and
                    // charging true. Anything other than "true", ignoring case, makes charging
                    // false.
                    val parts = message.split(";;::,,..;:,.")
                    val battery = parts[0]
                    val plugged = parts[1]

                    // Update UI
                    // You should post this to the main looper since data channel
                    // operations aren't guaranteed to be called on the UI thread
                    runOnUiThread(BatteryUpdate(battery, plugged))

                }
            } else {
                return
            }


        }

        private inner class BatteryUpdate(
            private val battery: String,
            private val plugged: String
        ) : Runnable {
            override fun run() {
                viewModel.batteryLevel.value = battery
                viewModel.charging.value = plugged.toBoolean()
            }
        }
    }

    /**
     * Passes raw audio sample bytes from the peer-created "dataChannel" to the recorder on the
     * offering side.
     */
    private inner class SamplesChannelObserver(private val channel: DataChannel) : DataChannel.Observer {

        override fun onStateChange() {
        }

        override fun onBufferedAmountChange(previousAmount: Long) {
        }

        override fun onMessage(buffer: DataChannel.Buffer?) {

            // Read sample data from buffer
            if (buffer == null) return
            if (isCctvSide) {
                val data = buffer.data
                // Uses the buffer's backing array when it has one; otherwise it copies the
                // remaining bytes.
                val bytes = if (data.hasArray()) {
                    data.array()
                } else {
                    ByteArray(data.remaining()).also { data.get(it) }
                }
                samplesProcessor?.let {

                    // Samples that arrive before the recorder's encoder has started, or while no
                    // recorder exists, are dropped.
                    if (it.encoderStarted) {
                        val task = AudioEncodeTask(it, bytes)
                        it.audioHandler.post(task)
                    }

                }

            } else {
                return
            }

        }

    }

    /**
     * Reuses an existing EGL context if present. It then initializes WebRTC, builds the factory
     * with hardware codecs, the ICE servers and the connection, opens two data channels and
     * finally calls startLocalMedia, which ends with joinRoom. Any exception stops the remaining
     * steps and is only printed.
     */
    fun createPeerConnection() {
        try {
            if (eglBase == null) {
                try {
                    eglBase = EglBase.create()
                } catch (e: Exception) {
                    Log.e("myLog.VideoA", "Exception:$e")
                }
            }

            val encoderFactory = DefaultVideoEncoderFactory(
                eglBase?.eglBaseContext, true, true
            )
            val decoderFactory = DefaultVideoDecoderFactory(eglBase?.eglBaseContext)
            PeerConnectionFactory.initialize(
                PeerConnectionFactory.InitializationOptions
                    .builder(appContext)
                    .setFieldTrials(null)
                    .setEnableInternalTracer(true)
                    .createInitializationOptions()
            )

            peerConnectionFactory = PeerConnectionFactory
                .builder()
                .setOptions(PeerConnectionFactory.Options())
                .setVideoEncoderFactory(encoderFactory)
                .setVideoDecoderFactory(decoderFactory)
                .createPeerConnectionFactory()

            // A public STUN server plus the TURN server whose credentials were fetched beforehand.
            val localIceServers = ArrayList<PeerConnection.IceServer>()
            localIceServers.add(
                PeerConnection.IceServer
                    .builder("stun:stun.l.google.com:19302")
                    .setTlsCertPolicy(PeerConnection.TlsCertPolicy.TLS_CERT_POLICY_SECURE)
                    .createIceServer()
            )
            localIceServers.add(
                PeerConnection.IceServer
                    .builder(turnUri)
                    .setTlsCertPolicy(PeerConnection.TlsCertPolicy.TLS_CERT_POLICY_SECURE)
                    .setUsername(turnUsername)
                    .setPassword(turnPassword)
                    .createIceServer()
            )

            val rtcConfig = PeerConnection.RTCConfiguration(localIceServers)
            sdpConstraints = MediaConstraints()
            sdpConstraints.mandatory.add(
                MediaConstraints.KeyValuePair
                    ("OfferToReceiveAudio", "true")
            )

            // Only the offering side asks to receive video; the answering side sends video but
            // does not request any.
            if (isCctvSide) {
                sdpConstraints.mandatory.add(
                    MediaConstraints.KeyValuePair
                        ("OfferToReceiveVideo", "true")
                )
            } else {
                sdpConstraints.mandatory.add(
                    MediaConstraints.KeyValuePair
                        ("OfferToReceiveVideo", "false")
                )
            }

            // If the factory is null, the cast of null throws and the outer catch ends setup.
            peerConnection =
                peerConnectionFactory?.createPeerConnection(rtcConfig, peerObserver) as PeerConnection
            // Only the first channel is kept for sending. Their labels match the ones
            // onDataChannel dispatches on when the peer opens its own channels.
            dataChannel = peerConnection?.createDataChannel("dataChannel", DataChannel.Init())
            peerConnection?.createDataChannel("dataChannel2", DataChannel.Init())
            startLocalMedia()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The Camera2 support check is only logged; capture always goes through Camera1Enumerator. A
     * back camera is preferred, then a front one. Null is returned when neither exists.
     */
    private fun createCameraCapturer(context: Context): VideoCapturer? {

        // CameraEnumerator 생성
        // 연결된 카메라 디바이스(전,후면)의 장치 이름들을 가져온다.
        val supportCamera2 = Camera2Enumerator.isSupported(context)
        "CameraEnumerator is2Supported:$supportCamera2".logD()
        val enumerator = Camera1Enumerator(false)
        val deviceNames = enumerator.deviceNames

        // 후면 카메라를 우선 사용하고, 없으면 전면 카메라를 사용
        for (deviceName in deviceNames) {
            if (enumerator.isBackFacing(deviceName)) {
                return enumerator.createCapturer(deviceName, null)
            }
        }
        for (deviceName in deviceNames) {
            if (enumerator.isFrontFacing(deviceName)) {
                return enumerator.createCapturer(deviceName, null)
            }
        }
        return null
    }

    /**
     * Peer-to-Peer 통신으로 소리에 대한 정의 및 소리와 관련된 하드웨어 설정하는 함수
     * 정의한 소리에 대한 것은 Peer에 등록되어 소리가 피어를 통해 같이 전달되도록 하여
     * 소리에 대해 Peer-to-Peer 통신이 가능하도록 한다.
     */
    private fun startLocalMedia() {
        // The answering side captures the camera at 1920x1080 and 30 fps. The offering side only
        // prepares the renderer. A failure in this block returns before joinRoom, so signaling
        // never starts.
        try {
            if (!isCctvSide) {

                // 카메라 설정(전,후면) 가져와 로컬 비디오 트랙 생성
                surfaceTextureHelper = SurfaceTextureHelper.create(
                    "VideoCaptureThread",
                    eglBase?.eglBaseContext
                )
                videoCapturer = createCameraCapturer(this) ?: throw NullPointerException()
                val videoSource = peerConnectionFactory?.createVideoSource(videoCapturer!!.isScreencast)
                videoCapturer?.initialize(surfaceTextureHelper, this, videoSource?.capturerObserver)
                localVideoTrack = peerConnectionFactory!!.createVideoTrack(localVideoTrackId, videoSource)
                videoCapturer?.startCapture(1920, 1080, 30)
            } else {
                try {
                    binding.remoteRenderer.init(eglBase?.eglBaseContext, null)
                    binding.remoteRenderer.setEnableHardwareScaler(true);
                    binding.remoteRenderer.disableFpsReduction()
                } catch (e: Exception) {
                    // 렌더러가 이미 초기화된 경우
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return
        }

        // The audio track is enabled only on the answering side, so the offering side starts with
        // its microphone off until the mic button enables it.
        try {
            // 로컬 오디오 트랙 생성
            localAudioTrack = peerConnectionFactory?.createAudioSource(sdpConstraints)
                .let {
                    peerConnectionFactory!!.createAudioTrack(localAudioTrackId, it)
                }.apply {
                    setEnabled(!isCctvSide)
                    setVolume(1.0)
                }

            if (!isCctvSide) {
                localVideoTrack.setEnabled(true);
            }

            // 로컬 미디어 스트림 생성 및 미디어 전송자에 해당 스트림 추가
            mediaStream = peerConnectionFactory!!.createLocalMediaStream(localMediaStreamLabel)
            mediaStream.apply {
                addTrack(localAudioTrack)
                if (!isCctvSide) {
                    addTrack(localVideoTrack)
                }
            }

            // 피어 연결 객체에 로컬 미디어 스트림 전달
            peerConnection?.addStream(mediaStream)

            // Joining the room last ensures the local stream is attached before any offer or
            // answer is created.
            joinRoom()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Does nothing unless a recording is active. It stops the blink and posts a stop task to each
     * of the recorder's audio and video handlers before dropping the recorder.
     */
    fun cancelConnecting() {
        if (isConnecting) {
            isConnecting = false
            viewModel.recording.value = false

            blinkAnimatorLazy.value.cancel()
            samplesProcessor?.apply {
                audioHandler.post(RecorderStopTask(0, this))
                videoHandler.post(RecorderStopTask(1, this))
            }
            samplesProcessor = null
        }
    }

    /**
     * Lazy, so it is built only after the binding exists. It cycles networkText's color between 0
     * and red every 1000 ms, reversing without end until cancelled.
     */
    private val blinkAnimatorLazy = lazy {
        val red = ContextCompat.getColor(appContext, R.color.red)
        ObjectAnimator.ofInt(binding.networkText, "textColor", 0, red).apply {
            duration = 1000
            setEvaluator(ArgbEvaluator())
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.REVERSE
        }
    }

    private var lastDisconnectTime: Long = 0

    /**
     * Several triggers converge here: ICE state changes, onPause, onDestroy and the timer. A call
     * within 1000 ms of the previous one is ignored; for example, onPause at t and onDestroy at
     * t+200 run teardown once. The order matters: the connection is disposed before its factory,
     * and the factory before the EGL context its codecs use. The method ends by finishing the
     * activity.
     */
    fun disconnectAll() {
        // 1000ms보다 적은 시간차를 가지고 연달아 함수가 호출되었을 때는 무시한다.
        if (SystemClock.elapsedRealtime() - lastDisconnectTime < 1000) return
        lastDisconnectTime = SystemClock.elapsedRealtime()


        connected = false
        offerSent = false
        answerSent = false
        connectTimer.cancel()
        cancelConnecting()


        val nickName = cctvId

        // Sends the disconnect command with the same separator and password as the connect token
        // in joinRoom.
        val cctvToken = "DISCONNECT_CCTV" + ";;::,,..;:,." + cctvPassword
        FirebaseDatabase.getInstance().getReference("users")
            .child(nickName).child("token")
            .addListenerForSingleValueEvent(CctvTokenListener(cctvToken))

        // The listener is detached before the node is deleted, so the deletion is not delivered
        // back to roomListener.
        if (roomReference != null) {
            try {
                roomReference?.removeEventListener(roomListener)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            roomReference!!.removeValue()
            roomReference = null
        }

        if (videoCapturer != null) {
            videoCapturer?.stopCapture()
            videoCapturer?.dispose()
            videoCapturer = null
        }
        surfaceTextureHelper?.dispose()
        surfaceTextureHelper = null

        // Only the offering side initialized the renderer in startLocalMedia, so only it releases
        // the renderer here.
        if (isCctvSide) {
            binding.remoteRenderer.release()
        }

        if (peerConnection != null) {
            peerConnection!!.close()
            peerConnection!!.dispose()
            peerConnection = null
        }
        if (peerConnectionFactory != null) {
            peerConnectionFactory!!.dispose()
            peerConnectionFactory = null
        }
        if (eglBase != null) {
            eglBase!!.release()
            eglBase = null
        }

        // API 26 and later abandon the stored request built on CONNECTED; older versions use the
        // deprecated call with a null listener.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            audioFocusRequest?.let { audioManager.abandonAudioFocusRequest(it) }
        } else {
            audioManager.abandonAudioFocus(null)
        }

        audioManager.isSpeakerphoneOn = false
        runOnUiThread { viewModel.connectingVisible.value = true }
        finish()
    }

    /**
     * Built when ICE connects on API 26 or later, and kept so disconnectAll can abandon the same
     * request.
     */
    private var audioFocusRequest: AudioFocusRequest? = null


    /**
     * An SdpObserver whose callbacks do nothing, so anonymous subclasses override only what they
     * need. Failures reach these empty methods and are ignored.
     */
    open class SdpLogger : SdpObserver {
        override fun onCreateSuccess(sdp: SessionDescription?) {
        }

        override fun onSetSuccess() {
        }

        override fun onCreateFailure(err: String?) {
        }

        override fun onSetFailure(err: String?) {
        }

    }

    /**
     * Consumes every touch and turns each ACTION_UP into performClick, so cameraLayout's clicks go
     * through its click listener.
     */
    private object PerformClickTouchListener : View.OnTouchListener {

        override fun onTouch(view: View, event: MotionEvent): Boolean {
            if (event.action == MotionEvent.ACTION_UP) {
                view.performClick()
            }
            return true
        }
    }


    /**
     * The locally created "dataChannel", used only to send SWITCH_CAMERA.
     */
    private var dataChannel: DataChannel? = null


    /**
     * WebRTC calls these methods off the main thread, which is why state changes are posted to
     * mainHandler or runOnUiThread.
     */
    private inner class PeerObserver : PeerConnection.Observer {
        override fun onSignalingChange(signalingState: PeerConnection.SignalingState?) {

        }

        /**
         * Any disconnect, failure or close ends the whole session; there is no reconnection
         * attempt.
         */
        override fun onIceConnectionChange(iceConnectionState: PeerConnection.IceConnectionState?) {
            when (iceConnectionState) {
                PeerConnection.IceConnectionState.DISCONNECTED -> {
                    mainHandler.post(HandlerTask(1))
                }

                PeerConnection.IceConnectionState.FAILED -> {
                    mainHandler.post(HandlerTask(2))
                }

                PeerConnection.IceConnectionState.CLOSED -> {
                    mainHandler.post(HandlerTask(3))
                }

                // On connect it requests voice-call audio focus, turns the speaker on and marks
                // the session connected. It then deletes the signaling node and hides the
                // connecting overlay. connected must be true before StatsPoller starts, or its
                // loop would exit at once.
                PeerConnection.IceConnectionState.CONNECTED -> {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        audioFocusRequest =
                            AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN).apply {
                                setAudioAttributes(
                                    AudioAttributes.Builder()
                                        .setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION)
                                        .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                                        .build()
                                )
                                setAcceptsDelayedFocusGain(true)
                                setOnAudioFocusChangeListener(NoOpAudioFocusListener.instance)
                            }.build()
                        audioFocusRequest?.let { audioManager.requestAudioFocus(it) }
                    } else {
                        audioManager.requestAudioFocus(
                            null,
                            AudioManager.STREAM_VOICE_CALL,
                            AudioManager.AUDIOFOCUS_GAIN
                        )
                    }


                    audioManager.isSpeakerphoneOn = true
                    connected = true
                    // The listener is still attached here, but the emptied node has no children,
                    // so roomListener does nothing.
                    roomReference?.removeValue()
                    runOnUiThread(HandlerTask(0))

                    // 자동응답 이미지 생성
                    if (isAutoImgEmpty) {
                        if (cctvNum != -1) {
                            val saveAt = SnapshotFrameListener(activity)
                            thumbnailListener = saveAt
                            binding.remoteRenderer.addFrameListener(saveAt, 1f)

                        }
                    }

                    StatsPoller().start()

                }


                else -> {
                }
            }
        }

        /**
         * Codes 1 to 3 all tear down; 0 hides the connecting overlay. Any other code throws.
         */
        inner class HandlerTask(private val action: Int) : Runnable {
            override fun run() {
                when (action) {
                    0 -> viewModel.connectingVisible.value = false
                    1, 2, 3 -> disconnectAll()
                    else -> throw NullPointerException()
                }
            }
        }

        override fun onIceConnectionReceivingChange(receiving: Boolean) {

        }

        override fun onIceGatheringChange(iceGatheringState: PeerConnection.IceGatheringState?) {

        }

        /**
         * Each local candidate is written as JSON to the key the peer reads: "toCallee" from the
         * offering side and "toCaller" from the answering side. setValue overwrites the previous
         * candidate.
         */
        override fun onIceCandidate(iceCandidate: IceCandidate?) {

            val toJson = JSONObject()
            toJson.put("label", iceCandidate?.sdpMLineIndex)
            toJson.put("id", iceCandidate?.sdpMid)
            toJson.put("candidate", iceCandidate?.sdp)
            val item = if (isCctvSide) {
                roomReference?.child("toCallee")
            } else {
                roomReference?.child("toCaller")
            }
            item?.setValue(toJson.toString())
        }

        override fun onIceCandidatesRemoved(candidates: Array<out IceCandidate>?) {

        }

        /**
         * Only the first audio track and, on the offering side, the first video track are used.
         * Video is drawn through LocalFrameSink.
         */
        override fun onAddStream(mediaStream: MediaStream) {
            if (mediaStream.audioTracks.size > 0) {
                remoteAudioTrack = mediaStream.audioTracks.first()
                remoteAudioTrack!!.setEnabled(true)
            }
            if (isCctvSide && mediaStream.videoTracks.size > 0) {
                remoteVideoTrack = mediaStream.videoTracks.first()
                remoteVideoTrack.setEnabled(true)
                remoteVideoTrack.addSink(LocalFrameSink())
            }
        }

        override fun onRemoveStream(mediaStream: MediaStream?) {
        }

        /**
         * Channels opened by the peer are told apart by label: "dataChannel" carries audio samples
         * and "dataChannel2" battery status. Other labels get no observer.
         */
        override fun onDataChannel(dataChannel: DataChannel?) {
            if (dataChannel == null) {
                return
            }

            // 채널 생성 시 지정한 라벨로 채널을 구분한다.
            when (dataChannel.label()) {
                "dataChannel" -> {
                    dataChannel.registerObserver(SamplesChannelObserver(dataChannel))
                }
                "dataChannel2" -> {
                    dataChannel.registerObserver(BatteryChannelObserver(dataChannel))
                }
            }




        }

        override fun onRenegotiationNeeded() {}

        override fun onAddTrack(receiver: RtpReceiver?, streams: Array<out MediaStream>?) {

        }

    }
}
