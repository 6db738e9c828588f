// Stand-in for org.webrtc.VideoFrameDrawer (Android WebRTC is not served): no GL here, so drawing
// does nothing.
package org.webrtc;

import android.graphics.Matrix;

public class VideoFrameDrawer {
    public void drawFrame(VideoFrame frame, RendererCommon.GlDrawer drawer, Matrix additionalRenderMatrix,
            int viewportX, int viewportY, int viewportWidth, int viewportHeight) {
    }
}
