package com.garlarel.quarilor;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import app.cctv.ApiClient;
import app.cctv.CctvInfo;
import app.cctv.VideoRecorder;
import app.cctv.databinding.AbstractVideoBinding;
import cctvapi.CctvApiServer;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.webrtc.DataChannel;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.lang.reflect.Field;
import java.net.URI;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The live view (VideoActivity) against the camera end (CCTVService) in one process. */
@RunWith(RobolectricTestRunner.class)
public class LiveViewTest {

	/**
	 * SEP must equal FCMService's SEPARATOR, or every push is dropped.
	 */
	private static final String ID = "12345678", PIN = "1234", SEP = ";;::,,..;:,.";
	private CctvApiServer server;
	private CCTVService camera;
	private Application app;
	private MediaProvider media;
	/**
	 * tearDown runs these in reverse order of adding, so screens close before the camera service
	 * they were started after.
	 */
	private final List<Runnable> cleanup = new ArrayList<>();

	@Before
	public void setUp() throws Exception {
		Host.reset();
		server = new CctvApiServer("turn:127.0.0.1:3478", "turnUser", "turnSecret");
		server.start();
		ApiClient.baseUrl = server.getBaseUrl();
		app = RuntimeEnvironment.getApplication();
		// The authority "media" is MediaStore's, so the app's inserts and file opens land in this
		// provider.
		media = Robolectric.setupContentProvider(MediaProvider.class, "media");
	}

	@After
	public void tearDown() {
		for (int i = cleanup.size() - 1; i >= 0; i--) {
			cleanup.get(i).run();
		}
		// Idling lets the destroy callbacks finish before the server stops.
		shadowOf(getMainLooper()).idle();
		server.stop();
	}

