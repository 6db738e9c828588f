// Stand-in for org.webrtc.RendererCommon (Android WebRTC is not served): the renderer callback and
// drawer types.
package org.webrtc;

public class RendererCommon {
    public interface RendererEvents {
    }

    public interface GlDrawer {
    }
}
