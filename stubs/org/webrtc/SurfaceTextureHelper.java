// Stand-in for org.webrtc.SurfaceTextureHelper (Android WebRTC is not served): the stand-in camera
// needs no texture.
package org.webrtc;

public class SurfaceTextureHelper {
    public static SurfaceTextureHelper create(String threadName, EglBase.Context sharedContext) {
        return new SurfaceTextureHelper();
    }

    public void dispose() {
    }
}
