/*
 * Logs its local class name at error level when created and sets no content view.
 */
package com.norlatec.CloudBase.ui;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

public class NewsActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("devlog", getLocalClassName());
	}
}
