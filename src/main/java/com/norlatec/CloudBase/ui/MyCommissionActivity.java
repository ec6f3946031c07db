/*
 * Shows the logged-in salesman's commission records as a paged list with pull-to-refresh and
 * load-more. The salesman's sid comes from the login JSON saved on the login screen. query posts
 * sid, pageindex and pagesize to WapConstant.MYCOMMISSION, and mHandler turns the "rows" array
 * into AccountBalanceLog items appended to recorditems before passing the list to the adapter. A
 * refresh resets pageIndex to 1 and sets isrefresh so the next reply replaces the list. Load-more
 * requests whatever pageIndex the previous reply left.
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

import com.norlatec.CloudBase.adapter.MyCommissiondAdapter;
import com.norlatec.CloudBase.bean.AccountBalanceLog;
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

/**
 * @describe我的收入
 * 
 */
public class MyCommissionActivity extends BaseActivity implements
		XListView.IXListViewListener {
	
	private XListView listview;
	
	private MyCommissiondAdapter accountRecordAdapter;
	
	private ImageView ib_back;
	
	// 刷新标准判断标准
	private boolean isrefresh = false;// true 加载刷新
	/**
	 * The 1-based number of the next page to request. mHandler advances it after a reply and
	 * onRefresh resets it.
	 */
	private int pageIndex = 1;
	private int pageSize = 10;
	private DateSharedPreferences dsp;
	private Salesman salesman;
	private List<AccountBalanceLog> recorditems = new ArrayList<AccountBalanceLog>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account);
		dsp=DateSharedPreferences.getInstance();
		// Depends on the login JSON saved by LoginActivity, since its sid is sent with every
		// query.
		salesman = Constant.getGson().fromJson(dsp.getLogin(this),Salesman.class);
		findViews();
		setListeners();

		query(true);
	}

	public void findViews() {
		ib_back = (ImageView) findViewById(R.id.back2);
		listview = (XListView) findViewById(R.id.account_record2);

	}

	public void setListeners() {

		listview.setPullRefreshEnable(true);
		// Load-more stays off until a reply leaves recorditems non-empty.
		listview.setPullLoadEnable(false);
		listview.setXListViewListener(MyCommissionActivity.this);

		RelativeLayout emptyView = (RelativeLayout) LayoutInflater.from(this)
				.inflate(R.layout.resultempty, null);// 加载布局

		emptyView.setLayoutParams(new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));// 填充整个屏幕
		// The empty view is added to the list's parent so it sits in the view hierarchy and
		// setEmptyView can show it when the adapter has no rows.
		ViewGroup parentViewlv = (ViewGroup) listview.getParent();
		// 将布局添加到显示列表元素的父元素中
		parentViewlv.addView(emptyView);
		// 设置空显示
		listview.setEmptyView(emptyView);

		accountRecordAdapter = new MyCommissiondAdapter(MyCommissionActivity.this);
		listview.setAdapter(accountRecordAdapter);

		ib_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});

	}

	/**
	 * 请求账户明细
	 * 
	 * @param bfirst
	 *            首次加载
	 */
	private void query(boolean bfirst) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("sid", String.valueOf(salesman.getSid()));
		params.put("pageindex", String.valueOf(pageIndex));
		params.put("pagesize", String.valueOf(pageSize));
		NetWorkUtil.getInstance().startOneHttpRequestWithParams(
				MyCommissionActivity.this, mHandler, WapConstant.MYCOMMISSION, params,
				bfirst, "数据加载中...");
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			JSONObject obj;

			if (msg.obj != null
					&& msg.what == WapConstant.MYCOMMISSION.hashCode()) {
				Log.e("lisi", msg.obj.toString());
				System.out.println(msg.obj.toString());
				// The list is cleared before parsing, so it is emptied even if parsing then fails.
				if (isrefresh) {
					recorditems.clear();// 刷新先清空
					isrefresh = false;
				}
				try {
					obj = new JSONObject(msg.obj.toString());
					JSONArray array = obj.optJSONArray("rows");
					int total = obj.optInt("total");
					if (total!=0) {
						// Rows are appended while the list size differs from "total". For example,
						// with total 23 and pageSize 10, pages 1 to 3 bring the list to 23, and
						// the next load-more shows the "all loaded" toast instead.
						if (recorditems.size() <= 0 || recorditems.size()!=total) {
							for (int i = 0; i < array.length(); i++) {
								JSONObject objtemp  = array.optJSONObject(i);
								JSONObject salesman_json = objtemp.optJSONObject("salesman");
								Salesman salesman = new Salesman();
								salesman.setRealName(salesman_json.optString("realName"));
								// Only realName and sid of the nested salesman are copied. This
								// local variable hides the salesman field.
								salesman.setSid(salesman_json.optInt("sid"));
								
								AccountBalanceLog item = new AccountBalanceLog(
										objtemp.optString("id"), 
										objtemp.optInt("sid"),
										objtemp.optString("createDate"), 
										objtemp.optString("amount"),
										salesman, null, objtemp.optInt("fromSid"));
								
								recorditems.add(item);
							}
							// pageIndex advances whenever the list is non-empty, even if this
							// reply added no rows.
							if (recorditems.size()>0) {
								pageIndex++;
								listview.setPullLoadEnable(true);
							}
						} else {
							Toast.makeText(MyCommissionActivity.this,
									"数据已经加载完毕!", Toast.LENGTH_SHORT)
									.show();
						}
					}
					// The refresh and load-more indicators are stopped and the adapter is updated
					// on every matching reply, including when total is 0.
					listview.stopRefresh();
					listview.stopLoadMore();
					listview.setRefreshTime(DateTimeUtil.getCurrDateTimeStr());
					accountRecordAdapter.setData(recorditems);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}

			}
		}
	};

	@Override
	public void onRefresh() {
		// The state is reset inside the delayed Runnable, 200 ms later on mHandler's thread, just
		// before the page 1 request is sent.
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
				// Requests the page that pageIndex holds after the last reply.
				query(false);
			}
		}, 200);
	}
}
