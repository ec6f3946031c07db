/*
 * Shows a news item passed in the starting intent's extras: a title, body text and an optional
 * image loaded in the background. The back button only finishes the activity.
 */
package com.norlatec.CloudBase.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pritatia.utils.util.ImageDownloadTask;

import com.norlatec.CloudBase.main.R;
import com.norlatec.CloudBase.utils.WapConstant;

public class NewsDetail extends Activity{

	private ImageView abtimage;
	
	private TextView abbtc;
	
	private View but;
	private TextView context;
	private boolean isrefresh = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_news_detail);
		abtimage = (ImageView) findViewById(R.id.imgSettingAboutIcon);
		abbtc =  (TextView) findViewById(R.id.tv_new_title);	
		 but=findViewById(R.id.buttonSettingAboutBack);
		 context=(TextView) findViewById(R.id.context);
		 but.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		 initdata();
	}
	@SuppressLint("NewApi")
	private void initdata() {
		Bundle bundle=this.getIntent().getExtras();
		abbtc.setText(bundle.getString("title"));
		// The body arrives with <br/> tags, which are turned into line breaks for the TextView.
		context.setText(bundle.getString("content").replace("<br/>", "\n"));
		// An empty imageone means no image, so the view is hidden; otherwise its path is appended
		// to WapConstant.IP to form the URL.
		if (!bundle.getString("imageone").equals("")) {
			showBGImg(WapConstant.IP+bundle.getString("imageone") ,abtimage);
		}else {
			abtimage.setVisibility(View.GONE);
		}
		
	}
	
	
	private void showBGImg(String url,ImageView imageView) {//为bg 设置背景图片
		// Downloads asynchronously; the tupian_bg drawable id is passed along with the URL and
		// target view.
		ImageDownloadTask idtask = new ImageDownloadTask(this);
		idtask.execute(url,imageView,R.drawable.tupian_bg);
		Log.e("showBGImg", "load");
	}
}
