/*
 * Sends a form-encoded POST to a path under baseUrl and returns the response body as a String,
 * blocking until it arrives. A new Retrofit client is built on every call.
 */
package app.cctv;

import java.util.HashMap;

/**
 * request : 서버에 request를 보내고 response를 리턴합니다.
 */
public final class ApiClient {
    public static String baseUrl = "https://cctv-api.example/";
    public interface ApiService {
        @retrofit2.http.FormUrlEncoded
        @retrofit2.http.POST
        @retrofit2.http.Streaming
        retrofit2.Call<String> fetch(@retrofit2.http.Url String url, @retrofit2.http.FieldMap HashMap<String, String> fieldMap);
    }

    /**
     * The mask picks the fields that are sent: for example, mask 2 or 3 sends no fields, while
     * mask 0 or 1 sends params as given.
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

        retrofit2.Retrofit.Builder builder = new retrofit2.Retrofit.Builder();
        builder.baseUrl(baseUrl);
        // Scalars is registered before Gson, so a String body is read as plain text instead of
        // being parsed as JSON.
        builder.addConverterFactory(retrofit2.converter.scalars.ScalarsConverterFactory.create());
        builder.addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create(new com.google.gson.Gson()));

        retrofit2.Retrofit retrofit = builder.build();

        try {
            // body() is null for a non-success HTTP status, so the result can be null, while any
            // thrown exception yields the literal "exception".
            request = (String) retrofit.create(ApiService.class).fetch(mUrl, mParams).execute().body();
        } catch (Exception e) {
            request = "exception";
            e.printStackTrace();
        }

        return request;
    }
}
