package app.cctv;

import java.util.HashMap;

/**
 * request : 서버에 request를 보내고 response를 리턴합니다.
 */
public final class ApiClient {
    public interface ApiService {
        @k.s.e_2
        @k.s.o
        @k.s.v
        k.b<String> fetch(@k.s.w String url, @k.s.d_2 HashMap<String, String> fieldMap);
    }

    /**
     * Bit 2 of mask replaces params with a new empty map; other bits are ignored. Returns the
     * response body, or "exception" if the call throws.
     */
    public static String request(ApiClient c, String url, HashMap<String, String> params, int mask) {
        HashMap<String, String> mParams;
        // Bit 2 of the mask: no params given, an empty map is used.
        if ((mask & 2) != 0) {
            mParams = new HashMap<>();
        } else {
            mParams = params;
        }
        String mUrl = url;

        String request;

        String msg = "url:" + mUrl + " params:" + mParams;

        // A new client is built for every request, with the scalar converter added before the JSON
        // one.
        k.o.b builder = new k.o.b();
        builder.a("https://cctv-api.example/");
        builder.c.add(new k.r.b.k_2());
        builder.c.add(new k.r.a.a(new e.d.c.e_2()));

        k.o retrofit = builder.b();

        try {
            // Runs synchronously, so this must not be called on the main thread.
            request = (String) retrofit.b(ApiService.class).fetch(mUrl, mParams).f().a;
        } catch (Exception e) {
            request = "exception";
            e.printStackTrace();
        }

        return request;
    }
}
