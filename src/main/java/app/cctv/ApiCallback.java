package app.cctv;

/**
 * Fire-and-forget callback; neither the response nor the failure is acted on.
 */
public final class ApiCallback implements k.d_2<String> {
    @Override
    public void a(k.b<String> call, Throwable t) {
        String msg = "api onFailure:" + t;
    }

    @Override
    public void b(k.b<String> call, k.n<String> response) {
        String msg = "api onResponse:" + response;
    }
}
