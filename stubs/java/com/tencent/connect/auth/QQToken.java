/*
 * 替身 (stand-in)：腾讯 QQ SDK 的登录令牌（Tencent.getQQToken 的返回类型）。
 */
package com.tencent.connect.auth;

import android.text.TextUtils;

public class QQToken {
	private String accessToken;
	private String openId;

	public void setAccessToken(String accessToken, String expiresIn) {
		// expiresIn is dropped, so tokens never expire here, unlike the SDK's.
		this.accessToken = accessToken;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public String getOpenId() {
		return openId;
	}

	/** 有令牌和 openid 才算有效 */
	public boolean isSessionValid() {
		return !TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(openId);
	}
}
