package app.cctv;

import com.garlarel.quarilor.VideoActivity;

import org.json.JSONObject;

public final class TurnDataFetcher extends Thread {

    public final VideoActivity activity;

    public TurnDataFetcher(VideoActivity activity) {
        this.activity = activity;
    }

    /**
     * Fetches TURN server address and credentials, then starts the connect timer and builds the
     * peer connection on the UI thread.
     */
    @Override
    public void run() {
        // the second argument is left to its default value
        String result = String.valueOf(ApiClient.request(new ApiClient(), "quarilor/getData.php", null, 2));
        try {
            JSONObject json = new JSONObject(result);
            VideoActivity videoActivity = this.activity;
            // getString throws on a missing key, so a partial response leaves earlier fields set
            // and skips the peer connection; the connect timer still starts below.
            String string = json.getString("turn");
            videoActivity.turnUri = string;
            VideoActivity videoActivity2 = this.activity;
            String string2 = json.getString("id");
            videoActivity2.turnUsername = string2;
            VideoActivity videoActivity3 = this.activity;
            String string3 = json.getString("pw");
            videoActivity3.turnPassword = string3;
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    // Cancel before start restarts the timer from full length if it was already
                    // running.
                    activity.connectTimer.cancel();
                    activity.connectTimer.start();
                    activity.createPeerConnection();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // No TURN data: the timer times the screen out with the failure toast.
            activity.runOnUiThread(activity.connectTimer::start);
        }
    }

}
