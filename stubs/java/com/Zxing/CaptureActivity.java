/*
 * 替身 (stand-in)：二维码扫描界面（真扫描要用相机这台设备，这里没有）。
 * 打开即以 RESULT_CANCELED 结束，RegisterActivity 收到“未扫描”。
 */
package com.Zxing;

import android.app.Activity;
import android.os.Bundle;

public class CaptureActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_CANCELED);
		finish();
	}
}
