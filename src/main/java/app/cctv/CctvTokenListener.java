/*
 * Reads one database value holding a CCTV device's push token and, if it is present, asks the
 * server's sendMessage.php to send this listener's token string as the message to that device. The
 * call is queued asynchronously on a new Retrofit client, and its outcome goes to ApiCallback.
 */
package app.cctv;

import java.util.HashMap;

public final class CctvTokenListener implements com.google.firebase.database.ValueEventListener {
    public void onCancelled(com.google.firebase.database.DatabaseError error) {
        String msg = "onCancelled:" + error;
    }
    /**
     * The snapshot value becomes the push token through String.valueOf; with no stored token
     * nothing is sent.
     */
    public void onDataChange(com.google.firebase.database.DataSnapshot snapshot) {
        if (snapshot.getValue() == null) {
            return;
        }
        String msgx = "value:" + snapshot.getValue();
        String cctvToken = String.valueOf(snapshot.getValue());
        String msgx2 = "CCTVToken:" + cctvToken;

        // The message that is sent is the token given at construction, not the value read from the
        // snapshot.
        final String message = token;

        HashMap<String, String> mParams = new HashMap<>(3);
        mParams.put("message", message);
        mParams.put("token", cctvToken);
        String url = "quarilor/sendMessage.php";
        ApiCallback callback = new ApiCallback();
        String msg = "url:" + url + " params:" + mParams;
        retrofit2.Retrofit.Builder builder = new retrofit2.Retrofit.Builder();
        builder.baseUrl(ApiClient.baseUrl);
        builder.addConverterFactory(retrofit2.converter.scalars.ScalarsConverterFactory.create());
        builder.addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create(new com.google.gson.Gson()));
        retrofit2.Retrofit retrofit = builder.build();
        // enqueue returns at once and delivers the result on a callback, unlike the blocking
        // execute in ApiClient.request.
        retrofit.create(ApiClient.ApiService.class).fetch(url, mParams).enqueue(callback);
    }

    public CctvTokenListener(String token) {
        super();
        this.token = token;
    }

    public final String token;
}
