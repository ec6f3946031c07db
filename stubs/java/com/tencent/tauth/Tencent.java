/*
 * 替身 (stand-in)：腾讯 QQ 登录 SDK 的入口。只有 LoginActivity（未启用的 QQ 登录路径）用到：
 * 保存 appId、令牌和 openid，注销时清掉；不连接任何外部服务。
 */
package com.tencent.tauth;

import android.content.Context;

import com.tencent.connect.auth.QQToken;

public class Tencent {
	private final QQToken qqToken;

	private Tencent(String appId) {
		qqToken = new QQToken();
	}

	public static Tencent createInstance(String appId, Context context) {
		// Gives a new instance on each call, while the SDK reuses one per appId.
		return new Tencent(appId);
	}

	public QQToken getQQToken() {
		return qqToken;
	}

	public void setAccessToken(String accessToken, String expiresIn) {
		qqToken.setAccessToken(accessToken, expiresIn);
	}

	public void setOpenId(String openId) {
		qqToken.setOpenId(openId);
	}

	/** 注销：清掉令牌 */
	public void logout(Context context) {
		qqToken.setAccessToken(null, null);
		qqToken.setOpenId(null);
	}
}
