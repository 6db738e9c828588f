// Stand-in for org.webrtc.AudioTrack (Android WebRTC is not served): nothing is played in one
// process, so the volume has no effect.
package org.webrtc;

public class AudioTrack extends MediaStreamTrack {
    AudioTrack(String id) {
        super(id);
    }

    public void setVolume(double volume) {
    }
}