	@Test
	public void callEndToEnd() throws Exception {
		// The launcher, all three permissions allowed, until MainActivity opens.
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
		shadowOf(app).grantPermissions(asked);
		// 0 is PERMISSION_GRANTED, given once for each of the three permissions.
		splash.onRequestPermissionsResult(SplashActivity.REQUEST_PERMISSION, asked, new int[]{0, 0, 0});
		Intent[] next = new Intent[1];
		Host.runUntil(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null, 10000);
		Activity main = start(MainActivity.class, next[0]).get();
		String id = app.getSharedPreferences("prefData", 0).getString("prefId", "");
		String pin = app.getSharedPreferences("prefData", 0).getString("prefPw", "");

		// Camera mode: the service runs and the on/off button turns it on.
		main.findViewById(R.id.bt_cctv__main).performClick();
		// Robolectric does not run started services, so CCTVService is built from the recorded
		// intent.
		Intent serviceIntent = shadowOf(main).getNextStartedService();
		ServiceController<CCTVService> cameraController = Robolectric.buildService(CCTVService.class, serviceIntent).create().startCommand(0, 1);
		camera = cameraController.get();
		cleanup.add(cameraController::destroy);
		CCTVActivity cctvScreen = start(CCTVActivity.class, shadowOf(main).getNextStartedActivity()).get();
		// Fresh preferences have the camera off, and one tap turns it on.
		cctvScreen.binding.cancelButton.performClick();
		assertTrue(app.getSharedPreferences("prefData", 0).getBoolean("prefIsCCTVOn", false));
		// The phone's battery (the device plays this): 114 of 200, on the charger.
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 114)
				.putExtra(BatteryManager.EXTRA_SCALE, 200).putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC));

		// The viewer: a row with this phone's own ID through the add dialog, then connect with the PIN.
		main.findViewById(R.id.bt_home__main).performClick();
		HomeActivity home = start(HomeActivity.class, shadowOf(main).getNextStartedActivity()).get();
		// A tap on the empty root layout opens the add dialog.
		home.binding.rootLayout.performClick();
		Dialog add = ShadowDialog.getLatestDialog();
		((EditText) add.findViewById(R.id.et_id__dialog_cctv_info)).setText(id);
		add.findViewById(R.id.bt_ok__dialog_cctv_info).performClick();
		RecyclerView list = home.binding.recyclerView;
		Host.runUntil(() -> {
			// The RecyclerView creates rows only when it is measured and laid out, so each round
			// lays it out at 1080×1920 until the row appears.
			list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
			list.layout(0, 0, 1080, 1920);
			return list.getChildCount() == 1;
		}, 5000);
		list.getChildAt(0).findViewById(R.id.bt_connect__rv_cctv).performClick();
		Dialog connect = ShadowDialog.getLatestDialog();
		((EditText) connect.findViewById(R.id.et_pw__dialog_cctv_info)).setText(pin);
		connect.findViewById(R.id.bt_ok__dialog_cctv_info).performClick();
		ActivityController<VideoActivity> videoController = start(VideoActivity.class, shadowOf(app).getNextStartedActivity());
		VideoActivity video = videoController.get();

		// The push reaches this phone's camera end, which answers: both ends connected.
		push("CONNECT_CCTV" + SEP + pin);
		// cameraLayout is the connecting overlay. It hides on the viewer, and camera.connected
		// turns true on the camera end.
		Host.runUntil(() -> video.binding.cameraLayout.getVisibility() == View.GONE && camera.connected, 15000);
		// timeText shows the incoming frame size.
		Host.runUntil(() -> "1920x1080".equals(video.binding.timeText.getText().toString()), 10000);
		Host.runUntil(() -> "57".equals(video.binding.statusValueText.getText().toString()), 10000);
		assertEquals(R.drawable.ic_baseline_battery_charging_full_white_24,
				shadowOf(video.binding.statusValueText.getCompoundDrawables()[0]).getCreatedFromResId());

		// The auto thumbnail: a JPEG file stored on the row by the running HomeActivity.
		Host.runUntil(() -> !home.viewModelHome.cctvList.getValue().get(0).imageUri.isEmpty(), 10000);
		CctvInfo row = home.viewModelHome.cctvList.getValue().get(0);
		assertTrue(isJpeg(new File(URI.create(row.imageUri))));

		// A snapshot: one tap, one JPEG published through MediaStore, and the toast; frames keep
		// coming for another second and still make no second picture.
		video.binding.cameraButton.performClick();
		// IS_PENDING 0 means the app has finished writing and published the picture.
		Host.runUntil(() -> app.getString(R.string.save_photo_done).equals(ShadowToast.getTextOfLatestToast())
				&& Integer.valueOf(0).equals(media.row(1).getAsInteger(MediaStore.Images.Media.IS_PENDING)), 10000);
		assertEquals("DCIM/QuariLor", media.row(1).getAsString(MediaStore.Images.Media.RELATIVE_PATH));
		assertTrue(isJpeg(media.files.get(0)));
		// A second of further frames must not trigger another capture, so files stays at one.
		Thread.sleep(1000);
		shadowOf(getMainLooper()).idle();
		assertEquals(1, media.files.size());

		// Hang-up: leaving the screen ends both ends, and the camera is told with the PIN.
		videoController.pause().stop().destroy();
		// The camera end drops its connection, and the room under rooms/<id> is removed.
		Host.runUntil(() -> camera.peerConnection == null, 10000);
		assertNull(video.peerConnection);
		assertNull(Host.read("rooms/" + id));
		// After the hang-up, the camera end still accepts a disconnect push with the right PIN.
		push("DISCONNECT_CCTV" + SEP + pin);
	}

	@Test
	public void wrongPinTimesOutOnTheThirteenthTick() throws Exception {
		// 9999 differs from PIN, so FCMService drops the push.
		VideoActivity video = open("9999");
		// The camera end ignores the push; the timer started with the TURN data (first tick at once).
		for (int tick = 2; tick <= 12; tick++) {
			shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
		}
		assertNull(ShadowToast.getLatestToast());
		assertFalse(video.isFinishing());
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(app.getString(R.string.connect_cctv_failed_check_id_pw), ShadowToast.getTextOfLatestToast());
		assertTrue(video.isFinishing());
	}

	@Test
	public void controls() throws Exception {
		VideoActivity video = connected();
		AbstractVideoBinding b = video.binding;
		int primary = app.getColor(R.color.colorPrimary), plain = app.getColor(R.color.onBackground87);
		// A tap on the video hides the controls, and a second tap shows them again.
		tap(b.remoteRenderer);
		assertEquals(View.GONE, b.rootLayout.getVisibility());
		tap(b.remoteRenderer);
		assertEquals(View.VISIBLE, b.rootLayout.getVisibility());

		// The mic starts muted (colour primary); each tap flips the track and the colour.
		Object mic = field(video, "localAudioTrack");
		// The mic track starts disabled.
		assertEquals(false, field(mic, "enabled"));
		assertEquals(primary, b.ipText.getCurrentTextColor());
		tap(b.ipText);
		assertEquals(true, field(mic, "enabled"));
		assertEquals(plain, b.ipText.getCurrentTextColor());
		tap(b.ipText);
		assertEquals(false, field(mic, "enabled"));
		assertEquals(primary, b.ipText.getCurrentTextColor());

		// The speaker went on with the call.
		AudioManager audio = app.getSystemService(AudioManager.class);
		assertTrue(audio.isSpeakerphoneOn());
		assertEquals(primary, b.fourText.getCurrentTextColor());
		tap(b.fourText);
		assertFalse(audio.isSpeakerphoneOn());
		assertEquals(plain, b.fourText.getCurrentTextColor());
		tap(b.fourText);
		assertTrue(audio.isSpeakerphoneOn());

		// Rotate: the shown frames turn by 90° a tap (a tenth-size frame listener sees w and h swap);
		// after 270 comes 0. Switch: the camera end switches to its front (blue) camera.
		int[] frame = new int[3];
		b.remoteRenderer.addFrameListener(bitmap -> {
			frame[0] = bitmap.getWidth();
			frame[1] = bitmap.getHeight();
			frame[2] = bitmap.getPixel(0, 0);
		}, 0.1f);
		// The 0.1 scale turns a 1920×1080 frame into 192×108. Gray is the frame from the camera in
		// use at the start.
		Host.runUntil(() -> frame[0] == 192 && frame[1] == 108 && frame[2] == Color.GRAY, 5000);
		for (int rotation : new int[]{90, 180, 270, 0}) {
			tap(b.rotateButton);
			// At 90 and 270 the width and height swap; at 180 and 0 they do not.
			boolean turned = rotation % 180 != 0;
			Host.runUntil(() -> frame[0] == (turned ? 108 : 192) && frame[1] == (turned ? 192 : 108), 5000);
			assertEquals(rotation, field(video, "cameraRotation"));
		}
		// statusText is the switch-camera button.
		tap(b.statusText);
		Host.runUntil(() -> frame[2] == Color.BLUE, 5000);
	}

	@Test
	public void recording() throws Exception {
		// The device's encoders (the test plays them): each output buffer is its input.
		ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC, new ShadowMediaCodec.CodecConfig(1 << 16, 1 << 16, (in, out) -> out.put(in)));
		ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_AUDIO_AAC, new ShadowMediaCodec.CodecConfig(4096, 4096, (in, out) -> out.put(in)));
		VideoActivity video = connected();
		AbstractVideoBinding b = video.binding;
		// sevenText starts and stops recording, and networkText shows while recording runs.
		tap(b.sevenText);
		assertEquals(View.VISIBLE, b.networkText.getVisibility());
		assertEquals(app.getColor(R.color.colorPrimary), b.sevenText.getCurrentTextColor());
		// Both encoders (video from the frames, AAC from the samples on "dataChannel") gave their
		// formats: the muxer started.
		Host.runUntil(() -> video.samplesProcessor != null && video.samplesProcessor.getMuxerStarted(), 10000);
		VideoRecorder recorder = video.samplesProcessor;
		tap(b.sevenText);
		assertEquals(View.GONE, b.networkText.getVisibility());
		Host.runUntil(() -> app.getString(R.string.save_video_done).equals(ShadowToast.getTextOfLatestToast()), 10000);
		ContentValues row = media.row(1);
		assertEquals("video/mp4", row.getAsString(MediaStore.Video.Media.MIME_TYPE));
		assertEquals("DCIM/QuariLor", row.getAsString(MediaStore.Video.Media.RELATIVE_PATH));
		assertEquals(0, (int) row.getAsInteger(MediaStore.Video.Media.IS_PENDING));
		// The recorder's working directory is removed once the video is saved.
		assertFalse(recorder.getRecordDir().exists());
	}

	@Test
	public void rules() throws Exception {
		VideoActivity video = connected();
		AbstractVideoBinding b = video.binding;
		// A battery message without the separator is ignored (not shown, nothing thrown on the
		// channel's thread); the next one shows.
		List<String> shown = new ArrayList<>();
		List<Throwable> thrown = new ArrayList<>();
		b.viewModel.batteryLevel.observeForever(shown::add);
		// Exceptions on the data channel's thread are captured here. The old handler is restored
		// in finally so other tests keep it.
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> thrown.add(e));
		try {
			// "13" has no separator and must be dropped without an exception.
			send(camera.batteryChannel, "13");
			// The value 42 with "false" after the separator shows 42 with the plain, non-charging
			// icon.
			send(camera.batteryChannel, "42" + SEP + "false");
			Host.runUntil(() -> "42".equals(b.statusValueText.getText().toString()), 5000);
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
		assertFalse(shown.contains("13"));
		assertEquals(0, thrown.size());
		assertEquals(R.drawable.ic_baseline_battery_full_white_24, shadowOf(b.statusValueText.getCompoundDrawables()[0]).getCreatedFromResId());

		// Taps within 500 ms of the last handled one are ignored (idling may move the clock a little,
		// so times count from the handled tap).
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
		// Times are counted from this handled tap: 499 ms after it is ignored, and 500 ms after it
		// counts.
		long tapped = SystemClock.elapsedRealtime();
		b.remoteRenderer.performClick();
		clickAt(tapped + 499, b.remoteRenderer);
		assertEquals(View.GONE, b.rootLayout.getVisibility());
		clickAt(tapped + 500, b.remoteRenderer);
		assertEquals(View.VISIBLE, b.rootLayout.getVisibility());

		// A second disconnectAll within 1 s is ignored (it would show the connecting overlay again).
		long disconnected = SystemClock.elapsedRealtime();
		// This first disconnectAll is handled and shows the connecting overlay.
		video.disconnectAll();
		shadowOf(getMainLooper()).idle();
		assertEquals(View.VISIBLE, b.cameraLayout.getVisibility());
		// Hiding the overlay by hand makes the next disconnectAll's effect visible.
		b.viewModel.connectingVisible.setValue(false);
		shadowOf(getMainLooper()).idle();
		// The step is computed from the current clock because idling may already have moved it. At
		// 999 ms the call is ignored, and at 1000 ms it acts.
		ShadowSystemClock.advanceBy(Duration.ofMillis(disconnected + 999 - SystemClock.elapsedRealtime()));
		video.disconnectAll();
		shadowOf(getMainLooper()).idle();
		assertEquals(View.GONE, b.cameraLayout.getVisibility());
		ShadowSystemClock.advanceBy(Duration.ofMillis(disconnected + 1000 - SystemClock.elapsedRealtime()));
		video.disconnectAll();
		shadowOf(getMainLooper()).idle();
		assertEquals(View.VISIBLE, b.cameraLayout.getVisibility());
	}

	private static void clickAt(long time, View view) {
		shadowOf(getMainLooper()).idle();
		// Advances the clock to the given absolute time, measured from wherever the previous idle
		// left it.
		ShadowSystemClock.advanceBy(Duration.ofMillis(time - SystemClock.elapsedRealtime()));
		view.performClick();
		shadowOf(getMainLooper()).idle();
	}

	private static void send(DataChannel channel, String message) {
		// false marks the buffer as text, not binary.
		channel.send(new DataChannel.Buffer(ByteBuffer.wrap(message.getBytes()), false));
	}

	/**
	 * This phone as the camera (ID, PIN, camera on, CCTVService running) and, with no user signed in,
	 * a VideoActivity opened on it with the PIN pw; the push is delivered.
	 */
	private VideoActivity open(String pw) throws Exception {
		app.getSharedPreferences("prefData", 0).edit().putString("prefId", ID).putString("prefPw", PIN)
				.putBoolean("prefIsCCTVOn", true).commit();
		// The token is stored under users/<ID>/token so the viewer can find this install to push
		// to.
		FirebaseDatabase.getInstance().getReference("users/" + ID + "/token").setValue(FirebaseMessaging.getInstance().getToken().getResult());
		ServiceController<CCTVService> cameraController = Robolectric.buildService(CCTVService.class).create();
		camera = cameraController.get();
		cleanup.add(cameraController::destroy);
		VideoActivity video = start(VideoActivity.class, new Intent(app, VideoActivity.class).putExtra("id", ID).putExtra("pw", pw).putExtra("num", -1)).get();
		push("CONNECT_CCTV" + SEP + pw);
		return video;
	}

	private VideoActivity connected() throws Exception {
		VideoActivity video = open(PIN);
		Host.runUntil(() -> video.binding.cameraLayout.getVisibility() == View.GONE && camera.connected, 15000);
		return video;
	}

	/** A tap a second after the last one (the screen's click guard lets it through). */
	private static void tap(View view) {
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
		view.performClick();
		shadowOf(getMainLooper()).idle();
	}

	/** A private member the screen keeps no view of (the mic track, the rotation). */
	private static Object field(Object owner, String name) throws Exception {
		// The search walks up the superclasses. A name that is not found reaches Object's
		// superclass, null, and throws NullPointerException.
		for (Class<?> type = owner.getClass(); ; type = type.getSuperclass()) {
			for (Field field : type.getDeclaredFields()) {
				if (field.getName().equals(name)) {
					field.setAccessible(true);
					return field.get(owner);
				}
			}
		}
	}

	private <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		cleanup.add(() -> {
			// Screens the test already destroyed are skipped.
			if (!controller.get().isDestroyed()) controller.pause().stop().destroy();
		});
		return controller;
	}

	/** Plays the push service's delivery: the MESSAGING_EVENT carrying this message runs FCMService. */
	private void push(String message) throws InterruptedException {
		Intent[] found = new Intent[1];
		Host.runUntil(() -> {
			// Drains the recorded service starts, skipping any whose message differs, for example
			// an earlier push.
			for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
				if (message.equals(i.getStringExtra("message"))) {
					found[0] = i;
					return true;
				}
			}
			return false;
		}, 10000);
		Robolectric.buildService(FCMService.class, found[0]).create().startCommand(0, 1);
	}

	private static boolean isJpeg(File file) throws Exception {
		try (FileInputStream in = new FileInputStream(file)) {
			// A JPEG file begins with the bytes FF D8. More than 100 bytes rules out an empty or
			// barely started file.
			return file.length() > 100 && in.read() == 0xFF && in.read() == 0xD8;
		}
	}

	/** The device's media provider, as far as the app uses it: rows by insert/update, each with a file. */
	public static class MediaProvider extends ContentProvider {
		private final List<ContentValues> rows = new ArrayList<>();
		final List<File> files = new CopyOnWriteArrayList<>();

		/** A copy of row n (from 1), empty before it exists. */
		synchronized ContentValues row(int n) {
			// Returns a copy, so callers cannot change the stored row. n counts from 1, the same
			// as the ids insert returns.
			return new ContentValues(n <= rows.size() ? rows.get(n - 1) : new ContentValues());
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public synchronized Uri insert(Uri uri, ContentValues values) {
			rows.add(new ContentValues(values));
			// Each row gets its own file, and file n belongs to row n.
			files.add(new File(getContext().getCacheDir(), "media" + rows.size()));
			// The first row gets id 1.
			return ContentUris.withAppendedId(uri, rows.size());
		}

		@Override
		public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			// update merges the values into the row, for example IS_PENDING set to 0 after
			// writing.
			rows.get((int) ContentUris.parseId(uri) - 1).putAll(values);
			return 1;
		}

		@Override
		public synchronized ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
			// The file is chosen by the id at the end of the URI, counting from 1.
			return ParcelFileDescriptor.open(files.get((int) ContentUris.parseId(uri) - 1), ParcelFileDescriptor.parseMode(mode));
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			// query returns null because nothing in these tests queries the provider.
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}
	}
}
