/*
 * Shows the wallet screen for the logged-in salesman. Name, phone and balance are read once from
 * Utils.getSalesman when the screen is created, so a balance change made elsewhere only appears
 * after the screen is reopened. The two rows open the recharge-record and commission screens with
 * the forward slide, and the back icon closes the screen with the reverse slide.
 */
package com.norlatec.CloudBase.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norlatec.CloudBase.bean.Salesman;
import com.norlatec.CloudBase.comm.BaseActivity;
import com.norlatec.CloudBase.main.R;
import com.norlatec.CloudBase.utils.Utils;

/**
 * 我的钱包：余额，充值记录，我的收入
 */
public class AccountInforActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_accountinfor);
		// The stored money value has to be numeric text, because the balance line below parses it
		// with Double.valueOf.
		Salesman salesman = Utils.getSalesman(this);
		((TextView) findViewById(R.id.account_name)).setText(salesman.getRealName());
		((TextView) findViewById(R.id.tv_accountphone)).setText(salesman.getPhone());
		((TextView) findViewById(R.id.moneyText)).setText("￥" + Utils.FormatString(Double.valueOf(salesman.getMoney())));
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});
		findViewById(R.id.layout_recharge_record).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(AccountInforActivity.this, RechargeRecordActivity.class));
				forword();
			}
		});
		findViewById(R.id.layout_mycommission).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(AccountInforActivity.this, MyCommissionActivity.class));
				forword();
			}
		});
	}
}
