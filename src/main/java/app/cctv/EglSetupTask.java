/*
 * When run, creates a recordable EGL context that shares the owner's context, binds it to the
 * video encoder's input surface, and makes it current on the running thread.
 */
package app.cctv;

import android.view.Surface;

import org.webrtc.EglBase;

public final class EglSetupTask implements Runnable {

    public final void run() {
        owner.eglBase = EglBase.create(owner.getEglContext(), EglBase.CONFIG_RECORDABLE);
        Surface surface = this.owner.getVideoEncoder().createInputSurface();
        this.owner.getEglBase().createSurface(surface);
        this.owner.getEglBase().makeCurrent();
    }

    public EglSetupTask(VideoRecorder owner) {
        this.owner = owner;
    }

    public final VideoRecorder owner;

}
