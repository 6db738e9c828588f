package com.garlarel.quarilor;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.cctv.ApiClient;
import cctvapi.CctvApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app with Robolectric as its Android host: the web API stand-in on 127.0.0.1, the
 * launcher activity, the permissions granted as a user would, then prints the main screen.
 * Run with `mvn -q test -Dtest=AppStart` (plain `mvn test` skips it).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		// The local web API must be up, and ApiClient pointed at it, before the splash screen
		// makes its first request.
		CctvApiServer server = new CctvApiServer("turn:127.0.0.1:3478", "turnUser", "turnSecret");
		server.start();
		ApiClient.baseUrl = server.getBaseUrl();
		Application app = RuntimeEnvironment.getApplication();

		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// The user answers the permission prompt with "allow" for all three.
		String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
		shadowOf(app).grantPermissions(asked);
		// The results array runs parallel to asked, so it holds one PERMISSION_GRANTED for each of
		// the three permissions.
		splash.onRequestPermissionsResult(SplashActivity.REQUEST_PERMISSION, asked,
				new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

		Intent next = null;
		// This polls at most 500 × 10 ms, about 5 s, for the splash to start its next screen.
		// Idling first runs whatever the background work has posted.
		for (int i = 0; i < 500 && next == null; i++) {
			shadowOf(getMainLooper()).idle();
			next = shadowOf(splash).getNextStartedActivity();
			if (next == null) {
				Thread.sleep(10);
			}
		}
		// MainActivity is built from the splash's own intent, so it receives the same extras.
		Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		System.out.println("Screen: " + main.getClass().getSimpleName());
		print(main.findViewById(android.R.id.content), "  ");
		SharedPreferences prefs = app.getSharedPreferences("prefData", 0);
		System.out.println("ID: " + prefs.getString("prefId", "") + "  PIN: " + prefs.getString("prefPw", ""));
		server.stop();
	}

	private static void print(View view, String indent) {
		// A view without an id has no entry name to look up, so it prints none.
		String id = view.getId() == View.NO_ID ? "" : " " + view.getResources().getResourceEntryName(view.getId());
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		System.out.println(indent + view.getClass().getSimpleName() + id + text);
		// The tree is walked depth first, and each level indents by two more spaces.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
