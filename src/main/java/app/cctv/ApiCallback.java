/*
 * Callback for asynchronous String API calls; each handler only builds a message string from the
 * failure or the response.
 */
package app.cctv;

public final class ApiCallback implements retrofit2.Callback<String> {
    @Override
    public void onFailure(retrofit2.Call<String> call, Throwable t) {
        String msg = "api onFailure:" + t;
    }

    @Override
    public void onResponse(retrofit2.Call<String> call, retrofit2.Response<String> response) {
        String msg = "api onResponse:" + response;
    }
}
