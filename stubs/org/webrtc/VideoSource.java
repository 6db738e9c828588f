// Stand-in for org.webrtc.VideoSource (Android WebRTC is not served): passes the captured frames to
// the tracks made from it.
package org.webrtc;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VideoSource {
    final List<VideoTrack> tracks = new CopyOnWriteArrayList<>();
    private final CapturerObserver capturerObserver = frame -> {
        for (VideoTrack track : tracks) track.onFrame(frame);
    };

    public CapturerObserver getCapturerObserver() {
        return capturerObserver;
    }
}
