/*
 * 替身 (stand-in)：ShareSDK 授权后的用户资料。
 * 资料由平台名固定得出：用户 id 为 "平台名-user"（如 "Wechat-user"），昵称为 "平台名用户"，
 * 没有头像地址，性别为空。
 */
package cn.sharesdk.framework;

public class PlatformDb {
	private final String platformName;

	PlatformDb(String platformName) {
		this.platformName = platformName;
	}

	public String getUserId() {
		return platformName + "-user";
	}

	public String getUserName() {
		return platformName + "用户";
	}

	public String getUserIcon() {
		return "";
	}

	public String getUserGender() {
		return "";
	}
}
