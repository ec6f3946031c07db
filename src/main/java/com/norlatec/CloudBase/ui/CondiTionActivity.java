/*
 * Shows a list of articles loaded page by page from the INFORMATION request, with pull-to-refresh
 * and load-more. query sends the current pageIndex and pageSize. mHandler parses the reply's
 * "rows" into Article objects, appends them to articles and hands the list to the adapter.
 * onRefresh resets to page 1 and sets isrefresh, so the next reply clears the list first.
 * onLoadMore reuses the pageIndex that the previous reply advanced.
 */
package com.norlatec.CloudBase.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.pritatia.utils.network.DateTimeUtil;
import cn.pritatia.utils.network.NetWorkUtil;
import cn.pritatia.utils.xlistview.XListView;
import cn.pritatia.utils.xlistview.XListView.IXListViewListener;

import com.norlatec.CloudBase.adapter.ConditionAdapter;
import com.norlatec.CloudBase.comm.Article;
import com.norlatec.CloudBase.comm.BaseActivity;
import com.norlatec.CloudBase.main.R;
import com.norlatec.CloudBase.utils.DateSharedPreferences;
import com.norlatec.CloudBase.utils.WapConstant;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CondiTionActivity extends BaseActivity implements IXListViewListener{
	private ImageView back;
	private XListView listview;
	private ConditionAdapter conditionAdapter;
	ArrayList<Article> articles = new ArrayList<>();
	/**
	 * Set by onRefresh and cleared by the next INFORMATION reply after it empties articles.
	 */
	private boolean isrefresh = false; 
	private int pageIndex = 1;//当前第几页
	/**
	 * Each request asks for two records.
	 */
	private int pageSize = 2;//一页有多少记录
	private DateSharedPreferences dsp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_condition_layout);
		dsp = DateSharedPreferences.getInstance();
		findViews();
		setListeners();
		query(true);
	}

	public void findViews() {
		back = (ImageView) findViewById(R.id.Back);
		listview = (XListView) findViewById(R.id.condition_xlist);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});
	}

	public void setListeners() {
		listview.setPullRefreshEnable(true);
		// Load-more stays off until a reply has put at least one article in the list.
		listview.setPullLoadEnable(false);
		listview.setXListViewListener(this);
		// The empty view is added to the list's parent and shown whenever the adapter holds no
		// rows.
		RelativeLayout emptyView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.resultempty, null);
		emptyView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		ViewGroup parentViewlv = (ViewGroup) listview.getParent();
		parentViewlv.addView(emptyView);
		listview.setEmptyView(emptyView);
		// 设置一个适配器
		conditionAdapter = new ConditionAdapter(CondiTionActivity.this);
		listview.setAdapter(conditionAdapter);
	}
	
	/**
	 * Both paging values are sent as strings; the first call sends pageindex "1" and pagesize "2".
	 */
	private void query(boolean showprogress){
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("pageindex", String.valueOf(pageIndex));
		params.put("pagesize", String.valueOf(pageSize));
		NetWorkUtil.getInstance().startOneHttpRequestWithParams(this, mHandler,
				WapConstant.INFORMATION, params,showprogress, "数据加载中...");
	}
	
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.obj != null && msg.what == WapConstant.INFORMATION.hashCode()) {
				Log.e("dong", msg.obj.toString());
				System.out.println(msg.obj.toString());
				// Old rows are cleared only when the reply arrives, so they stay visible during
				// the refresh request.
				if (isrefresh) {
					// 清空集合
					articles.clear();
					isrefresh = false;
				}
				try {
					JSONObject obj = new JSONObject(msg.obj.toString());
					JSONArray array = obj.optJSONArray("rows");
					int total = obj.optInt("total");
					// New rows are appended only while the count differs from total; e.g. with
					// total 5 and 4 held, another page is still added. With total 0 nothing is
					// added, and the indicators are still stopped below.
					if (total != 0 && (articles.size() <= 0 || articles.size() != total)) {
						for (int i = 0; i < array.length(); i++) {
							JSONObject objtemp = array.optJSONObject(i);
							Article article = new Article(
									objtemp.optString("title"),
									objtemp.optString("content"),
									objtemp.optString("imageone"),
									objtemp.optString("imagetwo"),
									objtemp.optString("imagethree"),
									objtemp.optString("imagefour"),
									objtemp.optString("descriptionone"),
									objtemp.optString("descriptiontwo"),
									objtemp.optString("descriptionthree"),
									objtemp.optString("descriptionfour"));
							articles.add(article);
						}
						// The page advances only after rows are held. For example, after page 1
						// returns two rows, the next load-more asks for page 2.
						if (articles.size() > 0) {
							pageIndex ++;
							listview.setPullLoadEnable(true);
						}
					}else if(articles.size() > 0 && articles.size() == total){
						Toast.makeText(CondiTionActivity.this, "数据已经加载完毕!" , Toast.LENGTH_SHORT).show();
					}
					listview.stopRefresh();
					listview.stopLoadMore();
					listview.setRefreshTime(DateTimeUtil.getCurrDateTimeStr());
					// The adapter receives the same list object on every reply.
					conditionAdapter.setData(articles);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		};
	};
	@Override
	public void onRefresh() {
		// The 200 ms delay lets the pull gesture settle first. A refresh restarts at page 1, like
		// the first query in onCreate.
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
}
