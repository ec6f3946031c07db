/*
 * 替身 (stand-in)：腾讯 QQ SDK 的用户资料查询。
 * 令牌有效时立即在调用线程上回调资料（昵称由 openid 得出，没有头像地址），否则回调错误。
 */
package com.tencent.connect;

import org.json.JSONException;
import org.json.JSONObject;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class UserInfo {
	private final QQToken token;

	public UserInfo(Context context, QQToken token) {
		this.token = token;
	}

	public void getUserInfo(IUiListener listener) {
		if (token == null || !token.isSessionValid()) {
			listener.onError(new UiError(-1, "未登录", null));
			return;
		}
		// Only two fields are set, while the QQ SDK's reply also has others, such as gender.
		JSONObject json = new JSONObject();
		try {
			json.put("nickname", "QQ用户" + token.getOpenId());
			json.put("figureurl_qq_2", "");
		} catch (JSONException e) {
			listener.onError(new UiError(-1, e.getMessage(), null));
			return;
		}
		listener.onComplete(json);
	}
}
