// Stand-in for DCloud's UniMP engine (not served by any registry): it runs no mini program,
// it keeps what the app gives it: the init config, the ids it is asked to open and the event callback.
package io.dcloud.feature.sdk;

import android.content.Context;

import io.dcloud.feature.sdk.Interface.IOnUniMPEventCallBack;

import java.util.ArrayList;
import java.util.List;

public class DCUniMPSDK {
    private static final DCUniMPSDK INSTANCE = new DCUniMPSDK();

    private DCSDKInitConfig config;
    private final List<String> openedAppIds = new ArrayList<>();
    private IOnUniMPEventCallBack eventCallBack;

    public static DCUniMPSDK getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, DCSDKInitConfig config) {
        this.config = config;
    }

    public void openUniMP(Context context, String appid) throws Exception {
        openedAppIds.add(appid);
    }

    /** The engine hands each event of a mini program to this callback. */
    public void setOnUniMPEventCallBack(IOnUniMPEventCallBack callBack) {
        this.eventCallBack = callBack;
    }

    public DCSDKInitConfig getInitConfig() {
        return config;
    }

    public List<String> getOpenedAppIds() {
        return openedAppIds;
    }

    public IOnUniMPEventCallBack getEventCallBack() {
        return eventCallBack;
    }
}
