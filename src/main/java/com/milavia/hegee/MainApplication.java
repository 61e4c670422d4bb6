/*
 * Sets up the app process: MultiDex is installed while the base context is attached, then onCreate
 * initializes the uni-mini-program SDK and the Umeng analytics SDK. The static context returned by
 * getContext is assigned in attachBaseContext, so it is available before onCreate runs. Umeng
 * pre-initialization always runs, but full Umeng reporting starts only when the stored ISPROTOCOL
 * flag is 1.
 */
package com.milavia.hegee;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

import com.blankj.utilcode.util.SPStaticUtils;
import com.milavia.hegee.utils.Conts;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import io.dcloud.feature.sdk.DCSDKInitConfig;
import io.dcloud.feature.sdk.DCUniMPSDK;
import io.dcloud.feature.sdk.MenuActionSheetItem;

import java.util.ArrayList;
import java.util.List;

public class MainApplication extends Application {
    private static Context mContext;

    @Override
    public void onCreate() {
        super.onCreate();
        initSdk();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        //启用 MultiDex
        MultiDex.install(base);
        // Assigned here rather than in onCreate, so getContext already returns the application
        // once the base context exists; before that it is null.
        mContext = this;
    }


    private void initSdk() {
        // UNI
        MenuActionSheetItem item = new MenuActionSheetItem("关于", "gy");
        List<MenuActionSheetItem> items = new ArrayList<>();
        items.add(item);
        // Hides the capsule button and adds the single 关于 entry, with identifier gy, to the
        // mini-program menu.
        DCSDKInitConfig config = new DCSDKInitConfig.Builder()
                .setCapsule(false)
                .setMenuDefFontSize("16px")
                .setMenuDefFontColor("#ff00ff")
                .setMenuDefFontWeight("normal")
                .setMenuActionSheetItems(items)
                .setEnableBackground(false)
                .build();
        DCUniMPSDK.getInstance().initialize(this, config);

        //UMENG
        String channel = AnalyticsConfig.getChannel(this);
        UMConfigure.preInit(this, Conts.UMENGID, channel);

        UMConfigure.setProcessEvent(true);//支持多进程打点
        // Reads 0 when the key was never stored. So on a fresh install only preInit runs, and
        // nothing beyond it is set up until the flag becomes 1.
        int isProtocol = SPStaticUtils.getInt("ISPROTOCOL", 0);
        if (isProtocol == 1) {
            //第三个参数为渠道
            UMConfigure.init(this, Conts.UMENGID, channel, 1, "");
            MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
            UMConfigure.setLogEnabled(true);// 开启友盟Log

            MobclickAgent.setCatchUncaughtExceptions(true);// 开启自动捕获保存错误日志
        }
    }

    public static Context getContext() {
        return mContext;
    }
}
