// Stand-in for DCloud's repackaged OkHttp (not served by any registry): hands on to the real okhttp3 3.14.9.
package dc.squareup.okhttp3;

public class MediaType {
    final okhttp3.MediaType mediaType;

    private MediaType(okhttp3.MediaType mediaType) {
        this.mediaType = mediaType;
    }

    public static MediaType parse(String string) {
        okhttp3.MediaType parsed = okhttp3.MediaType.parse(string);
        return parsed == null ? null : new MediaType(parsed);
    }
}
