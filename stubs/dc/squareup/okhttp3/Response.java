// Stand-in for DCloud's repackaged OkHttp (not served by any registry): hands on to the real okhttp3 3.14.9.
package dc.squareup.okhttp3;

import okhttp3.ResponseBody;

public class Response {
    private final okhttp3.Response response;

    Response(okhttp3.Response response) {
        this.response = response;
    }

    public boolean isSuccessful() {
        return response.isSuccessful();
    }

    public ResponseBody body() {
        return response.body();
    }
}
