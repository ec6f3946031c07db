/*
 * 替身 (stand-in)：ShareSDK 的第三方平台（QQ、微信、新浪微博）授权。
 * authorize() 在调用线程上立即完成，用户信息由平台名得出（见 PlatformDb），
 * 应用的第三方登录随后照常请求服务器。
 */
package cn.sharesdk.framework;

import android.content.Context;

public class Platform {
	/** 回调里的动作号：授权 */
	private static final int ACTION_AUTHORIZING = 1;

	private final String name;
	private PlatformActionListener listener;
	private PlatformDb db;

	Platform(Context context, String name) {
		this.name = name;
	}

	/** 是否已授权 */
	public boolean isValid() {
		return db != null;
	}

	/** 注销授权 */
	public void removeAccount() {
		db = null;
	}

	public void removeAccount(boolean removeCookie) {
		removeAccount();
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/** 立即授权成功 */
	public void authorize() {
		// Succeeds at once on the caller's thread; ShareSDK runs the platform's login flow first.
		db = new PlatformDb(name);
		if (listener != null) {
			listener.onComplete(this, ACTION_AUTHORIZING, null);
		}
	}

	public PlatformDb getDb() {
		return db != null ? db : new PlatformDb(name);
	}
}
