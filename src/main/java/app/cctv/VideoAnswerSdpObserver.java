/*
 * SDP observer that handles a created WebRTC answer for a VideoActivity. It sets the answer as the
 * local description of the activity's peer connection and, when that succeeds, sets offerSent and
 * writes the answer text to the room's "answer" child. Only onCreateSuccess is overridden here;
 * the other callbacks come from SdpLogger.
 */
package app.cctv;

import com.garlarel.quarilor.VideoActivity;

import org.webrtc.PeerConnection;
import org.webrtc.SessionDescription;

public final class VideoAnswerSdpObserver extends VideoActivity.SdpLogger {

    public final VideoActivity activity;

    public VideoAnswerSdpObserver(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCreateSuccess(SessionDescription sessionDescription) {
        // apply the created answer locally, then publish it under "answer"
        PeerConnection connection = this.activity.peerConnection;
        // With no peer connection the answer is discarded and nothing is published.
        if (connection != null) {
            connection.setLocalDescription(new VideoActivity.SdpLogger() {
                @Override
                public void onSetSuccess() {
                    VideoActivity videoActivity = VideoAnswerSdpObserver.this.activity;
                    videoActivity.offerSent = true;
                    com.google.firebase.database.DatabaseReference roomReference = videoActivity.roomReference;
                    if (roomReference != null) {
                        roomReference.child("answer").setValue(sessionDescription != null ? sessionDescription.description : null);
                    }
                }
            }, sessionDescription);
        }
    }
}
