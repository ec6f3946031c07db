/*
 * Changes the password. submit() checks the three fields, then sends the current password inside a
 * minimal salesman JSON together with the new one, with a progress text. The reply reaches the
 * handler field, which toasts the server's result text. On success it also rewrites the passWord
 * key of the stored login JSON so later automatic logins use the new value, sets RESULT_OK and
 * closes the screen.
 */
package com.norlatec.CloudBase.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cn.pritatia.utils.network.NetWorkUtil;

import com.norlatec.CloudBase.bean.Salesman;
import com.norlatec.CloudBase.comm.BaseActivity;
import com.norlatec.CloudBase.main.R;
import com.norlatec.CloudBase.utils.Constant;
import com.norlatec.CloudBase.utils.DateSharedPreferences;
import com.norlatec.CloudBase.utils.Utils;
import com.norlatec.CloudBase.utils.WapConstant;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 修改密码
 */
public class UpdatePwd extends BaseActivity {

	private EditText oldpass;
	private EditText newpass;
	private EditText newpassto;
	private DateSharedPreferences dsp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.updatepwd);
		dsp = DateSharedPreferences.getInstance();
		oldpass = (EditText) findViewById(R.id.oldpass);
		newpass = (EditText) findViewById(R.id.newpass);
		newpassto = (EditText) findViewById(R.id.newpassto);
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});
		findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
	}

	private void submit() {
		String oldPass = oldpass.getText().toString().trim();
		String newPass = newpass.getText().toString().trim();
		String newPassTo = newpassto.getText().toString().trim();
		// Inputs are trimmed first, so spaces around a password are dropped and a field holding
		// only spaces counts as empty.
		if (TextUtils.isEmpty(oldPass)) {
			Toast.makeText(this, "请输入原密码", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(newPass)) {
			Toast.makeText(this, "请输入新密码", Toast.LENGTH_SHORT).show();
		} else if (!newPass.equals(newPassTo)) {
			Toast.makeText(this, "两次输入的新密码不一致", Toast.LENGTH_SHORT).show();
		} else {
			Salesman login = Utils.getSalesman(this);
			// A fresh object is sent instead of the stored one, so the JSON carries sid, phone and
			// the old password, plus the remaining number fields at zero. Null strings are left
			// out under Gson's defaults.
			Salesman sale = new Salesman();
			sale.setSid(login.getSid());
			sale.setPhone(login.getPhone());
			sale.setPassWord(oldPass);
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("salesbean", Constant.getGson().toJson(sale));
			params.put("newPass", newPass);
			NetWorkUtil.getInstance().startOneHttpRequestWithParams(this, handler,
					WapConstant.UPDATEPASS, params, true, "提交中...");
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The reply only counts when its code is the hashCode of the UPDATEPASS URL, the same
			// way NetWorkUtil reports every request.
			if (msg.what != WapConstant.UPDATEPASS.hashCode() || msg.obj == null) {
				return;
			}
			try {
				JSONObject obj = new JSONObject(msg.obj.toString());
				Toast.makeText(UpdatePwd.this, obj.optString("result"), Toast.LENGTH_SHORT).show();
				if (obj.optInt("success") == 1) {
					// 保存新密码，之后的自动登录用它
					JSONObject login = new JSONObject(dsp.getLogin(UpdatePwd.this));
					// The field is read again here rather than taken from a captured value, so if
					// the user edited it while the request was running, the edited text is what
					// gets saved.
					login.put("passWord", newpass.getText().toString().trim());
					dsp.saveLogin(UpdatePwd.this, login.toString());
					setResult(RESULT_OK);
					back();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
}
