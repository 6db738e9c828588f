package app.cctv;

import android.view.Surface;

import j.a.n0;

import org.webrtc.EglBase;

public final class EglSetupTask implements Runnable {

    /**
     * The encoder's input surface must exist before the EGL surface is created on it, and the
     * context is made current last so later drawing targets that surface.
     */
    public final void run() {
        owner.eglBase = n0.b(owner.eglContext, EglBase.CONFIG_RECORDABLE);
        Surface surface = VideoRecorder.getVideoEncoder(this.owner).createInputSurface();
        VideoRecorder.getEglBase(this.owner).createSurface(surface);
        VideoRecorder.getEglBase(this.owner).makeCurrent();
    }

    public EglSetupTask(VideoRecorder owner) {
        this.owner = owner;
    }

    public final VideoRecorder owner;

}
