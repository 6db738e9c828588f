// Stand-in for org.webrtc.EglBase (Android WebRTC is not served): no GL here, so its surface calls
// do nothing.
package org.webrtc;

import android.view.Surface;

public class EglBase {
    public interface Context {
    }

    public static final int[] CONFIG_RECORDABLE = {};

    private final Context context = new Context() {
    };

    public static EglBase create() {
        return new EglBase();
    }

    public static EglBase create(Context sharedContext, int[] configAttributes) {
        return new EglBase();
    }

    public Context getEglBaseContext() {
        return context;
    }

    public void createSurface(Surface surface) {
    }

    public void makeCurrent() {
    }

    public void swapBuffers() {
    }

    public void release() {
    }
}
