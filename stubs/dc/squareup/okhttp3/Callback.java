// Stand-in for DCloud's repackaged OkHttp (not served by any registry): hands on to the real okhttp3 3.14.9.
package dc.squareup.okhttp3;

import java.io.IOException;

public interface Callback {
    void onFailure(Call call, IOException e);

    void onResponse(Call call, Response response) throws IOException;
}
