// Stand-in for DCloud's repackaged OkHttp (not served by any registry): hands on to the real okhttp3 3.14.9.
package dc.squareup.okhttp3;

public class RequestBody {
    final okhttp3.RequestBody body;

    private RequestBody(okhttp3.RequestBody body) {
        this.body = body;
    }

    public static RequestBody create(MediaType contentType, String content) {
        return new RequestBody(okhttp3.RequestBody.create(contentType == null ? null : contentType.mediaType, content));
    }
}
