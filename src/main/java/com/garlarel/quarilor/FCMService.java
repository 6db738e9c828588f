package com.garlarel.quarilor;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import app.cctv.CctvConnectTask;

/**
 * Receives the viewer's pushes "<command>;;::,,..;:,.<PIN>". Only with the stored PIN and the camera
 * on: CONNECT_CCTV posts CctvConnectTask, DISCONNECT_CCTV broadcasts DISCONNECT_CCTV on ACTION_CCTV.
 */
public final class FCMService extends FirebaseMessagingService {

	/**
	 * The command and the PIN are split at the first occurrence of this string, so it must never
	 * occur inside a command.
	 */
	private static final String SEPARATOR = ";;::,,..;:,.";

	public Context getAppContext() {
		return getApplicationContext();
	}

	@Override
	public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
		String message = remoteMessage.getData().get("message");
		if(message == null || !message.contains(SEPARATOR)) {
			return;
		}
		// Text before the first separator. For "CONNECT_CCTV" + SEPARATOR + "1234" this gives
		// "CONNECT_CCTV", and everything after the separator, "1234", becomes the PIN.
		String command = message.substring(0, message.indexOf(SEPARATOR));
		String pin = message.substring(message.indexOf(SEPARATOR) + SEPARATOR.length());
		SharedPreferences prefs = getSharedPreferences("prefData", MODE_PRIVATE);
		// A wrong PIN or the camera turned off leaves the push unanswered, so the viewer times out.
		if(!pin.equals(prefs.getString("prefPw", "")) || !prefs.getBoolean("prefIsCCTVOn", false)) {
			return;
		}
		// Any command other than these two is dropped without an answer.
		if(command.equals("CONNECT_CCTV")) {
			// Firebase calls onMessageReceived off the main thread, so the connect task is posted
			// to the main looper.
			new Handler(Looper.getMainLooper()).post(new CctvConnectTask(this));
		} else if(command.equals("DISCONNECT_CCTV")) {
			Intent intent = new Intent("ACTION_CCTV");
			intent.putExtra("what", "DISCONNECT_CCTV");
			LocalBroadcastManager.getInstance(getAppContext()).sendBroadcast(intent);
		}
	}
}
