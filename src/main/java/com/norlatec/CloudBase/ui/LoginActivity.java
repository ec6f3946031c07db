/*
 * Runs the login screen, which offers phone-and-password login and third-party sign-in through
 * ShareSDK's QQ, Wechat and SinaWeibo platforms. On success it saves the server's reply and opens
 * ActivityMain. Password login sends a Gson-serialized Salesman to WapConstant.LOGINSTRING, and
 * mHandler reads the reply. Third-party sign-in goes through actionListener, which sends the
 * platform user id to WapConstant.LOGINTHIRD; thirdLoginHandler reads that reply. A separate
 * Tencent path runs loginListener, then initOpenidAndToken, then UserInfo, then listener, then
 * handler, and only fills the avatar and nickname views.
 */
package com.norlatec.CloudBase.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.pritatia.utils.network.NetWorkUtil;
import cn.pritatia.utils.util.ImageDownloadTask;

import com.norlatec.CloudBase.bean.Salesman;
import com.norlatec.CloudBase.comm.BaseActivity;
import com.norlatec.CloudBase.main.R;
import com.norlatec.CloudBase.utils.Constant;
import com.norlatec.CloudBase.utils.DateSharedPreferences;
import com.norlatec.CloudBase.utils.WapConstant;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @describe登陆页面
 * 
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener{
	private Button login_btn;
	private TextView resign,username;
	private EditText user,pwd;
	private DateSharedPreferences dateSharedPreferences;
	private SharedPreferences sp;
	private ImageView useqqlogin,usewxlogin,usewblogin,userimage;

	private UserInfo userInfo;
	private Tencent mTencent;
	/**
	 * One listener is shared by all three platform buttons. ShareSDK calls onComplete after
	 * authorize() succeeds, with that platform's user data held in its PlatformDb.
	 */
	PlatformActionListener actionListener = new PlatformActionListener() {

		@Override
		public void onError(Platform arg0, int arg1, Throwable arg2) {
			Log.e("TAG", "onError:"+arg2.getMessage());
		}
		
		@Override
		public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
			
			if (arg2 != null) {
				Toast.makeText(LoginActivity.this, arg2.toString(), Toast.LENGTH_SHORT).show();
				Log.e("TAG", arg2.toString()+"--------------");
			}
			PlatformDb platDB = arg0.getDb();
			// 打印获取的数据
			Log.e("TAG", platDB.getUserGender()+"--------------");
			Log.e("TAG", platDB.getUserIcon()+"--------------");
			Log.e("TAG", platDB.getUserId()+"--------------");
			Log.e("TAG", platDB.getUserName()+"--------------");
			HashMap<String, Object> params = new HashMap<String, Object>();
			Salesman saleman = new Salesman();
			// The platform's user id is the only field set on the Salesman, so the server must
			// identify the third-party account by it alone.
			saleman.setThirdPartyUniqueID(platDB.getUserId().toString().trim());
			params.put("salesbean", Constant.getGson().toJson(saleman));
			NetWorkUtil.getInstance().startOneHttpRequestWithParams(
					LoginActivity.this, thirdLoginHandler,
					WapConstant.LOGINTHIRD, params, true, "登陆中...");
			ImageDownloadTask downloadTask = new ImageDownloadTask(LoginActivity.this);
			// The avatar and name are shown at once, before the server's login reply arrives.
			downloadTask.execute(platDB.getUserIcon(), userimage ,"");
			username.setText(platDB.getUserName());
			// This is called only after every PlatformDb value above has been read, so those
			// values are already captured when the account is removed.
			arg0.removeAccount(true);
			

			
		}
		
		@Override
		public void onCancel(Platform arg0, int arg1) {
			Log.e("TAG", "onCancel------------------");
		}
	};
	/**
	 * On a non-empty response it stores the token and openid on mTencent, then requests the
	 * profile, which is delivered to listener.
	 */
	IUiListener loginListener = new BaseUiListener() {
		@Override
		protected void doComplete(JSONObject values) {
			Log.d("SDKQQAgentPref", "AuthorSwitch_SDK:" + SystemClock.elapsedRealtime());
			initOpenidAndToken(values);
			
			userInfo = new UserInfo(LoginActivity.this, mTencent.getQQToken());
			userInfo.getUserInfo(listener);
		}
	};
	
	IUiListener listener = new IUiListener() {

		@Override
		public void onError(UiError arg0) {
			
		}

		@Override
		public void onComplete(Object arg0) {
			// The profile is handed to handler as a message with what 0, so the view updates run
			// inside handler.handleMessage.
			Message message = handler.obtainMessage();
			message.what = 0;
			message.obj = arg0;
			handler.sendMessage(message);
			
		}

		@Override
		public void onCancel() {
			
		}
		
	};
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what==0) {
				JSONObject json = (JSONObject) msg.obj;
				
				try {
					ImageDownloadTask downloadTask = new ImageDownloadTask(LoginActivity.this);
					// getString throws JSONException when "figureurl_qq_2" is absent, which also
					// skips the nickname. optString gives an empty string for a missing
					// "nickname".
					downloadTask.execute(json.getString("figureurl_qq_2"), userimage ,"");
					username.setText(json.optString("nickname"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		
	};
	private Handler thirdLoginHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			JSONObject obj;
			// A reply is taken as this request's only when msg.what equals the hash code of the
			// URL constant it was sent with.
			if (msg.obj != null
					&& msg.what == WapConstant.LOGINTHIRD.hashCode()) {
				try {
					obj = new JSONObject(msg.obj.toString());
					// Success is detected only by the text "sid" appearing anywhere in the reply.
					// Any other reply is shown raw in a toast.
					if (obj.toString().contains("sid")) {
						Toast.makeText(LoginActivity.this, R.string.success_longin,
								Toast.LENGTH_LONG).show();
						// MyCommissionActivity later reads this saved JSON back through getLogin
						// and parses it into a Salesman.
						dateSharedPreferences.saveLogin(LoginActivity.this,obj.toString());
						Log.e("zhangsan", obj.toString());
						// 登陆成功，跳转页面
						Intent intent = new Intent(LoginActivity.this, ActivityMain.class);
						startActivity(intent);
						finish();

					} else {
						Toast.makeText(LoginActivity.this, msg.obj.toString(),
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		dateSharedPreferences = DateSharedPreferences.getInstance();
		sp = getSharedPreferences("userInfo", MODE_PRIVATE);
		// mTencent must exist before loginListener or initOpenidAndToken runs, because both use
		// it.
		mTencent = Tencent.createInstance("222222", LoginActivity.this);
		InitView();
	}
	private void InitView(){
		login_btn = (Button) findViewById(R.id.login_btn);
		login_btn.setOnClickListener(this);
		resign = (TextView) findViewById(R.id.resign);
		resign.setOnClickListener(this);
		user = (EditText) findViewById(R.id.user);
		pwd = (EditText) findViewById(R.id.pwd);
		useqqlogin = (ImageView) findViewById(R.id.useqqlogin);
		usewxlogin = (ImageView) findViewById(R.id.usewxlogin);
		usewblogin = (ImageView) findViewById(R.id.usewblogin);
		useqqlogin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//获取实例
				Platform qqPlatform = ShareSDK.getPlatform(LoginActivity.this, QQ.NAME);
				// Any account already stored for the platform is removed first, so authorize()
				// always starts a new sign-in and actionListener receives fresh data.
				if (qqPlatform.isValid()) {
					qqPlatform.removeAccount();
				}
				//设置监听器
				qqPlatform.setPlatformActionListener(actionListener);
				//进行验证
				qqPlatform.authorize();
			}
		});
		
		usewxlogin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//获取实例
				Platform wxPlatform = ShareSDK.getPlatform(LoginActivity.this, Wechat.NAME);
				if (wxPlatform.isValid()) {
					wxPlatform.removeAccount();
				}
				//设置监听器
				wxPlatform.setPlatformActionListener(actionListener);
				//进行验证
				wxPlatform.authorize();
				Log.e("zhangsan", "onclick");
				
			}
		});
		
		usewblogin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Platform wbPlatform = ShareSDK.getPlatform(LoginActivity.this, SinaWeibo.NAME);
				if (wbPlatform.isValid()) {
					wbPlatform.removeAccount();
				}
				//设置监听器
				wbPlatform.setPlatformActionListener(actionListener);
				//进行验证
				wbPlatform.authorize();
				
			}
		});
		userimage = (ImageView) findViewById(R.id.userimage);
		username = (TextView) findViewById(R.id.username);
	}
	

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so that later getIntent() calls return the newest one.
		setIntent(intent);
	}
	
	/**
	 * If any of the three keys is missing, getString throws and the exception is swallowed,
	 * leaving mTencent unchanged. Values are applied only when all three are non-empty.
	 */
	public void initOpenidAndToken(JSONObject jsonObject) {
		try {
			String token = jsonObject.getString("access_token");
			String expires = jsonObject.getString("expires_in");
			String openId = jsonObject.getString("openid");
			if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
					&& !TextUtils.isEmpty(openId)) {
				mTencent.setAccessToken(token, expires);
				mTencent.setOpenId(openId);
			}
		} catch(Exception e) {
		}
	}
	/**
	 * A null response or an empty JSON object counts as failure. Otherwise it logs the Tencent
	 * session out and then calls doComplete, which subclasses override to act on the data.
	 */
	class BaseUiListener implements IUiListener {

		@Override
		public void onComplete(Object response) {
			Log.e("TAG", String.valueOf(response));
			if (null == response) {
				Toast.makeText(LoginActivity.this, "登录失败。。。", Toast.LENGTH_SHORT).show();
			
			} else {
				JSONObject jsonResponse = (JSONObject) response;
				if (null != jsonResponse && jsonResponse.length()==0) {
					Toast.makeText(LoginActivity.this, "登录失败。。。", Toast.LENGTH_SHORT).show();
					
				}else {
					Toast.makeText(LoginActivity.this, "登录成功。。。", Toast.LENGTH_SHORT).show();
					mTencent.logout(LoginActivity.this);
					doComplete((JSONObject)response);
				}
			}
		}

		protected void doComplete(JSONObject values) {

		}

		@Override
		public void onError(UiError e) {
		
		}

		@Override
		public void onCancel() {
		
		}

	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_btn:
			HashMap<String, Object> params = new HashMap<String, Object>();
			Salesman sale = new Salesman();
			sale.setPhone(user.getText().toString().trim());
			sale.setPassWord(pwd.getText().toString().trim());
			// The phone is checked before the password, so only the first empty field is reported
			// and no request is sent.
			if (TextUtils.isEmpty(sale.getPhone())) {
				Toast.makeText(this, R.string.errorphone, Toast.LENGTH_LONG).show();
			} else if (TextUtils.isEmpty(sale.getPassWord())) {
				Toast.makeText(this, R.string.errorpass, Toast.LENGTH_LONG).show();
			} else {
				params.put("salesbean", Constant.getGson().toJson(sale));
				NetWorkUtil.getInstance().startOneHttpRequestWithParams(LoginActivity.this, mHandler, WapConstant.LOGINSTRING, params, true, "登录中...");
			}
			break;
		case R.id.resign:
			Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
			// RegisterActivity is started with request code 200.
			startActivityForResult(intent,200);
			forword();
			break;
		default:
			break;
		}
	}
	
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			JSONObject obj;
			if (msg.obj != null
					&& msg.what == WapConstant.LOGINSTRING.hashCode()) {
				try {
					obj = new JSONObject(msg.obj.toString());
				// Success means the "result" object's text contains "sid", and only that object is
				// saved. If "result" is missing, optJSONObject returns null, the toString call
				// throws, and the catch below handles it.
				if (obj.optJSONObject("result").toString().contains("sid")) {
					// 登陆成功，跳转页面
					dateSharedPreferences.saveLogin(LoginActivity.this,obj.optJSONObject("result").toString());
					Intent intent = new Intent();
					intent.setClass(LoginActivity.this, ActivityMain.class);
					startActivity(intent);
					finish();
				} 

				} catch (Exception e) {
					// Shows the raw reply from just after its first ':' up to, but not including,
					// its last character. For example, {"msg":"bad"} gives "bad" with its quotes.
					Toast.makeText(LoginActivity.this,
							msg.obj.toString().substring(msg.obj.toString().indexOf(":")+1,msg.obj.toString().length()-1), Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}
			}
		}
	};
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 拦截返回键
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back sends the whole task to the background instead of finishing, so the login
			// screen is still there when the user returns.
			moveTaskToBack(false);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
