/*
 * Holds the WeChat app id and the merchant account, key and secret values as compile-time
 * constants; PARTNER_ID repeats the MCH_ID value.
 */
package com.norlatec.CloudBase.comm;

public class Constants {

	public static final String APP_ID = "YOUR_WECHAT_APP_ID";//微信appid

	public static final String API_KEY = "YOUR_API_KEY"; //商家API_KEY
	public static final String MCH_ID = "YOUR_MCH_ID"; //商家账户(MCHID)
	public static final String PARTNER_ID = "YOUR_MCH_ID"; //商家账户(MCHID)

	public static final String APP_KEY = "YOUR_APP_KEY";//商家KEY
	public static final String APP_SECRET = "YOUR_APP_SECRET";//商家密匙

}
