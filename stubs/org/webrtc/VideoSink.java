// Stand-in for org.webrtc.VideoSink (Android WebRTC is not served).
package org.webrtc;

public interface VideoSink {
    void onFrame(VideoFrame frame);
}
