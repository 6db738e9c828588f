/*
 * SDP observer that handles a created WebRTC offer for a VideoActivity. It sets the offer as the
 * local description on the activity's peer connection. Once that succeeds, it marks offerSent and
 * writes the offer text to the room's "offer" child in Firebase Realtime Database. Creation
 * failures are ignored.
 */
package app.cctv;

import com.garlarel.quarilor.VideoActivity;

import org.webrtc.PeerConnection;
import org.webrtc.SessionDescription;

public final class OfferSdpObserver extends VideoActivity.SdpLogger {

    public final VideoActivity activity;

    public OfferSdpObserver(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCreateSuccess(SessionDescription sessionDescription) {
        // apply the created offer locally, then publish it under "offer"
        PeerConnection connection = this.activity.peerConnection;
        // With no peer connection the offer is dropped and nothing is published.
        if (connection != null) {
            connection.setLocalDescription(new VideoActivity.SdpLogger() {
                @Override
                public void onSetSuccess() {
                    VideoActivity videoActivity = OfferSdpObserver.this.activity;
                    videoActivity.offerSent = true;
                    com.google.firebase.database.DatabaseReference roomReference = videoActivity.roomReference;
                    if (roomReference != null) {
                        roomReference.child("offer").setValue(sessionDescription != null ? sessionDescription.description : null);
                    }
                }
            }, sessionDescription);
        }
    }
    @Override
    public void onCreateFailure(String s) {
        // failures are ignored
    }
}
