// Stand-in for org.webrtc.CapturerObserver (Android WebRTC is not served): where a capturer
// delivers its frames.
package org.webrtc;

public interface CapturerObserver {
    void onFrameCaptured(VideoFrame frame);
}
