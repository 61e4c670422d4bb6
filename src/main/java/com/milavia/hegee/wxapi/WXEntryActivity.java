/*
 * Handles WeChat sign-in callbacks entirely through the inherited base activity's behavior.
 */
package com.milavia.hegee.wxapi;

import io.dcloud.feature.oauth.weixin.AbsWXCallbackActivity;

public class WXEntryActivity extends AbsWXCallbackActivity {
	
}
