/*
 * Hosts the bottom tab bar. All five buttons share this activity as their click listener, and
 * onClick maps each button id to a screen class that open() starts with the forward slide. Each
 * tab starts a separate activity on top of this one instead of swapping content in place.
 */
package com.norlatec.CloudBase.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;

import com.norlatec.CloudBase.comm.BaseActivity;
import com.norlatec.CloudBase.main.R;

/**
 * 主界面：底部栏切换首页、资讯、购物车、下载、我的，每一栏打开对应的界面；进来先打开首页
 */
public class ActivityMain extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		int[] tabs = { R.id.rb_home, R.id.rb_find, R.id.rb_cart, R.id.rb_down, R.id.rb_info };
		for (int tab : tabs) {
			findViewById(tab).setOnClickListener(this);
		}
		((RadioButton) findViewById(R.id.rb_home)).setChecked(true);
		// Home is marked checked and started at once, so the first screen shown on top of this one
		// is the home screen.
		open(HomeActivity.class);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rb_home:
			open(HomeActivity.class);
			break;
		case R.id.rb_find:
			open(CondiTionActivity.class);
			break;
		case R.id.rb_cart:
			open(ShopCartActivity.class);
			break;
		case R.id.rb_down:
			open(AppActivity.class);
			break;
		case R.id.rb_info:
			open(CentrenActivity.class);
			break;
		default:
			break;
		}
	}

	private void open(Class<?> cls) {
		startActivity(new Intent(this, cls));
		forword();
	}
}
