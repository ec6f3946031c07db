/*
 * 替身 (stand-in)：微信 SDK 的请求/结果回调（计费替身的一部分，见 WXPayStandIn）。
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {

	void onReq(BaseReq req);

	void onResp(BaseResp resp);
}
