// Stand-in for org.webrtc.VideoTrack (Android WebRTC is not served): hands each frame of its
// VideoSource to its sinks while enabled and keeps the last one for the stats.
package org.webrtc;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VideoTrack extends MediaStreamTrack {
    private final List<VideoSink> sinks = new CopyOnWriteArrayList<>();
    volatile VideoFrame lastFrame;

    VideoTrack(String id) {
        super(id);
    }

    public void addSink(VideoSink sink) {
        // Null is accepted here; WebRTC's addSink throws.
        sinks.add(sink);
    }

    void onFrame(VideoFrame frame) {
        if (!enabled) return;
        lastFrame = frame;
        for (VideoSink sink : sinks) sink.onFrame(frame);
    }

    // the call carrying this track ended: the peer's sinks get no more frames
    void removeAllSinks() {
        sinks.clear();
    }
}
