/*
 * Runs the launch screen. On first use it shows a non-cancelable user-protocol dialog; once
 * consent is stored, it goes straight to agreeProtocol. That method starts a background version
 * check and a five-second countdown shown on the skip button. When the countdown ends or skip is
 * tapped, MainActivity opens only if no version information has arrived. A successful check
 * instead stores versionInfo and shows a non-cancelable update dialog, and the splash then stays
 * open unless goToMainActivity is called with force 1.
 */
package com.milavia.hegee.activity;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.google.gson.JsonParseException;
import com.milavia.hegee.R;
import com.milavia.hegee.base.BaseActivity;
import com.milavia.hegee.bean.ResponseInfo;
import com.milavia.hegee.bean.VersionInfo;
import com.milavia.hegee.dialog.UserProtocolDialog;
import com.milavia.hegee.dialog.VersionUpdateDialog;
import com.milavia.hegee.utils.Conts;

import dc.squareup.okhttp3.Call;
import dc.squareup.okhttp3.Callback;
import dc.squareup.okhttp3.MediaType;
import dc.squareup.okhttp3.OkHttpClient;
import dc.squareup.okhttp3.Request;
import dc.squareup.okhttp3.RequestBody;
import dc.squareup.okhttp3.Response;

import java.io.IOException;

public class SplashActivity extends BaseActivity {

    private Context mContext = this;

    private CountDownTimer timer;

    public static final int MSG_UPDATE_TIME = 1;

    public static final int INTERVAL_TIME = 1000;

    private int mCountDownTime = 5;
    /**
     * Set from the network callback. Once it is non-null, the countdown no longer leaves this
     * screen.
     */
    private VersionInfo versionInfo;
    private int isProtocol = 0;

    @Override
    public int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    public void initView() {
        setStatusFont();
        tvSkip = findViewById(R.id.tv_skip);

        // The value is 0 when the key was never written, which is treated as not yet agreed.
        isProtocol = SPStaticUtils.getInt("ISPROTOCOL", 0);

        if (isProtocol == 0) {
            UserProtocolDialog dialog = new UserProtocolDialog(mContext);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } else {
            agreeProtocol();
        }
    }

    @Override
    public void bindView() {
        tvSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onFinish is called directly so navigation happens at once. cancel then stops the
                // timer so it does not tick or finish again later.
                timer.onFinish();
                timer.cancel();
            }
        });
    }

    private TextView tvSkip;

    public void agreeProtocol() {
        checkVersion();
        //最低显示五秒
        timer = new CountDownTimer(5000, INTERVAL_TIME) {
            public void onTick(long millisUntilFinished) {
                // Rounds the remaining time up to whole seconds. For example, 4001 ms gives
                // (4001+999)/1000 = 5, so the label reads 5s, and 1 ms still reads 1s.
                tvSkip.setText("跳过 " + (millisUntilFinished + 999) / 1000 + "s");
            }

            public void onFinish() {
                goToMainActivity(0);
            }
        }.start();

    }

    public void disagreeProtocol() {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops a pending onFinish from starting MainActivity after this screen is
        // destroyed. The timer is null if agreeProtocol never ran.
        if (timer != null) {
            timer.cancel();
        }
    }

    public void goToMainActivity(int force) {
        // force 0 comes from the countdown and has no effect once versionInfo is set. force 1
        // always opens MainActivity and closes the splash.
        if (versionInfo == null || force == 1) {
            startActivity(new Intent(mContext, MainActivity.class));
            finish();
        }

    }

    public void checkVersion() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The request body is {"versionType":0,"versionCode":<installed code>}, posted to
                // the version path on Conts.versionServer.
                OkHttpClient client = new OkHttpClient();
                MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
                JSONObject jsonObject = new JSONObject();
                try {
                    // 版本类型
                    jsonObject.put("versionType", 0);
                    // 现在的版本号
                    jsonObject.put("versionCode", AppUtils.getAppVersionCode());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                RequestBody body = RequestBody.create(mediaType, String.valueOf(jsonObject));
                Request request = new Request.Builder()
                        .url(Conts.versionServer + "/hegee/sys/version.v2")
                        .post(body)
                        .build();

                client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // A network failure is only logged. versionInfo stays null, so the
                        // countdown still proceeds to MainActivity.
                        Log.e("Hegee-log", e + "");
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        ResponseInfo responseInfo;
                        try {
                            // Malformed JSON ends handling silently, with no dialog shown, and the
                            // countdown then continues normally.
                            responseInfo = GsonUtils.fromJson(response.body().string(),
                                    ResponseInfo.class);
                        } catch (JsonParseException e) {
                            return;
                        }
                        if (responseInfo != null && responseInfo.getCode() == 200 && responseInfo.getData() != null) {
                            // The data is turned back into JSON with fastjson and parsed again
                            // with Gson, turning whatever object ResponseInfo holds into a
                            // VersionInfo.
                            VersionInfo info = GsonUtils.fromJson(
                                    JSONObject.toJSONString(responseInfo.getData()),
                                    VersionInfo.class);
                            if (info != null) {
                                // Assigned before the UI post, so a countdown that ends in between
                                // already sees it and stays on this screen.
                                versionInfo = info;
                                // OkHttp runs this callback off the main thread, so the dialog is
                                // shown through runOnUiThread. The isFinishing check skips the
                                // dialog when the splash is already closing.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (isFinishing()) {
                                            return;
                                        }
                                        VersionUpdateDialog dialog = new VersionUpdateDialog(SplashActivity.this, versionInfo);
                                        dialog.setCancelable(false);
                                        dialog.setCanceledOnTouchOutside(false);
                                        dialog.show();
                                    }
                                });
                            }
                        }
                    }
                });
            }
        }).start();
    }
}
