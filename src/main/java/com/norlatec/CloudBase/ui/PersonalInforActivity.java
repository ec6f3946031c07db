/*
 * Shows the logged-in salesman's profile, read from the login JSON stored in preferences. onCreate
 * parses salesman, prepares sharing, binds and fills the views through findViews and sets
 * listeners. It then starts a thread that downloads the head picture and posts the bytes to
 * mHandler with arg1 set to LOAD_HEAD. The handler decodes the bytes on the UI thread, shows the
 * picture and saves it under Utils.savePath, where later findViews calls pick up the cached file.
 * The edit screen is started with request code 101, and a RESULT_OK reply reruns findViews to
 * refresh the texts.
 */
package com.norlatec.CloudBase.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.pritatia.utils.util.ImageUtil;

import com.norlatec.CloudBase.bean.Salesman;
import com.norlatec.CloudBase.comm.BaseActivity;
import com.norlatec.CloudBase.main.R;
import com.norlatec.CloudBase.utils.Constant;
import com.norlatec.CloudBase.utils.DateSharedPreferences;
import com.norlatec.CloudBase.utils.GetDataFromWeb;
import com.norlatec.CloudBase.utils.Utils;
import com.norlatec.CloudBase.utils.WapConstant;

import java.io.File;
import java.io.IOException;

/*
 * 主界面的我tab中的　个人信息
 */

