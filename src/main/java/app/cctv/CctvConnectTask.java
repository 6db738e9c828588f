/*
 * Runnable bound to an FCMService, so the connect broadcast can be sent from whichever thread or
 * handler runs it.
 */
package app.cctv;

import android.content.Intent;

import com.garlarel.quarilor.FCMService;

/**
 * ACTION_CCTV 로 CONNECT_CCTV 브로드캐스트를 보냅니다.
 */
public final class CctvConnectTask implements Runnable {
    public final void run() {
        Intent intent = new Intent("ACTION_CCTV");
        intent.putExtra("what", "CONNECT_CCTV");
        // LocalBroadcastManager delivers the intent only to receivers registered inside this app's
        // process, never to other apps.
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(service.getAppContext()).sendBroadcast(intent);
    }

    public CctvConnectTask(FCMService service) {
        super();
        this.service = service;
    }

    public final FCMService service;

}
