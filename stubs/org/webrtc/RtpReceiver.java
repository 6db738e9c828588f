// Stand-in for org.webrtc.RtpReceiver (Android WebRTC is not served): only named in
// PeerConnection.Observer.onAddTrack.
package org.webrtc;

public class RtpReceiver {
}
