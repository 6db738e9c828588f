/*
 * Takes the locally created WebRTC answer and sets it as the service's local description. Once
 * that succeeds, it marks isLocalDescriptionSet and writes the answer's SDP text under the
 * "answer" child of the service's database reference.
 */
package app.cctv;

import com.garlarel.quarilor.CCTVService;

import org.webrtc.PeerConnection;
import org.webrtc.SessionDescription;

public final class AnswerSdpObserver extends CCTVService.SdpObserverAdapter {

    public void onCreateSuccess(SessionDescription sessionDescription) {
        String msgx = "createAnswer .. onCreateSuccess";

        String msgx2 = "setLocalDescription";
        PeerConnection peerConnection = service.peerConnection;
        // If the service has no peer connection, the answer is dropped, and neither the flag nor
        // the database is touched.
        if (peerConnection != null) {
            peerConnection.setLocalDescription(new CCTVService.SdpObserverAdapter() {
                public void onSetSuccess() {
                    String msgx = "onSetSuccess..";

                    service.isLocalDescriptionSet = true;

                    com.google.firebase.database.DatabaseReference ref = service.databaseRef;
                    if (ref != null) {
                        // Only the SDP text is stored, not its type, and the write is skipped when
                        // the service has no database reference.
                        ref.child("answer").setValue(sessionDescription != null ? sessionDescription.description : null);
                    }
                }
            }, sessionDescription);
        }
    }

    public AnswerSdpObserver(CCTVService service) {
        super();
        this.service = service;
    }

    public final CCTVService service;
}
