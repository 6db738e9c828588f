package com.garlarel.quarilor;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;

import java.security.Provider;
import java.security.SecureRandomSpi;
import java.security.Security;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Date;
import java.util.Deque;
import java.util.HashSet;
import java.util.Locale;
import java.util.UUID;

/** Start-up (SplashActivity) and the main screen (MainActivity). */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {

	/**
	 * The order matters: answer() pairs its three results with these names by index.
	 */
	private static final String[] PERMISSIONS = {WRITE_EXTERNAL_STORAGE, RECORD_AUDIO, CAMERA};

	private Application app;
	private SharedPreferences prefs;

	@Before
	public void setUp() {
		// Clears the shared fake back end so no user, token or row carries over between tests.
		Host.reset();
		app = RuntimeEnvironment.getApplication();
		prefs = app.getSharedPreferences("prefData", 0);
	}

	/** Permissions asked, granted; signed in; new ID and PIN; token and date under users/<ID>; MainActivity. */
	@Test
	public void startAsksPermissionsSignsInAndOpensMain() throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
		assertEquals(new HashSet<>(Arrays.asList(PERMISSIONS)), new HashSet<>(Arrays.asList(asked.requestedPermissions)));
		assertEquals(SplashActivity.REQUEST_PERMISSION, asked.requestCode);
		// Nobody signs in until the permissions are granted.
		assertNull(FirebaseAuth.getInstance().getCurrentUser());

		// answer() only delivers the result intent, so the granted state is set here as well.
		shadowOf(app).grantPermissions(PERMISSIONS);
		// Taken before the answer so a minute boundary crossed during sign-in is still accepted
		// below.
		String before = minute();
		answer(splash, PackageManager.PERMISSION_GRANTED);
		assertEquals(MainActivity.class.getName(), nextActivity(splash).getComponent().getClassName());
		assertTrue(splash.isFinishing());
		assertNotNull(FirebaseAuth.getInstance().getCurrentUser());

		String id = prefs.getString("prefId", "");
		// The ID is the failure message, so a bad value shows in the report.
		assertTrue(id, id.matches("\\d{8}"));
		assertTrue(prefs.getString("prefPw", "").matches("\\d{4}"));
		assertEquals(FirebaseMessaging.getInstance().getToken().getResult(), Host.read("users/" + id + "/token"));
		Object date = Host.read("users/" + id + "/date");
		assertTrue(String.valueOf(date), date.equals(before) || date.equals(minute()));
	}

	/** Refused with rationale → asked again; refused for good → need_permission, OK asks again, Cancel closes. */
	@Test
	public void refusedPermissions() {
		shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, true);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		PermissionsRequest first = shadowOf(splash).getLastRequestedPermission();
		answer(splash, PackageManager.PERMISSION_DENIED);
		// Runs what the denial left queued on the main looper before looking for the second
		// request.
		shadowOf(getMainLooper()).idle();
		PermissionsRequest second = shadowOf(splash).getLastRequestedPermission();
		assertNotSame(first, second);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// "Don't ask again": no rationale any more.
		shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, false);
		answer(splash, PackageManager.PERMISSION_DENIED);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(app.getString(R.string.need_permission), shadowOf(dialog).getMessage().toString());
		// No new request goes out while the dialog is up.
		assertSame(second, shadowOf(splash).getLastRequestedPermission());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertNotSame(second, shadowOf(splash).getLastRequestedPermission());
		assertFalse(splash.isFinishing());

		answer(splash, PackageManager.PERMISSION_DENIED);
		AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
		assertNotSame(dialog, again);
		again.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(getMainLooper()).idle();
		assertTrue(splash.isFinishing());
		// Closing after a refusal never reaches sign-in.
		assertNull(FirebaseAuth.getInstance().getCurrentUser());
	}

	/** Sign-in failure → dialog_error; its OK ends the app, nothing stored or opened. */
	@Test
	public void signInFailureShowsErrorAndClosingItEndsTheApp() {
		// Only the next sign-in fails; later ones in the process succeed.
		FirebaseAuth.failNextSignIn(new Exception("offline"));
		shadowOf(app).grantPermissions(PERMISSIONS);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		shadowOf(getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(app.getString(R.string.sign_in_failed),
				((TextView) dialog.findViewById(R.id.tv_title__dialog_error)).getText().toString());
		assertFalse(splash.isFinishing());

		dialog.findViewById(R.id.bt_ok__dialog_error).performClick();
		shadowOf(getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertTrue(splash.isFinishing());
		assertNull(shadowOf(splash).getNextStartedActivity());
		// Nothing was drawn or stored, so the preference is still unset.
		assertEquals("", prefs.getString("prefId", ""));
	}

	/** Stored ID and PIN reused; with none stored, an ID already under users/ is drawn again. */
	@Test
	public void storedCredentialsReusedAndTakenIdDrawnAgain() throws Exception {
		shadowOf(app).grantPermissions(PERMISSIONS);
		// commit() writes before returning, so the activity built next reads these values.
		prefs.edit().putString("prefId", "12345678").putString("prefPw", "4321").commit();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertEquals(MainActivity.class.getName(), nextActivity(splash).getComponent().getClassName());
		assertEquals("12345678", prefs.getString("prefId", ""));
		assertEquals("4321", prefs.getString("prefPw", ""));
		String token = FirebaseMessaging.getInstance().getToken().getResult();
		assertEquals(token, Host.read("users/12345678/token"));

		// A fresh install whose first draw (ID 11111111, PIN 1111) is taken; the second is 22222222/2222.
		prefs.edit().clear().commit();
		// Marks ID 11111111 as taken on the server before the fresh install draws.
		FirebaseDatabase.getInstance().getReference("users/11111111/token").setValue("another phone");
		UUID.randomUUID(); // UUID keeps its own SecureRandom: made now, before the scripted one is installed
		// Each draw takes 12 digits, 8 for the ID and 4 for the PIN, so 24 digits script exactly
		// two draws.
		for (int i = 0; i < 24; i++) {
			DigitsSpi.DIGITS.add(i < 12 ? 1 : 2);
		}
		// Position 1 makes it the preferred SecureRandom source for as long as it is installed.
		Security.insertProviderAt(new DigitsProvider(), 1);
		try {
			splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
			assertEquals(MainActivity.class.getName(), nextActivity(splash).getComponent().getClassName());
		} finally {
			// Removed by the name given in DigitsProvider, even on failure, so later tests draw
			// real random numbers.
			Security.removeProvider("Digits");
		}
		// All 24 digits used proves exactly two draws, one rejected and one kept.
		assertTrue(DigitsSpi.DIGITS.isEmpty());
		assertEquals("22222222", prefs.getString("prefId", ""));
		assertEquals("2222", prefs.getString("prefPw", ""));
		// The taken ID's entry is left as it was.
		assertEquals("another phone", Host.read("users/11111111/token"));
		assertEquals(token, Host.read("users/22222222/token"));
	}

	/** Camera button starts CCTVService and opens CCTVActivity; viewer opens HomeActivity; help shows dialog_help. */
	@Test
	public void mainScreenButtons() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.bt_cctv__main).performClick();
		assertEquals(CCTVService.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());
		assertEquals(CCTVActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		main.findViewById(R.id.bt_home__main).performClick();
		assertEquals(HomeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertNull(shadowOf(main).getNextStartedService());

		main.findViewById(R.id.bt_help__main).performClick();
		AlertDialog help = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(help.isShowing());
		assertEquals(app.getString(R.string.help_text),
				((TextView) help.findViewById(R.id.tv_title__dialog_help)).getText().toString());
		help.findViewById(R.id.bt_ok__dialog_help).performClick();
		shadowOf(getMainLooper()).idle();
		assertFalse(help.isShowing());
		assertFalse(main.isFinishing());
	}

	/** The user's answer to the pending prompt, delivered as the system does (the activity result of the request). */
	private static void answer(SplashActivity splash, int result) {
		// The permission prompt is an activity started for result, so the answer is sent back
		// against the same intent.
		Intent request = shadowOf(splash).getNextStartedActivityForResult().intent;
		assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, request.getAction());
		Intent data = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, PERMISSIONS)
				.putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{result, result, result});
		shadowOf(splash).receiveResult(request, Activity.RESULT_OK, data);
	}

	private static Intent nextActivity(Activity activity) throws InterruptedException {
		Intent[] next = new Intent[1];
		// The one-slot array carries the intent out of the lambda, which cannot assign a local
		// variable.
		Host.runUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null, 5000);
		return next[0];
	}

	private static String minute() {
		// Same pattern and default locale as the stored date, so the two compare as strings.
		return new SimpleDateFormat("yyyy-MM-dd_HH:mm", Locale.getDefault()).format(new Date());
	}

	/** The process's first SecureRandom source while installed: each 4-byte draw makes nextInt(10) give the next digit. */
	public static final class DigitsSpi extends SecureRandomSpi {
		/**
		 * Shared by the test and every SPI the provider makes; remove() throws on an empty deque,
		 * so an unscripted draw fails the test.
		 */
		static final Deque<Integer> DIGITS = new ArrayDeque<>();

		@Override
		protected void engineNextBytes(byte[] bytes) {
			Arrays.fill(bytes, (byte) 0);
			// Worked example: digit 2 gives last byte 4, the 4-byte int is 4, next(31) shifts it
			// to 2, and nextInt(10) returns 2.
			bytes[bytes.length - 1] = (byte) (2 * DIGITS.remove()); // next(31) drops the lowest bit
		}

		@Override
		protected void engineSetSeed(byte[] seed) {
		}

		@Override
		protected byte[] engineGenerateSeed(int numBytes) {
			return new byte[numBytes];
		}
	}

	private static final class DigitsProvider extends Provider {
		DigitsProvider() {
			// "Digits" is the name removeProvider uses in the test.
			super("Digits", "1", "scripted digits");
			putService(new Service(this, "SecureRandom", "Digits", DigitsSpi.class.getName(), null, null) {
				@Override
				public Object newInstance(Object parameter) {
					return new DigitsSpi();
				}
			});
		}
	}
}
