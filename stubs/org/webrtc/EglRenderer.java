// Stand-in for org.webrtc.EglRenderer (Android WebRTC is not served): only its frame listener type
// is used (SurfaceViewRenderer.addFrameListener).
package org.webrtc;

import android.graphics.Bitmap;

public class EglRenderer {
    public interface FrameListener {
        void onFrame(Bitmap frame);
    }
}
