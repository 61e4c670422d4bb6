/*
 * Handles WeChat payment callbacks entirely through the inherited base activity's behavior.
 */
package com.milavia.hegee.wxapi;

import io.dcloud.feature.payment.weixin.AbsWXPayCallbackActivity;

public class WXPayEntryActivity extends AbsWXPayCallbackActivity {
	
}
