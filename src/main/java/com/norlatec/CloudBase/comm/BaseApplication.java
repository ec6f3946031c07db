/*
 * Application subclass whose onCreate initializes ShareSDK and then the WapConstant server IP once
 * per process, before any activity starts.
 */
package com.norlatec.CloudBase.comm;

import android.app.Application;

import cn.sharesdk.framework.ShareSDK;

import com.norlatec.CloudBase.utils.WapConstant;

/**
 * 
 * 功能描述：应用启动时初始化ShareSDK
 */
public class BaseApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		ShareSDK.initSDK(BaseApplication.this);
		WapConstant.initIP(this);
	}
}
