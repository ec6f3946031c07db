/*
 * Builds the member-centre menu. Each of six rows opens either the member-list screen or the
 * commission screen, and setRow hands that screen a server URL and a title as extras. Rows that
 * open the same screen differ only in the URL constant and the title, so the URL is the only thing
 * that tells the opened screen which level it is for.
 */
package com.norlatec.CloudBase.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.norlatec.CloudBase.comm.BaseActivity;
import com.norlatec.CloudBase.main.R;
import com.norlatec.CloudBase.utils.WapConstant;

/**
 * 专属中心：一、二、三级会员和一、二、三级佣金
 */
public class UnionActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vipcenterlayout);
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});
		setRow(R.id.viplayout_one, MyVipMainView.class, WapConstant.MYVIPFORONE_LIST, "一级会员");
		setRow(R.id.viplayout_two, MyVipMainView.class, WapConstant.MYVIPFORTWO_LIST, "二级会员");
		setRow(R.id.viplayout_three, MyVipMainView.class, WapConstant.MYVIPFORTHREE_LIST, "三级会员");
		setRow(R.id.viplayout_four, ContributeView.class, WapConstant.COUNTMERBERBROKERAGEFIRST, "一级佣金");
		setRow(R.id.viplayout_five, ContributeView.class, WapConstant.COUNTMERBERBROKERAGESECOND, "二级佣金");
		setRow(R.id.viplayout_six, ContributeView.class, WapConstant.COUNTMERBERBROKERAGETHIRD, "三级佣金");
	}

	/**
	 * Each call captures its own class, URL and title in a new listener, so every row keeps its
	 * own target.
	 */
	private void setRow(int id, final Class<?> cls, final String loadurl, final String title) {
		findViewById(id).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UnionActivity.this, cls);
				// The keys loadurl and title have to match whatever the opened screen reads.
				intent.putExtra("loadurl", loadurl);
				intent.putExtra("title", title);
				startActivity(intent);
				forword();
			}
		});
	}
}
