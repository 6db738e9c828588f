// Stand-in for org.webrtc.CameraVideoCapturer (Android WebRTC is not served): a camera that can
// switch between its devices.
package org.webrtc;

public interface CameraVideoCapturer extends VideoCapturer {
    interface CameraEventsHandler {
    }

    interface CameraSwitchHandler {
    }

    void switchCamera(CameraSwitchHandler switchEventsHandler);
}
