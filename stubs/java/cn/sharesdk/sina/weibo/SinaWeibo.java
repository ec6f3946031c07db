/*
 * 替身 (stand-in)：ShareSDK 的 SinaWeibo 平台，只有平台名 NAME（给 ShareSDK.getPlatform 用）。
 */
package cn.sharesdk.sina.weibo;

public class SinaWeibo {
	public static final String NAME = "SinaWeibo";
}
