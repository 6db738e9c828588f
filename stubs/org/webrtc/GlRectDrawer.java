// Stand-in for org.webrtc.GlRectDrawer (Android WebRTC is not served): no GL here.
package org.webrtc;

public class GlRectDrawer implements RendererCommon.GlDrawer {
}
