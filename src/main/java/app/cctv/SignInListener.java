package app.cctv;

import com.garlarel.quarilor.CCTVService;

public final class SignInListener<TResult> implements e.d.a.b.l.c<Object> {

    /**
     * Only a successful task notifies the service; a failure is dropped without a retry.
     */
    public final void a(e.d.a.b.l.h_2<Object> task) {
        if (task.n()) {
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