public class PersonalInforActivity extends BaseActivity {
	private ImageView iv_back, head_1;
	private boolean isload = false;
	private ImageView imageView;
	private TextView realname, sex, phone, workaddress, business, tv_edit,
			xuanyan_1, tiyan_1, tvshare;
	private DateSharedPreferences dsp;
	private Salesman salesman;
	private LinearLayout linqrcode;
	/**
	 * Sent in msg.arg1, not msg.what.
	 */
	private static final int LOAD_HEAD = 1;// 加载头像
	private OnekeyShare oks;

	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Dispatch uses arg1; LOAD_HEAD is the only case handled, and other values do nothing.
			int i = msg.arg1;
			System.out.println(i);
			switch (i) {
			// 加载头像
			case LOAD_HEAD:
				// Null bytes from a failed download leave whatever picture is already shown.
				byte[] date = (byte[]) msg.obj;
				if (date != null) {
					// Downloaded bytes are shown at once and written under Utils.savePath so that
					// findViews can load the picture from the local file.
					isload = true;
					Bitmap bitmap = BitmapFactory.decodeByteArray(date, 0,
							date.length);
					head_1.setImageBitmap(bitmap);
					try {
						ImageUtil.save(
								bitmap,
								new File(Utils.savePath, salesman.getHeadPic()));
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personalview);
		dsp = DateSharedPreferences.getInstance();
		salesman = Constant.getGson().fromJson(dsp.getLogin(this),
				Salesman.class);
		// The SDK is initialised before the share object is created and before any share click can
		// use it.
		ShareSDK.initSDK(this);
		
		oks = new OnekeyShare();
		findViews();
		setListeners();

		// The download runs off the UI thread; its result goes back through mHandler because views
		// may only be changed on the UI thread.
		new Thread(new Runnable() {

			@Override
			public void run() {
				GetDataFromWeb get = new GetDataFromWeb(
						PersonalInforActivity.this);
				if (salesman.getHeadPic() != null) {
					byte[] date = get.getData("http://"
							+ WapConstant
									.getHttpServer_HOST(PersonalInforActivity.this)
							+ salesman.getHeadPic());
					Message msg = mHandler.obtainMessage();
					msg.obj = date;
					msg.arg1 = LOAD_HEAD;
					mHandler.sendMessage(msg);
				}

			}
		}).start();
	}

	/*
	 * 获取控件和赋值
	 */
	public void findViews() {
		// Re-parses the stored login on every call, so a rerun after editing shows whatever the
		// preferences hold at that moment.
		dsp = DateSharedPreferences.getInstance();
		salesman = Constant.getGson().fromJson(dsp.getLogin(this),
				Salesman.class);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_edit = (TextView) findViewById(R.id.tv_edit);
		realname = (TextView) findViewById(R.id.realname);
		realname.setText(salesman.getRealName());
		sex = (TextView) findViewById(R.id.sex);
		sex.setText(salesman.getSex());
		phone = (TextView) findViewById(R.id.phone);
		phone.setText(salesman.getPhone());
		workaddress = (TextView) findViewById(R.id.workaddress);
		workaddress.setText(salesman.getWorkAddr());
		imageView = (ImageView) findViewById(R.id.imageView);
		xuanyan_1 = (TextView) findViewById(R.id.xuanyan_1);
		// A null record or testimonial is shown as empty text.
		if (salesman.getRecord() == null) {
			xuanyan_1.setText("");
		} else {
			xuanyan_1.setText(salesman.getRecord());
		}
		tiyan_1 = (TextView) findViewById(R.id.tiyan_1);
		if (salesman.getExperienceTestimonials() == null) {
			tiyan_1.setText("");
		} else {
			tiyan_1.setText(salesman.getExperienceTestimonials());
		}
		head_1 = (ImageView) findViewById(R.id.iv_head_2);

		// A cached picture is shown at once, before the background download finishes; without a
		// cached file the view keeps its layout default.
		File file = new File(Utils.savePath + salesman.getHeadPic());
		if (file.exists()) {
			head_1.setImageBitmap(BitmapFactory.decodeFile(Utils.savePath
					+ salesman.getHeadPic()));
		}

		tvshare = (TextView) findViewById(R.id.tvshare);// 分享
		business = (TextView) findViewById(R.id.business);// 业务员名片
		linqrcode = (LinearLayout) findViewById(R.id.linqrcode);
	}

	/*
	 * 点击事件
	 */
	public void setListeners() {
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				back();
			}
		});
		/*
		 * 编辑
		 */
		tv_edit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(PersonalInforActivity.this,
						EditDate.class);
				// Request code 101 is the one onActivityResult checks.
				startActivityForResult(intent, 101);
				forword();
			}
		});
		
		/*
		 * 分享
		 */
		
		tvshare.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			// Sharing needs the QR code image already cached at savePath plus its qrcode path;
			// without the file only a toast appears.
			File file = new File(Utils.savePath + salesman.getQrcode());
			if(!file.exists()){
				Toast.makeText(PersonalInforActivity.this, "识别码获取失败!", Toast.LENGTH_SHORT).show();
			} else{
				// 关闭sso授权
				oks.disableSSOWhenAuthorize();
				// title标题
				String URL = "http://"
						+ WapConstant
								.getHttpServer_HOST(PersonalInforActivity.this)
						+ WapConstant.REGISTERFROMJSP;
				oks.setTitle(getString(R.string.share));
				// titleUrl是标题的网络链接
				oks.setTitleUrl(URL);
				String s = "http://"
						+ WapConstant
								.getHttpServer_HOST(PersonalInforActivity.this)
						+ salesman.getQrcode();
				String url = Utils.savePath + salesman.getQrcode();
				// The shared image is the local QR file, and both the title link and the site link
				// point to the REGISTERFROMJSP page on the configured host.
				oks.setImagePath(url);
				// site是分享此内容的网站名称
				oks.setSite(getString(com.example.xlistviewdemo.R.string.app_name));
				// siteUrl是分享此内容的网站地址
				oks.setSiteUrl(URL);
				// 启动分享GUI
				oks.show(PersonalInforActivity.this);
		  }
			}
		});
		business.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
			}
		});
		linqrcode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(PersonalInforActivity.this,
						BusinessActivity.class);
				startActivity(intent);
				forword();
			}
		});
	}

	/**
	 * Only a RESULT_OK reply to request 101 refreshes the profile; every result is still passed to
	 * super.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if ((requestCode == 101) && (resultCode == RESULT_OK)) {
			findViews();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
