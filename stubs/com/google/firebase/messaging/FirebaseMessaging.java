// Stand-in for com.google.firebase.messaging.FirebaseMessaging (Firebase Cloud Messaging is a
// server): this install's token, made once and kept for the process, and send(), the push service's
// side, which delivers a message for that token as the system does: a MESSAGING_EVENT service intent
// for the app's package carrying the data as string extras.
package com.google.firebase.messaging;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.provider.FirebaseInitProvider;

import java.util.Map;
import java.util.UUID;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    private static final String TOKEN = UUID.randomUUID().toString().replace("-", "");

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    /**
     * The task is already complete here; the real token arrives later, once fetched.
     */
    public Task<String> getToken() {
        return Tasks.forResult(TOKEN);
    }

    /**
     * Not in the app-side API: the push service. Returns false, delivering nothing, for a token
     * that is not this install's.
     */
    public boolean send(String token, Map<String, String> data) {
        if (!TOKEN.equals(token)) {
            return false;
        }
        Context context = FirebaseInitProvider.getApplicationContext();
        Intent intent = new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT);
        intent.setPackage(context.getPackageName());
        for (Map.Entry<String, String> entry : data.entrySet()) {
            intent.putExtra(entry.getKey(), entry.getValue());
        }
        context.startService(intent);
        return true;
    }
}
