/*
 * Acts as a launcher screen that opens the uni-mini-program, listens for events it sends, and
 * closes itself after 5000 ms so the mini-program stays in front. A log event is written to
 * logcat. An openMiniProgram event carrying userName and path is forwarded to WeChat to launch
 * that mini-program. Nothing is set up in initView; everything starts from bindView.
 */
package com.milavia.hegee.activity;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.milavia.hegee.R;
import com.milavia.hegee.base.BaseActivity;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.dcloud.feature.sdk.DCUniMPSDK;
import io.dcloud.feature.sdk.Interface.IOnUniMPEventCallBack;
import io.dcloud.feature.unimp.DCUniMPJSCallback;

public class MainActivity extends BaseActivity {

    private Context mContext = this;
    private String log = "Hegee-LOG";
    private String appid = "__UNI__APPID";

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void initView() {

    }

    @Override
    public void bindView() {
        startUniApp();
    }

    public void startUniApp() {
        try {
            //打开已有小程序
            DCUniMPSDK.getInstance().openUniMP(mContext, appid);

            // Events are matched by name and any other name is ignored. Example: data
            // {"userName":"gh_x","path":"pages/index"} launches that page, while data without
            // userName does nothing.
            DCUniMPSDK.getInstance().setOnUniMPEventCallBack(new IOnUniMPEventCallBack() {
                @Override
                public void onUniMPEventReceive(String uniAppId, String event, Object data, DCUniMPJSCallback callback) {
                    if (event.equals("log")) {
                        Log.i(log, data.toString());
                    } else if (event.equals("openMiniProgram")) {
                        JSONObject jsonObject = JSONObject.parseObject(data.toString());
                        if (jsonObject != null) {
                            if (jsonObject.getString("userName") != null) {
                                String username = jsonObject.getString("userName");
                                // 小程序路径
                                String path = jsonObject.getString("path");
                                openMiniProgram(username, path);
                            }
                        }
                    }
                }
            });

            // If openUniMP or the callback registration throws, this delayed finish is never
            // scheduled and this screen stays open.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    //结束当前主页面，显示小程序main页面
                    finish();
                }
            }, 5000);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    // 微信打开小程序
    public void openMiniProgram(String username, String path) {
        // Creates a fresh IWXAPI for each launch with the app id given here. sendReq then hands
        // the request to WeChat.
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, "WX_APP_ID_PLACEHOLDER");
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        // 小程序原始id
        req.userName = username;
        // 拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.path = path;
        // 0-正式版
        req.miniprogramType = 0;
        // 拉起微信小程序
        api.sendReq(req);
    }
}
