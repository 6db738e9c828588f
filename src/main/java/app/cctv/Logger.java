package app.cctv;

import android.util.Log;

/**
 * Debug log under one tag for the recorder and encoder tasks.
 */
public final class Logger {
    public static void d(String msg) {
        // Every message shares the tag "myLog", so logcat can filter on it.
        Log.d("myLog", msg);
    }
}
