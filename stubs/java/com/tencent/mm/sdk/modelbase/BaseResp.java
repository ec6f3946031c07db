/*
 * 替身 (stand-in)：微信 SDK 回给应用的结果的基类（计费替身的一部分，见 WXPayStandIn）。
 * errCode 为 0 表示成功，-2 表示用户取消。
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
	public int errCode;

	/** 结果类型，支付为 5 */
	public abstract int getType();
}
