/*
 * 替身 (stand-in)：微信 SDK 发给微信的请求的基类（计费替身的一部分，见 WXPayStandIn）。
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

	/** 请求类型，支付为 5 */
	public abstract int getType();
}
