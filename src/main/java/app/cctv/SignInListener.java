/*
 * Completion handler for a Firebase sign-in. On success it calls the service's onSignInSuccess; on
 * failure it only builds a message string and does nothing further.
 */
package app.cctv;

import com.garlarel.quarilor.CCTVService;

public final class SignInListener implements com.google.android.gms.tasks.OnCompleteListener<com.google.firebase.auth.AuthResult> {

    public final void onComplete(com.google.android.gms.tasks.Task<com.google.firebase.auth.AuthResult> task) {
        if (task.isSuccessful()) {
            String msg = "signInAnonymously success";

            service.onSignInSuccess();
        } else {
            String msg = "signInAnonymously failed";
        }

    }

    public SignInListener(CCTVService service) {
        super();
        this.service = service;
    }

    public final CCTVService service;
}
