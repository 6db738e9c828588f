// Stand-in for org.webrtc.MediaStreamTrack (Android WebRTC is not served): a track's id and its
// enabled flag.
package org.webrtc;

public class MediaStreamTrack {
    private final String id;
    volatile boolean enabled = true;

    MediaStreamTrack(String id) {
        this.id = id;
    }

    public String id() {
        return id;
    }

    public boolean setEnabled(boolean enable) {
        enabled = enable;
        return true;
    }
}
