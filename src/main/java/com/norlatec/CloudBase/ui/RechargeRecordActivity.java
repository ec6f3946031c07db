/*
 * Lists the salesman's account recharge records a page at a time in a pull-to-refresh list. query
 * sends sid, pageindex and pagesize to MYMONEY, and mHandler parses the returned rows into
 * recorditems, advances pageIndex and gives the whole list to the adapter. onRefresh sets
 * isrefresh and resets pageIndex to 1, so the handler clears the list before adding page one.
 * onLoadMore requests the current pageIndex. pageIndex, isrefresh and recorditems are shared by
 * the list callbacks and the handler, and all of them run through mHandler on the UI thread.
 */
package com.norlatec.CloudBase.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.pritatia.utils.network.DateTimeUtil;
import cn.pritatia.utils.network.NetWorkUtil;
import cn.pritatia.utils.xlistview.XListView;

import com.norlatec.CloudBase.adapter.AccountRechargeRecordAdapter;
import com.norlatec.CloudBase.bean.AccountRecordItem;
import com.norlatec.CloudBase.bean.Salesman;
import com.norlatec.CloudBase.comm.BaseActivity;
import com.norlatec.CloudBase.main.R;
import com.norlatec.CloudBase.utils.Constant;
import com.norlatec.CloudBase.utils.DateSharedPreferences;
import com.norlatec.CloudBase.utils.WapConstant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 账户充值记录
 */
public class RechargeRecordActivity extends BaseActivity implements
		XListView.IXListViewListener {
	private ImageView ib_back;
	private Salesman salesman;
	private DateSharedPreferences dsp;
	private boolean isrefresh = false;
	/**
	 * The next page to request: it starts at 1 and is incremented by the handler after a reply
	 * leaves the list non-empty.
	 */
	private int pageIndex = 1;
	private int pageSize = 10;
	private XListView listview;
	private AccountRechargeRecordAdapter accountRecordAdapters;
	private List<AccountRecordItem> recorditems = new ArrayList<AccountRecordItem>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge_record);
		dsp = DateSharedPreferences.getInstance();
		salesman = Constant.getGson().fromJson(dsp.getLogin(this),
				Salesman.class);
		findViews();
		setListeners();
		query(true);
	}

	// 查找控件
	public void findViews() {
		ib_back = (ImageView) findViewById(R.id.back3);
		listview = (XListView) findViewById(R.id.account_record3);

	}

	// 设置监听事件
	public void setListeners() {
		listview.setPullRefreshEnable(true);
		// Load-more stays off until a reply puts rows in the list; the handler then turns it on.
		listview.setPullLoadEnable(false);
		listview.setXListViewListener(this);
		// The empty view is added to the list's parent so that it is part of the layout;
		// setEmptyView then shows or hides it as the adapter becomes empty or filled.
		RelativeLayout emptyView = (RelativeLayout) LayoutInflater.from(this)
				.inflate(R.layout.resultempty, null);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		emptyView.setLayoutParams(params);
		ViewGroup parentViewlv = (ViewGroup) listview.getParent();
		parentViewlv.addView(emptyView);
		listview.setEmptyView(emptyView);
		accountRecordAdapters = new AccountRechargeRecordAdapter(this);
		listview.setAdapter(accountRecordAdapters);

		ib_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				back();
			}
		});
	}

	private void query(boolean showprogress) {

		HashMap<String, Object> params = new HashMap<String, Object>();
		// sid comes from the stored login; all three values are sent as strings.
		params.put("sid", String.valueOf(salesman.getSid()));
		params.put("pageindex", String.valueOf(pageIndex));
		params.put("pagesize", String.valueOf(pageSize));
		NetWorkUtil.getInstance().startOneHttpRequestWithParams(this, mHandler,
				WapConstant.MYMONEY, params, showprogress, "数据加载中...");

	}

	@Override
	public void onRefresh() {
		// After 200 ms the flag and page reset are applied on mHandler's thread, then a request
		// without the progress display is sent.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				isrefresh = true;
				pageIndex = 1;
				query(false);

			}
		}, 200);
	}

	@Override
	public void onLoadMore() {

		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				query(false);
			}
		}, 200);
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.obj != null) {
				if (msg.what == WapConstant.MYMONEY.hashCode()) {
					Log.e("dong", msg.obj.toString());
					System.out.println(msg.obj.toString());
					// A refresh reply replaces the list: the old rows are cleared before page one
					// is added.
					if (isrefresh) {
						recorditems.clear();
						isrefresh = false;
					}
					try {
						JSONObject obj = new JSONObject(msg.obj.toString());
						JSONArray array = obj.optJSONArray("rows");
						int total = obj.optInt("total");
						// Once rows exist, a list size equal to total means everything is loaded.
						// For example, with total 25 and pageSize 10, replies of 10, 10 and 5 rows
						// take pageIndex to 4; the next load-more finds size 25, shows the toast
						// and adds nothing.
						if (recorditems.size() > 0) {
							if (recorditems.size() == total) {
								Toast.makeText(RechargeRecordActivity.this,
										"数据已经加载完毕!", Toast.LENGTH_SHORT).show();
							} else {
								for (int i = 0; i < array.length(); i++) {
									JSONObject objtemp = array
											.optJSONObject(i);
									// Each row gets a fixed payment-channel label; optDouble
									// yields NaN when "amount" is missing.
									AccountRecordItem item = new AccountRecordItem(
											objtemp.optString("id"), "支付宝",
											objtemp.optString("sid"), objtemp
													.optString("createDate"),
											objtemp.optDouble("amount"));

									recorditems.add(item);
								}
								if (recorditems.size() > 0) {
									pageIndex++;
									listview.setPullLoadEnable(true);
								}

							}
						} else {

							// The first page, reached with an empty list, is added without
							// comparing against total.
							for (int i = 0; i < array.length(); i++) {
								JSONObject objtemp = array.optJSONObject(i);
								AccountRecordItem item = new AccountRecordItem(
										objtemp.optString("id"), "支付宝",
										objtemp.optString("sid"), objtemp
												.optString("createDate"),
										objtemp.optDouble("amount"));

								recorditems.add(item);
							}
							// An empty first page leaves pageIndex at 1 and load-more off.
							if (recorditems.size() > 0) {
								pageIndex++;
								listview.setPullLoadEnable(true);
							}
						}

						// Both indicators stop whichever gesture triggered the request; the
						// refresh time is then updated and the full list handed to the adapter.
						listview.stopRefresh();
						listview.stopLoadMore();
						listview.setRefreshTime(DateTimeUtil.getCurrDateTimeStr());
						accountRecordAdapters.setData(recorditems);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		};
	};

}
