/*
 * 替身 (stand-in)：ShareSDK 的 QQ 平台，只有平台名 NAME（给 ShareSDK.getPlatform 用）。
 */
package cn.sharesdk.tencent.qq;

public class QQ {
	public static final String NAME = "QQ";
}
