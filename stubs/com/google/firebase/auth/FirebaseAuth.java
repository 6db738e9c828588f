// Stand-in for com.google.firebase.auth.FirebaseAuth (Firebase is not served): anonymous sign-in
// in this process, each sign-in leaving a new current user.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private FirebaseUser currentUser;
    private Exception nextSignInFailure;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    /** Not in the real API: makes the next signInAnonymously() fail with this exception (tests). */
    public static void failNextSignIn(Exception failure) {
        synchronized (INSTANCE) {
            INSTANCE.nextSignInFailure = failure;
        }
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public synchronized Task<AuthResult> signInAnonymously() {
        TaskCompletionSource<AuthResult> source = new TaskCompletionSource<>();
        if (nextSignInFailure != null) {
            source.setException(nextSignInFailure);
            nextSignInFailure = null;
        } else {
            // Always a new user; Firebase keeps an anonymous user already signed in.
            currentUser = new FirebaseUser();
            source.setResult(new AuthResult());
        }
        return source.getTask();
    }

    public synchronized void signOut() {
        currentUser = null;
    }
}
