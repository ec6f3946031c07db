/*
 * Shows a paged list of people linked to the logged-in salesman, each with name, phone, brokerage
 * total and picture, fetched from the URL passed in the intent extra loadurl. query posts the
 * salesman's phone and sid together with pageindex and pagesize. The handler parses the JSON
 * reply, appends the rows to salesmans, advances pageindex and hands the whole list to the
 * adapter. Pull-to-refresh resets the page and the list, load-more asks for the next page, and
 * tapping a row offers to call that person's phone.
 */
package com.norlatec.CloudBase.ui;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pritatia.utils.network.DateTimeUtil;
import cn.pritatia.utils.network.NetWorkUtil;
import cn.pritatia.utils.xlistview.XListView;

import com.norlatec.CloudBase.adapter.ContributeAdapter;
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
import org.json.JSONObject;

public class ContributeView extends BaseActivity implements XListView.IXListViewListener {
	private XListView viplistview;
	private ContributeAdapter adapters;
	private TextView tv_title;
	private ImageView iv_back;
	private DateSharedPreferences dsp;
	/**
	 * Request URL taken from the intent; its hash code also marks which replies belong to this
	 * screen in handler.
	 */
	private String loadurl = "";
	/**
	 * 1-based page number sent with each query; reset to 1 on refresh and advanced only after a
	 * reply leaves salesmans non-empty.
	 */
	private int pageindex = 1;
	private int pagesize = 15;
	private Salesman salesman;
	/**
	 * Rows gathered across pages; the handler appends to it, onRefresh clears it, and the click
	 * listener reads from it by position.
	 */
	public List<com.norlatec.CloudBase.bean.Salesman> salesmans = new ArrayList<com.norlatec.CloudBase.bean.Salesman>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myviplayout);
		dsp = DateSharedPreferences.getInstance();
		// The stored login JSON must parse to a salesman here, since query reads its phone and
		// sid.
		salesman = Constant.getGson().fromJson(dsp.getLogin(this),
				Salesman.class);

		findViews();
		setListeners();

		loadurl = getIntent().getStringExtra("loadurl");

		query(true);
	}

	private void query(boolean showpro) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("phone", salesman.getPhone());
		// The same phone value is sent under both phone and invate.
		params.put("invate", salesman.getPhone());
		params.put("sid", salesman.getSid());
		params.put("pageindex", pageindex);
		params.put("pagesize", pagesize);
		NetWorkUtil.getInstance().startOneHttpRequestWithParams(this, handler,
				loadurl, params, showpro, "信息加载中...");
	}

	private void findViews() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(getIntent().getStringExtra("title"));
		iv_back = (ImageView) findViewById(R.id.iv_back);
		viplistview = (XListView) findViewById(R.id.viplistview);
		viplistview.setPullRefreshEnable(true);
		// Load-more stays off until a reply has produced at least one row.
		viplistview.setPullLoadEnable(false);
		viplistview.setXListViewListener(this);
		adapters = new ContributeAdapter(this);
		viplistview.setAdapter(adapters);
		viplistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			private String phon;

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						ContributeView.this);
				builder.setTitle("拨打电话!");
				// List positions are offset by one because XListView's header view takes position
				// 0, so tapping position 1 reads salesmans index 0.
				phon = salesmans.get(arg2 - 1).getPhone();
				builder.setMessage("您将拨打的手机号码是:" + phon);
				builder.setIcon(android.R.drawable.ic_dialog_info);
				builder.setCancelable(false);
				builder.setPositiveButton("立即拨打",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								Intent intent = new Intent();
								intent.setAction(Intent.ACTION_CALL);
								intent.setData(Uri.parse("tel:" + phon));
								startActivity(intent);
							}
						});
				builder.setNeutralButton("稍后再说",
						null);
				builder.show();
			}
		});
	}

	private void setListeners() {
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				back();
			}
		});
	}

	@Override
	public void onRefresh() {
		// The reset and refetch run 200 ms later on the UI handler; clearing first means the reply
		// rebuilds the list from page 1.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				pageindex = 1;
				salesmans.clear();
				query(true);
			}
		}, 200);
	}

	@Override
	public void onLoadMore() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				query(true);
			}
		}, 200);
	}

	public Handler handler = new Handler() {
		@TargetApi(Build.VERSION_CODES.GINGERBREAD)
		public void handleMessage(Message msg) {
			int what = msg.what;
			// Messages whose what differs from the request URL's hash code are ignored.
			int hashCode = loadurl.hashCode();
			try {
				if (what == hashCode) {
					JSONObject jb = new JSONObject(msg.obj.toString());
					int success = jb.optInt("success");
					if (success == 1) {
						JSONArray ja = jb.optJSONArray("rows");
						int total = jb.optInt("total");
						// When the list already holds total rows, nothing is appended; e.g. total
						// 20 with pagesize 15: page 1 adds 15 rows and sets pageindex 2, page 2
						// adds 5 and sets pageindex 3, and the next load-more only shows the
						// finished toast.
						if (salesmans.size() > 0 && salesmans.size() == total) {
							Toast.makeText(ContributeView.this, "数据已经加载完毕!",
									Toast.LENGTH_SHORT).show();
						} else {
							for (int i = 0; i < ja.length(); i++) {
								JSONObject jObj = ja.optJSONObject(i);
								com.norlatec.CloudBase.bean.Salesman salesman = new Salesman();
								salesman.setRealName(jObj
										.optString("realName"));
								salesman.setPhone(jObj.optString("phone"));
								salesman.setCountBrokerage(jObj
										.getDouble("countBrokerage"));
								// An empty headPic falls back to an http URL built from the server
								// host and the row's qrcode path.
								if (jObj.optString("headPic").isEmpty()) {
									salesman.setHeadPic("http://"
											+ WapConstant
													.getHttpServer_HOST(ContributeView.this)
											+ jObj.optString("qrcode"));
								} else {
									salesman.setHeadPic(jObj
											.optString("headPic"));
								}
								salesmans.add(salesman);
							}
							if (salesmans.size() > 0) {
								pageindex++;
								viplistview.setPullLoadEnable(true);
							}
						}
					} else {
						Toast.makeText(ContributeView.this, "查询出错!",
								Toast.LENGTH_SHORT).show();
					}
					// Both the refresh and load-more indicators are stopped whichever action
					// started the query, and the adapter always receives the whole gathered list.
					viplistview.stopRefresh();
					viplistview.stopLoadMore();
					viplistview.setRefreshTime(DateTimeUtil
							.getCurrDateTimeStr());
					adapters.setData(salesmans);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		};
	};
}
