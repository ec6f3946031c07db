/*
 * 替身 (stand-in)：ShareSDK 的 Wechat 平台，只有平台名 NAME（给 ShareSDK.getPlatform 用）。
 */
package cn.sharesdk.wechat.friends;

public class Wechat {
	public static final String NAME = "Wechat";
}
