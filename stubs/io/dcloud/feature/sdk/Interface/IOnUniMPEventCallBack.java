// Stand-in for DCloud's UniMP event callback type (not served by any registry).
package io.dcloud.feature.sdk.Interface;

import io.dcloud.feature.unimp.DCUniMPJSCallback;

public interface IOnUniMPEventCallBack {
    void onUniMPEventReceive(String uniAppId, String event, Object data, DCUniMPJSCallback callback);
}
