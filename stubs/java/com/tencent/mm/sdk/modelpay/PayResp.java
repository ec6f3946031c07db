/*
 * 替身 (stand-in)：微信支付结果（计费替身的一部分，见 WXPayStandIn）。
 */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * Lacks SDK fields such as prepayId.
 */
public class PayResp extends BaseResp {
	@Override
	public int getType() {
		return 5;
	}
}
