/*
 * 替身 (stand-in)：微信 SDK 的工厂（计费替身的一部分，见 WXPayStandIn）。
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId) {
		// Ignores appId and checkSignature.
		return new WXPayStandIn.Api(context);
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new WXPayStandIn.Api(context);
	}
}
