/*
 * Shows the about-us screen: onCreate binds the views, then loadBGImg requests
 * WapConstant.ABOUT_US and passes the handler as callback. The handler turns the JSON reply into
 * AboutUs entries in aboutUs and fills the icon, title and text from the first entry only. Binding
 * has to finish before the request starts, because the handler writes to these views.
 */
package com.norlatec.CloudBase.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pritatia.utils.network.NetWorkUtil;
import cn.pritatia.utils.util.ImageDownloadTask;

import com.norlatec.CloudBase.comm.AboutUs;
import com.norlatec.CloudBase.main.R;
import com.norlatec.CloudBase.utils.WapConstant;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 功能描述：关于我们页面
 */
public class AboutUS extends Activity{

	private ImageView abtimage;
	private TextView abbtc;
	private View but;
	private TextView context;

	private List<AboutUs> aboutUs = new ArrayList<AboutUs>();
	/**
	 * When true, the next matching reply empties aboutUs before parsing and resets the flag, so
	 * only one reply replaces the list.
	 */
	private boolean isrefresh = false;


	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler() {
				
		public void handleMessage(Message msg) {
			if (msg.obj == null) {
				return;
			}
			// Messages are matched by the hash code of WapConstant.ABOUT_US, the key used in
			// loadBGImg.
			if (msg.what == WapConstant.ABOUT_US.hashCode()) {
				if (isrefresh) {//如果是上拉刷新就清空列表
					aboutUs.clear();
					isrefresh = false;
				}
				try{
					JSONObject obj=new JSONObject(msg.obj.toString());
					Log.e("ddddddTAG", msg.obj.toString());
					int total=obj.optInt("total");//总条数
					// A reply whose total equals a non-empty list's size, e.g. 2 stored and total
					// 2, reuses the stored entries; otherwise rows are appended.
					if (aboutUs.size() > 0 && aboutUs.size() == total) {
						Log.e("size1", String.valueOf(aboutUs.size()));
					} else {
						JSONArray array = obj.optJSONArray("rows");
						for (int i = 0; i < array.length(); i++) {
							JSONObject gobj = array.optJSONObject(i);
							AboutUs systemsInfo = new AboutUs(gobj.optString("icon"), gobj.optString("titleString"), gobj.optString("context"));
							aboutUs.add(systemsInfo);
							Log.e("size2", aboutUs.size() + aboutUs.get(0).getIcon());
						}
					}
					// If rows is absent or the list stays empty, an exception is thrown and only
					// logged, so the views keep their prior content.
					Log.e("bg",aboutUs.get(0).getIcon());
				showBGImg(aboutUs.get(0).getIcon(), abtimage);
					showBGImg(WapConstant.IP + aboutUs.get(0).getIcon(),abtimage);

					abbtc.setText(aboutUs.get(0).getTitleString());
					// Each <br/> becomes a newline before display.
					String contextsString = aboutUs.get(0).getContext().replace("<br/>", "\n");
					context.setText(contextsString);

				}catch(Exception e){
					e.printStackTrace();
					Log.e("Exception", e.getMessage());
				}

				}
			}
		};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_setting_about);
		abtimage = (ImageView) findViewById(R.id.imgSettingAboutIcon);
		abbtc = (TextView)findViewById(R.id.abouttc);
		but = findViewById(R.id.buttonSettingAboutBack);
		context = (TextView)findViewById(R.id.context);
		but.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		loadBGImg();


	}

	private void loadBGImg(){
		 NetWorkUtil.getInstance().
		 		startOneHttpRequestWithParams(this, handler, WapConstant.ABOUT_US,null, false, "数据加载中...");
	} 
	
	/**
	 * Each call uses a fresh ImageDownloadTask, given the URL, the view and the drawable
	 * R.drawable.tupian_bg.
	 */
	private void showBGImg(String image, ImageView bgimage){
		ImageDownloadTask downloadTask = new ImageDownloadTask(this);
				
		downloadTask.execute(image, bgimage, R.drawable.tupian_bg);
		Log.e("showBGImg", "load");
	}
}
