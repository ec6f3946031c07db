/*
 * Collects a registration form, checks it in a fixed order and posts it as JSON; on a success
 * reply it logs in with the same phone and password and opens the main screen. A type dialog fills
 * tv_type from items, and a scanner started with request code 100 fills tv_invite with a code
 * parsed in onActivityResult. Registration replies reach mHandler and login replies reach
 * loginHandler, and each ignores any message whose what differs from the hashCode of its request
 * constant. The auto-login rereads edit_phone and userpwd when the reply arrives, so those fields
 * must still hold the registered values.
 */
package com.norlatec.CloudBase.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pritatia.utils.network.NetWorkUtil;

import com.Zxing.CaptureActivity;
import com.norlatec.CloudBase.bean.Salesman;
import com.norlatec.CloudBase.comm.BaseActivity;
import com.norlatec.CloudBase.main.R;
import com.norlatec.CloudBase.utils.Constant;
import com.norlatec.CloudBase.utils.DateSharedPreferences;
import com.norlatec.CloudBase.utils.WapConstant;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class RegisterActivity extends BaseActivity implements
		View.OnClickListener {
	private Button btn_resign;
	private EditText userpwd;
	private EditText edit_phone,realname;
	private ImageView iv_back;
	private CheckBox cb_xieyi;
	private TextView tv_type,tv_invite;
	private DateSharedPreferences dateSharedPreferences;
	/**
	 * A "1" and then exactly ten digits, eleven in all, because matches() needs the whole text to
	 * fit: "13800138000" passes, while "23800138000" and "1380013800" fail.
	 */
	private String phoneRegex = "1[0-9]{10}";
	/**
	 * Index 1 is the only type that needs a scanned invite code before submitting.
	 */
	private String[] items = new String[] {"营销经理","应用用户","整合孵化平台"};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.resign);
		dateSharedPreferences = DateSharedPreferences.getInstance();
		InitView();
	}

	private void InitView() {
		iv_back = (ImageView) findViewById(R.id.back);
		iv_back.setOnClickListener(this);
		edit_phone = (EditText) findViewById(R.id.ph_Edit);
		realname = (EditText) findViewById(R.id.realname);
		userpwd = (EditText) findViewById(R.id.userpwd);
		btn_resign = (Button) findViewById(R.id.resign_btn);
		btn_resign.setOnClickListener(this);
		cb_xieyi =(CheckBox) findViewById(R.id.cb_xieyi);
		tv_type = (TextView) findViewById(R.id.tv_type);
		tv_type.setOnClickListener(this);
		tv_invite = (TextView) findViewById(R.id.tv_invite);
		tv_invite.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			back();
			break;
		case R.id.tv_type:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("请选择注册类型！");   
			builder.setIcon(android.R.drawable.ic_dialog_info);   
			builder.setItems(items, new DialogInterface.OnClickListener() {   
			        public void onClick(DialogInterface arg0, int arg1) {   
			        	// arg1 is the index of the tapped entry, and its label becomes the
			        	// selected type that validation reads.
			        	tv_type.setText(items[arg1]);
			        }   
			});   
			builder.create().show(); 
			break;
		case R.id.tv_invite:
			Intent intent = new Intent(this, CaptureActivity.class);
			// The request code 100 must match the check in onActivityResult, or the scanned code
			// is never read.
			startActivityForResult(intent, 100);
			forword();
			break;
		case R.id.resign_btn:
			// The agreement box is checked before any field is read, so an unticked box blocks
			// registration whatever the form holds.
			if (!cb_xieyi.isChecked()) {
				Toast.makeText(this, R.string.tonyixieyi, Toast.LENGTH_SHORT).show();
				return;
			}

			HashMap<String, Object> params = new HashMap<String, Object>();
			Salesman saleman = new Salesman();
			saleman.setPhone(edit_phone.getText().toString().trim());
			saleman.setRealName(realname.getText().toString().trim());
			saleman.setPassWord(userpwd.getText().toString().trim());
			saleman.setProxytype(tv_type.getText().toString().trim());
			saleman.setInvate(tv_invite.getText().toString().trim());
			
			// The checks run in this order: type, then the invite code for the second type, then
			// phone, name, password and phone format. The first failure shows a toast and returns
			// before any request is sent.
			if (TextUtils.isEmpty(saleman.getProxytype()))
			{
				Toast.makeText(this, "请选择注册类型", Toast.LENGTH_SHORT).show();
				return;
			}else if(tv_type.getText().equals(items[1]) && TextUtils.isEmpty(tv_invite.getText())) 
			{
				Toast.makeText(this, "请扫描邀请人识别码", Toast.LENGTH_SHORT).show();
				return;
			}else if (TextUtils.isEmpty(saleman.getPhone())) {
				Toast.makeText(this, R.string.errorphone, Toast.LENGTH_SHORT).show();
				return;
			} else if (TextUtils.isEmpty(saleman.getRealName())) {
				Toast.makeText(this, R.string.errorrealname, Toast.LENGTH_SHORT).show();
				return;
			} else if (TextUtils.isEmpty(saleman.getPassWord())) {
				Toast.makeText(this, R.string.errorpass, Toast.LENGTH_SHORT).show();
				return;
			}else{
				// 验证输入的手机号是否正确
				Pattern p = Pattern.compile(phoneRegex);
				// This matches the untrimmed field text, unlike the emptiness check above, so a
				// phone number with surrounding spaces fails the format check.
				Matcher m = p.matcher(edit_phone.getText().toString());
				if (!m.matches()) {
					Toast.makeText(this, R.string.Please_enter_correct_phone,
							Toast.LENGTH_SHORT).show();
					return;
				}
			}
			// 参数的key和value		
			params.put("salesbean", Constant.getGson().toJson(saleman));
			NetWorkUtil.getInstance().startOneHttpRequestWithParams(
					RegisterActivity.this, mHandler, WapConstant.REGISTSTRING,
					params, true, "用户注册...");

			break;
		}
	}
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 扫描邀请码的请求
		if (requestCode == 100 && resultCode == RESULT_OK) {
		  // The scanner returns its text in the "code" extra.
		  String code = data.getExtras().getString("code");
		  if((code.indexOf("invate="))!=-1 && code.length() >= code.indexOf("invate=")+7+11)
		  {
		  // Takes the 11 characters after "invate=", the key's length being 7;
		  // "x?invate=13800138000" yields "13800138000". Fewer than 11 characters after the key
		  // count as a wrong code.
		  int start = code.indexOf("invate=")+7;
		   code = code.substring(start, start+11);
			tv_invite.setText(code);//返回的结果代码数
		  }
		  else {
			  Toast.makeText(this, "错误识别码!", Toast.LENGTH_SHORT).show();
		  }
		
		}
		}
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.obj != null && msg.what == WapConstant.REGISTSTRING.hashCode()) {

				// Success is found by a substring in the raw reply text, not by parsing JSON; any
				// other reply is only logged.
				if (msg.obj.toString().contains("注册成功")) {
					Log.e("shijunxing", "注册成功" + msg.obj.toString());

					// 注册成功后自动登录
					HashMap<String, Object> params = new HashMap<String, Object>();
					// The login bean carries only phone and password.
					Salesman sale = new Salesman();
					sale.setPhone(edit_phone.getText().toString().trim());
					sale.setPassWord(userpwd.getText().toString().trim());
					System.out.println("登录数据"+sale.getPhone());
					// 参数的key和value
					params.put("salesbean", Constant.getGson().toJson(sale));
					// 向服务器提交手机号和密码
					NetWorkUtil.getInstance().startOneHttpRequestWithParams(
							RegisterActivity.this, loginHandler,
							WapConstant.LOGINSTRING, params, true, "登录中...");
				} else {
					Log.e("shijunxing", "注册bu成功" + msg.obj.toString());
				}
			}
		};
	};

	private Handler loginHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.obj == null || msg.what != WapConstant.LOGINSTRING.hashCode()) {
				return;
			}
			try {
				JSONObject obj = new JSONObject(msg.obj.toString());
				// A "result" object whose text contains "sid" counts as logged in. A missing
				// "result" gives null, toString throws, and the catch below handles it.
				if (obj.optJSONObject("result").toString().contains("sid")) {
					
					// The result JSON is saved as the login record before ActivityMain opens, and
					// finish() drops this screen from the back stack.
					dateSharedPreferences.saveLogin(
							RegisterActivity.this, obj.optJSONObject("result")
									.toString());
					Intent intent = new Intent();
					intent.setClass(RegisterActivity.this,
							ActivityMain.class);
					startActivity(intent);
					finish();
				} else {
					Toast.makeText(RegisterActivity.this, msg.obj.toString(),
							Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				// Shows the reply between its first colon and its last character:
				// '{"msg":"wrong"}' shows '"wrong"'. With no colon, indexOf gives -1, so the text
				// starts at index 0.
				Toast.makeText(RegisterActivity.this,
						msg.obj.toString().substring(msg.obj.toString().indexOf(":") + 1,
								msg.obj.toString().length()-1), Toast.LENGTH_LONG).show();
				e.printStackTrace();
			}
		}
	};

}
