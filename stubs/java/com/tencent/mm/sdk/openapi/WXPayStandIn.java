/*
 * 替身 (stand-in)：微信支付（计费）。这里没有微信，也没有真的付款。
 * sendReq(PayReq) 记下请求，然后直接打开应用的支付结果页 WXPayEntryActivity（真流程里由微信打开它）；
 * 结果页 handleIntent 时得到一个支付结果（类型 5），答案是“未支付”（errCode -2，用户取消）。
 * 只有测试自己调用 answerPaidOnce() 之后，下一个支付结果才是“已支付”（errCode 0）；应用里没有代码调用它。
 */
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public final class WXPayStandIn {
	/** 应用的支付结果页（包名 com.norlatec.CloudBase.main 下没有 wxapi，结果页在 ui.wxapi 里） */
	static final String PAY_ENTRY_ACTIVITY = "com.norlatec.CloudBase.ui.wxapi.WXPayEntryActivity";
	static final String EXTRA_TYPE = "_wxapi_command_type";
	/** 支付请求/结果的类型 */
	static final int TYPE_PAY = 5;
	static final int ERR_OK = 0;
	static final int ERR_USER_CANCEL = -2;

	private static boolean paidOnce;
	private static PayReq lastPayReq;

	private WXPayStandIn() {
	}

	/** 只给测试调用：下一个支付结果回答“已支付”，只此一次 */
	public static synchronized void answerPaidOnce() {
		paidOnce = true;
	}

	/** 最近一次 sendReq 的支付请求，没有时为 null */
	public static synchronized PayReq lastPayReq() {
		return lastPayReq;
	}

	private static synchronized void record(PayReq req) {
		lastPayReq = req;
	}

	private static synchronized boolean takePaid() {
		boolean paid = paidOnce;
		paidOnce = false;
		return paid;
	}

	/** WXAPIFactory 给出的 IWXAPI */
	static class Api implements IWXAPI {
		private final Context context;

		Api(Context context) {
			this.context = context;
		}

		@Override
		public boolean registerApp(String appId) {
			return true;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			// Other request types give false and open nothing, while the real SDK passes them to
			// WeChat.
			if (!(req instanceof PayReq)) {
				return false;
			}
			PayReq payReq = (PayReq) req;
			record(payReq);
			Intent intent = new Intent();
			intent.setClassName(context, PAY_ENTRY_ACTIVITY);
			intent.putExtra(EXTRA_TYPE, TYPE_PAY);
			if (!(context instanceof Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(intent);
			return true;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			if (intent == null || intent.getIntExtra(EXTRA_TYPE, 0) != TYPE_PAY) {
				return false;
			}
			// Only errCode is carried, while the SDK's result also brings errStr and prepayId from
			// WeChat.
			PayResp resp = new PayResp();
			if (takePaid()) {
				resp.errCode = ERR_OK;
			} else {
				resp.errCode = ERR_USER_CANCEL;
			}
			handler.onResp(resp);
			return true;
		}
	}
}
