// Stand-in for org.webrtc.SurfaceViewRenderer (Android WebRTC is not served): a View that, between
// init and release, gives each frame to its frame listeners as a Bitmap of the frame's rotated size
// times the listener's scale, filled with the frame's colour, on its render thread (a Looper
// thread, as EglRenderer's).
package org.webrtc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.AttributeSet;
import android.view.View;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SurfaceViewRenderer extends View implements VideoSink {
    private final Map<EglRenderer.FrameListener, Float> frameListeners = new ConcurrentHashMap<>();
    private volatile Handler renderThreadHandler;

    public SurfaceViewRenderer(Context context) {
        super(context);
    }

    public SurfaceViewRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(EglBase.Context sharedContext, RendererCommon.RendererEvents rendererEvents) {
        HandlerThread renderThread = new HandlerThread("EglRenderer");
        renderThread.start();
        renderThreadHandler = new Handler(renderThread.getLooper());
    }

    public void release() {
        Handler handler = renderThreadHandler;
        renderThreadHandler = null;
        if (handler != null) handler.getLooper().quitSafely();
    }

    public void setEnableHardwareScaler(boolean enabled) {
    }

    public void disableFpsReduction() {
    }

    public void addFrameListener(EglRenderer.FrameListener listener, float scale) {
        frameListeners.put(listener, scale);
    }

    public void removeFrameListener(EglRenderer.FrameListener listener) {
        frameListeners.remove(listener);
    }

    @Override
    public void onFrame(VideoFrame frame) {
        Handler handler = renderThreadHandler;
        if (handler == null) return;
        int color = frame.getBuffer() instanceof Camera1Enumerator.SolidBuffer
                ? ((Camera1Enumerator.SolidBuffer) frame.getBuffer()).color : Color.BLACK;
        handler.post(() -> {
            // Listeners stay registered and get every frame here; in WebRTC's EglRenderer each
            // listener fires once and is then removed.
            for (Map.Entry<EglRenderer.FrameListener, Float> entry : frameListeners.entrySet()) {
                Bitmap bitmap = Bitmap.createBitmap((int) (frame.getRotatedWidth() * entry.getValue()),
                        (int) (frame.getRotatedHeight() * entry.getValue()), Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(color);
                entry.getKey().onFrame(bitmap);
            }
        });
    }
}
