package com.garlarel.quarilor;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.provider.FirebaseInitProvider;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * What the tests share as the app's host: a clean start for the process-wide stand-ins, and running
 * the main looper while background threads (web API, WebRTC stand-in) do their part.
 */
final class Host {

	private Host() {
	}

	/**
	 * Signed out, empty realtime database: a fresh install as far as the servers know. The clock moves
	 * on a minute, as on a phone that has been up a while, so the app's click and disconnect guards
	 * (which compare with 0 at first) let the first tap through. Android creates the manifest's
	 * providers as the process starts (Robolectric only on demand): the push stand-in needs
	 * FirebaseInitProvider's context.
	 */
	static void reset() {
		ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
		FirebaseAuth.getInstance().signOut();
		FirebaseDatabase.clear();
		Robolectric.setupContentProvider(FirebaseInitProvider.class);
	}

	/** Idles the main looper until the condition holds, failing after timeoutMs. */
	static void runUntil(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
		// This deadline uses the wall clock, not SystemClock. idle() may move the shadow clock,
		// and the background threads run in real time.
		long end = System.currentTimeMillis() + timeoutMs;
		while (true) {
			// Idling first lets callbacks posted by other threads run before the condition is
			// checked.
			shadowOf(getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met within " + timeoutMs + " ms");
			}
			// The 10 ms pause gives the background threads time to post their work.
			Thread.sleep(10);
		}
	}

	/** The value stored at a realtime-database path (null where nothing is), read as the app reads it. */
	static Object read(String path) throws InterruptedException {
		// Arrays are used because the anonymous listener can only write into effectively final
		// locals.
		boolean[] delivered = new boolean[1];
		Object[] value = new Object[1];
		FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
			@Override
			public void onDataChange(DataSnapshot snapshot) {
				value[0] = snapshot.getValue();
				delivered[0] = true;
			}

			// A cancelled read leaves delivered false, so it ends as runUntil's timeout after 5 s.
			@Override
			public void onCancelled(DatabaseError error) {
			}
		});
		runUntil(() -> delivered[0], 5000);
		return value[0];
	}
}
