/*
 * Base for the app's screens. Every subclass that calls super.onCreate records the display density
 * in DateSharedPreferences, and forword/back pair slide animations with opening and closing
 * screens. checkNewApk asks the server for version data without a progress dialog, and its handler
 * compares the reply's versionCode with the installed one. showUpdateDialog then shows the details
 * and, on confirm, opens the download link in whatever app handles it.
 */
package com.norlatec.CloudBase.comm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.pritatia.utils.network.NetWorkUtil;

import com.norlatec.CloudBase.main.R;
import com.norlatec.CloudBase.utils.DateSharedPreferences;
import com.norlatec.CloudBase.utils.WapConstant;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 所有界面的基类：界面切换动画、检查新版本，并保存屏幕密度（BusinessActivity 的弹出框按它算高度）。
 */
public class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The density is stored as text, so 2.0 is saved as "2.0", and readers have to parse it
		// back.
		DateSharedPreferences.getInstance().save(this, "screenDensity",
				String.valueOf(getResources().getDisplayMetrics().density));
	}

	/**
	 * 打开新界面之后调用：新界面从右边推入
	 */
	public void forword() {
		// Call this right after startActivity so the slide applies to that launch.
		overridePendingTransition(R.anim.view_push_left_in, R.anim.view_push_left_out);
	}

	/**
	 * 关闭当前界面，反向动画
	 */
	public void back() {
		finish();
		// This comes after finish() because overridePendingTransition affects the transition that
		// was just requested.
		overridePendingTransition(R.anim.view_push_right_in, R.anim.view_push_right_out);
	}

	/**
	 * 向服务器查询最新版本，比本机新则弹出更新框
	 * 
	 * @param userAsked
	 *            用户主动检查：没有新版本时提示已是最新版本
	 */
	public void checkNewApk(final boolean userAsked) {
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// NetWorkUtil reports results with a message code equal to the request URL's
				// hashCode, so messages with other codes and empty replies are ignored.
				if (msg.what != WapConstant.READ_VERSION.hashCode() || msg.obj == null) {
					return;
				}
				try {
					JSONObject result = new JSONObject(msg.obj.toString()).optJSONObject("result");
					PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
					// A missing result object, or a server versionCode that is not higher, counts
					// as up to date: server 12 against installed 12 shows no dialog. optInt gives
					// 0 for a missing key, so in that case no update is offered.
					if (result != null && result.optInt("versionCode") > info.versionCode) {
						showUpdateDialog(result, info.versionName);
					} else if (userAsked) {
						Toast.makeText(BaseActivity.this, "已是最新版本", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					// Unparsable JSON or a failed package lookup is only logged, so the user sees
					// nothing even when userAsked is true.
					e.printStackTrace();
				}
			}
		};
		NetWorkUtil.getInstance().startOneHttpRequestWithParamsWithoutShowProgress(this, handler,
				WapConstant.READ_VERSION, new HashMap<String, Object>());
	}

	private void showUpdateDialog(JSONObject result, String currentName) {
		// The reply can arrive after the screen has started closing; in that case no dialog is
		// attached to the closing window.
		if (isFinishing()) {
			return;
		}
		final String path = result.optString("path");
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_main_info, null);
		((TextView) view.findViewById(R.id.tv_dialog_title)).setText(result.optString("title"));
		((TextView) view.findViewById(R.id.tv_dialog_message)).setText(result.optString("content"));
		((TextView) view.findViewById(R.id.tv_dialog_vname)).setText("新版本：" + result.optString("versionName")
				+ "（当前版本：" + currentName + "）");
		((TextView) view.findViewById(R.id.tv_dialog_apksize)).setText("大小：" + result.optString("size"));
		final AlertDialog dialog = new AlertDialog.Builder(this).setView(view).create();
		view.findViewById(R.id.btn_update_yes).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// 下载地址 = 服务器地址 + 服务器给的路径
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(WapConstant.IP + path));
				startActivity(intent);
			}
		});
		view.findViewById(R.id.btn_update_no).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
}
