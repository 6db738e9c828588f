package app.cctv;

import java.util.HashMap;

public final class CctvTokenListener implements e.d.b.q.p {
    public void a(e.d.b.q.b error) {
        String msg = "onCancelled:" + error;
    }
    /**
     * The snapshot value becomes the push token through String.valueOf, so a missing value is sent
     * as "null".
     */
    public void b(e.d.b.q.a snapshot) {
        String msgx = "value:" + snapshot.c();
        String cctvToken = String.valueOf(snapshot.c());
        String msgx2 = "CCTVToken:" + cctvToken;

        final String message = token;

        HashMap<String, String> mParams = new HashMap<>(3);
        mParams.put("message", message);
        mParams.put("token", cctvToken);
        String url = "quarilor/sendMessage.php";
        ApiCallback callback = new ApiCallback();
        String msg = "url:" + url + " params:" + mParams;
        k.o.b builder = new k.o.b();
        builder.a("https://cctv-api.example/");
        builder.c.add(new k.r.b.k_2());
        builder.c.add(new k.r.a.a(new e.d.c.e_2()));
        k.o retrofit = builder.b();
        // Sends asynchronously; the result reaches ApiCallback only.
        retrofit.b(ApiClient.ApiService.class).fetch(url, mParams).y(callback);
    }

    public CctvTokenListener(String token) {
        super();
        this.token = token;
    }

    public final String token;
}
