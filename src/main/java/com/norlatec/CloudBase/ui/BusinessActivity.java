/*
 * Builds a business-card screen for the logged-in salesman from the login JSON in
 * DateSharedPreferences: name, declaration, testimonial, cached head picture, a QR code and a
 * background image. A worker thread downloads the QR bytes and posts them to mHandler, which shows
 * them and calls setChange. setChange puts an overlay on the rl_code layout, snapshots that
 * layout's drawing cache and writes it to a file named after the QR path. The popup's save action
 * and the share action only look for that file. changindex is shared by setChange, the background
 * handler and saved instance state.
 */
package com.norlatec.CloudBase.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.pritatia.utils.network.NetWorkUtil;
import cn.pritatia.utils.util.ImageDownloadTask;
import cn.pritatia.utils.util.ImageUtil;

import com.norlatec.CloudBase.bean.Qcode;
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
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BusinessActivity extends BaseActivity {
	private ImageView iv_back, iv_query, headimage, headup, qcodeimage;
	private PopupWindow myPoPwindow;
	private TextView tvsave, tvshare, tv_edit, tvname, xuanyan, tiyan;
	private OnekeyShare oks;
	private DateSharedPreferences dsp;
	private RelativeLayout view;
	private Salesman salesman;
	private Bitmap bitmap1;
    private ArrayList<Qcode> systemsInfos ;
    private boolean isrefresh=false;
	/**
	 * Runs on the main thread, so it can touch views. arg1 equal to 1 marks QR bytes from the
	 * worker thread; null bytes skip setChange, so no file is written.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int ishow = msg.arg1;
			System.out.println(ishow);
			switch (ishow) {
			case 1:
				byte[] date = (byte[]) msg.obj;
				if (date != null) {
					Bitmap bitmap = BitmapFactory.decodeByteArray(date, 0,
							date.length);
					iv_query.setImageBitmap(bitmap);
					// Starting at 0 clears any overlay before the first snapshot is saved.
					changindex=0;
					setChange();
				}
				break;
			default:
				break;
			}
		}

	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.business);
		oks = new OnekeyShare();
		systemsInfos = new ArrayList<Qcode>();
		view = (RelativeLayout) findViewById(R.id.rl_code);
        // setChange reads the snapshot through getDrawingCache, which needs caching enabled;
        // measuring with UNSPECIFIED gives the layout its natural size.
        view.setDrawingCacheEnabled(true);
        view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		dsp = DateSharedPreferences.getInstance();

		// The rest of onCreate calls getters on salesman, so the stored login JSON must parse to
		// an object.
		salesman = Constant.getGson().fromJson(
				dsp.getLogin(BusinessActivity.this), Salesman.class);

		iv_query = (ImageView) findViewById(R.id.query);
		qcodeimage = (ImageView) findViewById(R.id.code_img);
		headimage = (ImageView) findViewById(R.id.headimage);
		headup=(ImageView)findViewById(R.id.headup);
		tvname = (TextView) findViewById(R.id.tvname);
		tvname.setText(salesman.getRealName());
		xuanyan = (TextView) findViewById(R.id.xuanyan);
		// The response arrives later in handler, which uses changindex to pick the background from
		// the parsed list.
		loadBGImg();
		if (salesman.getRecord() == null) {
			xuanyan.setText("");
		} else {
			xuanyan.setText(salesman.getRecord());
		}
		tiyan = (TextView) findViewById(R.id.tiyan_2);
		if (salesman.getExperienceTestimonials() == null) {
			tiyan.setText("");
		} else {
			tiyan.setText(salesman.getExperienceTestimonials());
		}

		// Network work runs off the main thread and hands its result to mHandler. If the salesman
		// has no QR path, no message is sent and setChange is never reached from here.
		new Thread(new Runnable() {
			public void run() {
				GetDataFromWeb get = new GetDataFromWeb(BusinessActivity.this);
				if (salesman.getQrcode() != null) {
					byte[] date = get.getData(WapConstant.IP
							+ salesman.getQrcode());
					Message msg = mHandler.obtainMessage();
					msg.obj = date;
					msg.arg1 = 1;
					mHandler.sendMessage(msg);
				}
			}
		}).start();

		// The head picture is only read from the local save directory; if the file is absent,
		// headimage keeps its layout default.
		File file = new File(Utils.savePath + salesman.getHeadPic());
		if (file.exists()) {
			headimage.setImageBitmap(BitmapFactory.decodeFile(Utils.savePath
					+ salesman.getHeadPic()));
		}
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_edit = (TextView) findViewById(R.id.tv_edit);
		setListeners();
	}

	/**
	 * 0 means no overlay, 1 the app icon and 2 the head picture. The same value also indexes the
	 * list of downloaded backgrounds.
	 */
	private int changindex = 0;

	/**
	 * 切换二维码上的叠加图片，并将二维码区域保存为图片文件
	 */
	public void setChange() {
		// Values above 2 wrap to 0. In case 2 with no head picture, the index goes 2 to 3, the
		// recursive call wraps it to 0, and the overlay is cleared.
		if (changindex>2)
		{
			changindex=0;
		}
		switch (changindex) {
			case 0:
				headup.setImageBitmap(null);
				break;
			case 1:
			{
				headup.setImageDrawable(getResources().getDrawable(
						R.drawable.icon));
				break;
			}
			case 2:
			{
				if (salesman.getHeadPic()==null)
				{
					changindex++;
					setChange();
					break;
				}
				headup.setImageBitmap(BitmapFactory.decodeFile(Utils.savePath + salesman.getHeadPic()));
				break;
			}
		}
		bitmap1 = view.getDrawingCache();
		// The file is named after the QR code path. The save and share actions only check whether
		// this file exists, so they depend on a prior call to setChange. Without a QR path there
		// is no QR code, and nothing is saved.
		if (salesman.getQrcode() == null) return;
		File file = new File(Utils.savePath, salesman.getQrcode());
		try {
			ImageUtil.save(bitmap1, file);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}


	/**
	 * Broadcasts a media-scanner request for the file so gallery apps can list it.
	 */
	public void scanPhotos(File file, Context context) {
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		Uri uri = Uri.fromFile(file);
		intent.setData(uri);
		context.sendBroadcast(intent);
	}

	public void setListeners() {
		iv_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				back();

			}
		});
		tv_edit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showPopWindow(v);
			}

		});
		// Tapping the QR image shares directly, the same as the popup's share entry.
		iv_query.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				shareOnclick();
			}
		});
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saving the overlay choice lets a recreated activity show the same overlay.
		outState.putInt("changindex", changindex);
		super.onSaveInstanceState(outState);
	}


	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// This runs after onCreate, so salesman and the views already exist. setChange both
		// reapplies the overlay and rewrites the saved file.
		changindex =savedInstanceState.getInt("changindex");
		setChange();
		super.onRestoreInstanceState(savedInstanceState);
	}

	public void showPopWindow(View v) {
		View view = LayoutInflater.from(this).inflate(R.layout.mypopwindow,
				null);
		tvsave = (TextView) view.findViewById(R.id.tvsave);
		tvshare = (TextView) view.findViewById(R.id.tvshare);
		tvsave.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Writes nothing itself; it only reports whether setChange has already produced
				// the file.
				File file = new File(Utils.savePath + salesman.getQrcode());
				if (file.exists()) {
					Toast.makeText(BusinessActivity.this,
							"已保存在" + Utils.savePath + "目录下!", Toast.LENGTH_SHORT)
							.show();
				} else {
					Toast.makeText(BusinessActivity.this, "二维码获取失败!",
							Toast.LENGTH_SHORT).show();
				}

			}
		});
		tvshare.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				shareOnclick();
			}
		});
		myPoPwindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
				(int) ( Float.valueOf(dsp.get(this, "screenDensity", "0.0")) * 81));
		myPoPwindow.setFocusable(true);
		myPoPwindow.setOutsideTouchable(true);
		// PopupWindow needs a background drawable before outside touches and the back key can
		// dismiss it.
		myPoPwindow.setBackgroundDrawable(new BitmapDrawable());
		int[] location = new int[2];
		v.getLocationOnScreen(location);

		myPoPwindow.showAsDropDown(v);
	}
	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			if (msg.obj != null) {
				// Responses are matched by the hash code of the WELCOME request key passed in
				// loadBGImg.
				if (msg.what == WapConstant.WELCOME.hashCode()) {

					try {
						if (isrefresh == true) {
							systemsInfos.clear();
							isrefresh = false;
						}
						JSONObject obj = new JSONObject(msg.obj.toString());
						Log.e("ddddddTAG",msg.obj.toString());
						// If the list already holds total entries, for example 3 of 3, the rows
						// are not parsed again, so a repeated response adds no duplicates.
						// Otherwise each row's qcodebackground is appended.
						int total = obj.optInt("total");
						if (systemsInfos != null
								&& systemsInfos.size() > 0
								&& systemsInfos.size() == total) {
							Log.e("size1",systemsInfos.size()+"");
						} else {
							JSONArray array = obj.optJSONArray("rows");
							for (int i = 0; i < array.length(); i++) {
								JSONObject gobj = array.optJSONObject(i);
								Qcode qcode = new Qcode(
										gobj.optString("qcodebackground"));
								systemsInfos.add(qcode);
								Log.e("size2",systemsInfos.size()+systemsInfos.get(0).getQcodebackground());
							}
						}

						// If changindex is past the end of the list, the exception is caught and
						// logged, and no background is set.
						showBGImg(
								WapConstant.IP
										+ systemsInfos.get(changindex).getQcodebackground(),qcodeimage);
						Log.e("tags", "我有图片了");

					} catch (Exception e) {
						e.printStackTrace();
						Log.e("Exception", e.getMessage());
					}

				}
			}

		}
	};
	private void shareOnclick() {

		File file = new File(Utils.savePath + salesman.getQrcode());
		if (!file.exists()) {
			Toast.makeText(BusinessActivity.this, "识别码获取失败!", Toast.LENGTH_SHORT)
					.show();
		} else {
			oks.disableSSOWhenAuthorize();
			// The invite link joins the server host, the REGISTERFROMJSP path and the salesman's
			// phone. It is used both as the title link and as the site link, while the shared
			// image is the file written by setChange.
			String URL = "http://" + WapConstant.getHttpServer_HOST(this)
					+ WapConstant.REGISTERFROMJSP + "invate="
					+ salesman.getPhone();

			oks.setTitle(getString(R.string.share));
			oks.setTitleUrl(URL);
			String url = Utils.savePath + salesman.getQrcode();
			oks.setImagePath(url);
			oks.setSite(getString(com.example.xlistviewdemo.R.string.app_name));
			oks.setSiteUrl(URL);
			oks.show(this);

		}
	}


	/**
	 * 设置二维码有换肤背景图片
	 */
	private void loadBGImg() {
		// Passes handler and WELCOME so that handleMessage can recognise the reply by the key's
		// hash code.
		NetWorkUtil.getInstance().startOneHttpRequestWithParams(this, handler,
				WapConstant.WELCOME, null, false, "数据加载中...");
	}
	@SuppressLint("NewApi")
	private void showBGImg(String  url,ImageView image) {

		ImageDownloadTask downloadTask = new ImageDownloadTask(this);

		// The task receives the URL, the target view and the tupian_bg drawable together, and runs
		// asynchronously, so this method returns before the image loads.
		downloadTask.execute(url, image, R.drawable.tupian_bg);

		Log.e("showBGImg_URL",url);
	}

}
