/*
 * Downloads an APK over HTTP with a shared OkHttp client and streams it into the save directory.
 * It reports progress, success or failure through UpdateCallback. The request is enqueued
 * asynchronously, so every callback fires on an OkHttp worker thread, and callers must move UI
 * work to the main thread themselves.
 */
package com.milavia.hegee.service;

import com.milavia.hegee.utils.Conts;

import dc.squareup.okhttp3.Call;
import dc.squareup.okhttp3.Callback;
import dc.squareup.okhttp3.OkHttpClient;
import dc.squareup.okhttp3.Request;
import dc.squareup.okhttp3.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class UpdateService {

    /**
     * Created on the first download and reused by later ones.
     */
    private static OkHttpClient okHttpClient;

    public static void download(String uri, final String apkName, final UpdateCallback callback) {
        // Asks for an uncompressed body so contentLength matches the bytes actually read and
        // progress can reach 100.
        Request request = new Request.Builder().addHeader("Accept-Encoding", "identity").url(uri).build();
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient();
        }
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure();
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-2xx status or a missing body reports failure before any directory or file
                // is created.
                if (!response.isSuccessful() || response.body() == null) {
                    callback.onFailure();
                    return;
                }
                File file = new File(Conts.apkSavePath);
                if (!file.exists()) {
                    file.mkdirs();
                }
                long total = response.body().contentLength();
                long sum = 0;
                int len;
                byte[] buf = new byte[1024];
                File base = file.getCanonicalFile();
                // The name is resolved against the canonical directory and rejected unless the
                // result stays inside it. This is the same rule the dialog's isInSaveDir applies
                // before installing.
                File apk = new File(base, apkName).getCanonicalFile();
                if (!apk.getPath().startsWith(base.getPath() + File.separator)) {
                    callback.onFailure();
                    return;
                }
                try (InputStream is = response.body().byteStream();
                     FileOutputStream fos = new FileOutputStream(apk);) {
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        // Percentage of bytes so far: with a total of 2048, after the first
                        // 1024-byte read sum is 1024, giving 0.5 * 100 = 50.
                        callback.onProgress((int) ((sum * 1.0f / total) * 100));
                    }
                    fos.flush();
                    callback.onSuccess();
                } catch (Exception e) {
                    // The partial file is removed so the dialog will not later find it and offer
                    // it for install.
                    apk.delete();
                    callback.onFailure();
                }
            }
        });
    }

    public interface UpdateCallback {
        void onSuccess();
        void onProgress(int progress);
        void onFailure();
    }

}
