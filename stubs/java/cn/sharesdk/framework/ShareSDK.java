/*
 * 替身 (stand-in)：ShareSDK 第三方登录/分享服务的入口，本工程不含该 SDK。
 * 只有应用调用的 initSDK 与 getPlatform；不连接任何外部服务。
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	/** 替身无需初始化 */
	public static void initSDK(Context context) {
	}

	/** 按平台名（QQ.NAME、Wechat.NAME、SinaWeibo.NAME）取平台 */
	public static Platform getPlatform(Context context, String name) {
		return new Platform(context, name);
	}
}
