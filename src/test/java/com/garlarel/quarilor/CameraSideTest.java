package com.garlarel.quarilor;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.cctv.ApiClient;
import app.cctv.databinding.CctvInfoBindingImpl;
import cctvapi.CctvApiServer;

import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/** The camera phone: its screen (CCTVActivity) and the pushes it answers (FCMService). */
@RunWith(RobolectricTestRunner.class)
public class CameraSideTest {

	private static final String SEPARATOR = ";;::,,..;:,.";

	private Application app;
	private SharedPreferences prefs;
	private final List<String> broadcasts = new ArrayList<>();
	private CctvApiServer server;

	@Before
	public void setUp() {
		// Host.reset runs first: the clock moves on a minute, so the first tap in each test passes
		// the 500 ms guard.
		Host.reset();
		app = RuntimeEnvironment.getApplication();
		prefs = app.getSharedPreferences("prefData", 0);
		// commit() writes synchronously, so the activity and FCMService read these values at once.
		prefs.edit().putString("prefId", "12345678").putString("prefPw", "1234").putBoolean("prefIsCCTVOn", true).commit();
		// The receiver records every "what" sent on ACTION_CCTV, in order. The assertions compare
		// the whole list, so an extra or reordered broadcast fails them.
		LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				broadcasts.add(intent.getStringExtra("what"));
			}
		}, new IntentFilter("ACTION_CCTV"));
	}

	@After
	public void tearDown() {
		// Only the push test starts a server.
		if (server != null) {
			server.stop();
		}
	}

	/** ID, PIN and on/off shown; the toggle flips prefIsCCTVOn, off sends STOP_CCTV, on nothing; leaving sends DISCONNECT_CCTV. */
	@Test
	public void cctvScreenShowsStateAndToggles() {
		ActivityController<CCTVActivity> controller = Robolectric.buildActivity(CCTVActivity.class).setup();
		shadowOf(getMainLooper()).idle();
		CctvInfoBindingImpl binding = (CctvInfoBindingImpl) controller.get().binding;
		assertEquals("12345678", binding.titleText.getText().toString());
		assertEquals("1234", binding.subtitleText.getText().toString());
		assertPower(binding, true);

		// cancelButton is the on/off toggle, and the camera starts on.
		binding.cancelButton.performClick();
		shadowOf(getMainLooper()).idle();
		assertFalse(prefs.getBoolean("prefIsCCTVOn", true));
		assertEquals(Arrays.asList("STOP_CCTV"), broadcasts);
		assertPower(binding, false);

		binding.cancelButton.performClick(); // within 500 ms: ignored
		shadowOf(getMainLooper()).idle();
		assertFalse(prefs.getBoolean("prefIsCCTVOn", true));

		// One second is past the 500 ms guard, so this tap counts.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
		binding.cancelButton.performClick();
		shadowOf(getMainLooper()).idle();
		assertTrue(prefs.getBoolean("prefIsCCTVOn", false));
		// Turning the camera on broadcasts nothing, so the list is unchanged.
		assertEquals(Arrays.asList("STOP_CCTV"), broadcasts);
		assertPower(binding, true);

		// Leaving the screen adds DISCONNECT_CCTV after the earlier STOP_CCTV.
		controller.pause().stop().destroy();
		shadowOf(getMainLooper()).idle();
		assertEquals(Arrays.asList("STOP_CCTV", "DISCONNECT_CCTV"), broadcasts);
	}

	/** OK with an empty field toasts input_new_pw and keeps the PIN; else stores, shows, toasts pw_changed, clears. */
	@Test
	public void newPin() {
		CCTVActivity activity = Robolectric.buildActivity(CCTVActivity.class).setup().get();
		shadowOf(getMainLooper()).idle();
		CctvInfoBindingImpl binding = (CctvInfoBindingImpl) activity.binding;
		// No clock move is needed here, because Host.reset already put the clock a minute ahead of
		// the guard's 0.
		binding.okButton.performClick();
		assertEquals(app.getString(R.string.input_new_pw), ShadowToast.getTextOfLatestToast());
		assertEquals("1234", prefs.getString("prefPw", ""));

		// Without this, the second OK would fall within 500 ms of the first and be ignored.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
		binding.cctvEdit.setText("9876");
		binding.okButton.performClick();
		shadowOf(getMainLooper()).idle();
		assertEquals(app.getString(R.string.pw_changed), ShadowToast.getTextOfLatestToast());
		assertEquals("9876", prefs.getString("prefPw", ""));
		assertEquals("9876", binding.subtitleText.getText().toString());
		assertEquals("12345678", binding.titleText.getText().toString());
		assertEquals("", binding.cctvEdit.getText().toString());
		// Changing the PIN sends no broadcast.
		assertTrue(broadcasts.isEmpty());
	}

	/** FCMService: pushes through the web API; right PIN and camera on → CONNECT/DISCONNECT_CCTV; wrong PIN or camera off → nothing. */
	@Test
	public void pushesAnsweredOnlyWithRightPinAndCameraOn() throws Exception {
		server = new CctvApiServer("turn:127.0.0.1:3478", "turnUser", "turnSecret");
		server.start();
		ApiClient.baseUrl = server.getBaseUrl();

		// A matching CONNECT_CCTV push ends in a CONNECT_CCTV broadcast.
		push("CONNECT_CCTV" + SEPARATOR + "1234");
		assertEquals(Arrays.asList("CONNECT_CCTV"), broadcasts);
		push("DISCONNECT_CCTV" + SEPARATOR + "1234");
		assertEquals(Arrays.asList("CONNECT_CCTV", "DISCONNECT_CCTV"), broadcasts);

		// A PIN one digit off is ignored.
		push("CONNECT_CCTV" + SEPARATOR + "1235");
		// The camera is now off, so the right PIN is ignored too.
		prefs.edit().putBoolean("prefIsCCTVOn", false).commit();
		push("CONNECT_CCTV" + SEPARATOR + "1234");
		assertEquals(Arrays.asList("CONNECT_CCTV", "DISCONNECT_CCTV"), broadcasts);
	}

	/** Sends message to this install's token through sendMessage.php and runs the push service as the system would. */
	private void push(String message) throws Exception {
		HashMap<String, String> params = new HashMap<>();
		params.put("message", message);
		// This is the token of this install, so the message is delivered back into this process.
		params.put("token", FirebaseMessaging.getInstance().getToken().getResult());
		String[] answer = new String[1];
		// request() returns only with the server's answer. It runs on its own thread so runUntil
		// can idle the main looper meanwhile.
		Thread sender = new Thread(() -> answer[0] = ApiClient.request(null, "quarilor/sendMessage.php", params, 0));
		sender.start();
		Intent[] started = new Intent[1];
		// Waits up to 5 s for the MESSAGING_EVENT service start.
		Host.runUntil(() -> (started[0] = shadowOf(app).getNextStartedService()) != null, 5000);
		sender.join(5000);
		// On failure, the raw answer from sendMessage.php is the assertion message.
		assertTrue(answer[0], answer[0].contains("\"success\":true"));
		assertEquals("com.google.firebase.MESSAGING_EVENT", started[0].getAction());
		// Robolectric only records started services, so the push service is built and started here
		// from the recorded intent.
		Robolectric.buildService(FCMService.class, started[0]).create().startCommand(0, 1);
		shadowOf(getMainLooper()).idle();
	}

	private static void assertPower(CctvInfoBindingImpl binding, boolean on) {
		Context context = binding.cancelButton.getContext();
		assertEquals(context.getString(on ? R.string.on : R.string.off), binding.cancelButton.getText().toString());
		assertEquals(on ? R.drawable.rounded_rect_background_primary : R.drawable.rounded_rect_background_red,
				shadowOf(binding.cancelButton.getBackground()).getCreatedFromResId());
		assertEquals(on ? R.drawable.ic_baseline_videocam_on_24 : R.drawable.ic_baseline_videocam_off_24,
				shadowOf(binding.cctvImage.getDrawable()).getCreatedFromResId());
	}
}
