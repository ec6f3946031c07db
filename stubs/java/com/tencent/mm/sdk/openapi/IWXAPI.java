/*
 * 替身 (stand-in)：微信 SDK 的接口（这里只用于微信支付 = 计费，见 WXPayStandIn）。
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * Lacks SDK methods such as isWXAppInstalled.
 */
public interface IWXAPI {

	boolean registerApp(String appId);

	boolean sendReq(BaseReq req);

	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
