/*
 * Firebase anonymous sign-in completion callback for a VideoActivity. On success it starts a
 * TurnDataFetcher thread for that activity; a failed sign-in does nothing, so no fetch or
 * connection follows.
 */
package app.cctv;

import com.garlarel.quarilor.VideoActivity;

public final class AnonymousSignInListener implements com.google.android.gms.tasks.OnCompleteListener<com.google.firebase.auth.AuthResult> {

    public final VideoActivity activity;

    public AnonymousSignInListener(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onComplete(com.google.android.gms.tasks.Task<com.google.firebase.auth.AuthResult> it) {
        if (it.isSuccessful()) {
            // signed in anonymously: fetch the TURN server data next
            VideoActivity videoActivity = this.activity;
            // start() runs the fetch on a new thread, off the callback's thread.
            new TurnDataFetcher(videoActivity).start();
        }
    }
}
