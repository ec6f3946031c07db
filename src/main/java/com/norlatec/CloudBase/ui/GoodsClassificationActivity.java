/*
 * Shows a paged, pull-to-refresh grid of the goods in one product type, whose id and title come
 * from the launching intent. onCreate wires the views, fires the first request with a progress
 * dialog, then attaches an empty-state layout to the grid. Pull-down resets to page 1 and flags a
 * refresh, pull-up moves to the next page, and both call query, whose reply arrives on handler.
 * The handler appends the parsed rows to goodsItems and hands the whole list to the adapter, and a
 * tapped cell is looked up by position in that same list.
 */
package com.norlatec.CloudBase.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pritatia.utils.network.NetWorkUtil;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.norlatec.CloudBase.adapter.HotGoodsAdapter;
import com.norlatec.CloudBase.bean.GoodsItem;
import com.norlatec.CloudBase.comm.BaseActivity;
import com.norlatec.CloudBase.main.R;
import com.norlatec.CloudBase.utils.WapConstant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * 商品分类
 *
 */
public class GoodsClassificationActivity extends BaseActivity{
	private PullToRefreshGridView mPullRefreshGridView;
	private GridView mGridView;
	private ImageView back;
	private String id;
	private TextView tv_title;
	/**
	 * The list the adapter shows and the click listener indexes; it grows page by page and is
	 * cleared only when a pull-down reply arrives.
	 */
	private List<GoodsItem> goodsItems=new ArrayList<GoodsItem>();
	private HotGoodsAdapter goodsAdapter;
	/**
	 * Set by pull-down and consumed by the handler, so the old items stay on screen until the new
	 * first page has arrived.
	 */
	private boolean isrefresh=false;
	private int pageIndex=1;
	private int pageSize=10;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goodsclassification);
		findViews();
		setListeners();
		query(true);
		// The empty layout is added to the grid's parent and then registered as its empty view, so
		// it shows while the adapter has no items.
		RelativeLayout empty2=(RelativeLayout) LayoutInflater.from(this).inflate(R.layout.resultempty2, null);
		empty2.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		ViewGroup parentViewlv = (ViewGroup) mPullRefreshGridView.getParent();
		parentViewlv.addView(empty2);
		mPullRefreshGridView.setEmptyView(empty2);
	}
	
	public void findViews(){
		id=getIntent().getStringExtra("id");
		tv_title=(TextView)findViewById(R.id.tv_title);
		tv_title.setText(getIntent().getStringExtra("type"));
		back=(ImageView)findViewById(R.id.back);
		mPullRefreshGridView=(PullToRefreshGridView)findViewById(R.id.pull_refresh_grid);
		mGridView = mPullRefreshGridView.getRefreshableView();
		goodsAdapter= new HotGoodsAdapter(this);
		mGridView.setAdapter(goodsAdapter);
		/***
		 * 点击商品事件
		 */
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int post, long arg3) {
				Intent intent=new Intent(GoodsClassificationActivity.this, GoodsInfoActivity.class);
				Bundle bundle = new Bundle();
				// The position indexes goodsItems directly because the adapter was given that same
				// list.
				bundle.putSerializable("good",goodsItems.get(post));
				intent.putExtras(bundle);
				startActivity(intent);
				forword();
			}
		});
	}
	
	public void setListeners(){
		/**
		 * 返回
		 */
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				back();
			}
		});
		
		mPullRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				// Pull-down restarts at page 1 and passes false for showprogress, unlike the first
				// load in onCreate.
				pageIndex=1;
				isrefresh=true;
				query(false);
			}
			
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				// After two loaded pages this sends pageindex 3 with pagesize 10.
				pageIndex++;
				query(false);
			}
		});
	}
	/***
	 * 网络请求
	 */
	private void query(boolean showprogress){
		HashMap<String, Object> params=new HashMap<String, Object>();
		params.put("producttypeid", id);
		params.put("pageindex",String.valueOf(pageIndex));
    	params.put("pagesize", String.valueOf(pageSize));
		// The reply comes back on handler, tagged by the hash code of the same URL constant.
		NetWorkUtil.getInstance().startOneHttpRequestWithParams(this, handler, WapConstant.GOODSTYPE_LOOKPAGE,params,showprogress,"商品信息加载中...");
	}
	
	public Handler handler= new Handler(){
		public void handleMessage(Message msg) {
			if (msg.obj==null) {
				return;
			}
			// Only replies whose what matches this request's constant are handled here.
			if (msg.what==WapConstant.GOODSTYPE_LOOKPAGE.hashCode()) {
				if (isrefresh) {
					goodsItems.clear();
					isrefresh=false;
				}
				try {
					JSONObject obj = new JSONObject(msg.obj.toString());
					Log.e("TAG", msg.obj.toString());
					int total=obj.optInt("total");
					// The check uses the count before this reply is parsed: with total 25, pages
					// of 10, 10 and 5 give 25 items, so the next pull-up shows the toast and
					// appends nothing. An empty list always falls through to parsing.
					if (goodsItems.size()>0&&goodsItems.size()==total) {
						Toast.makeText(GoodsClassificationActivity.this, "商品已经加载完毕!", Toast.LENGTH_SHORT).show();
						
					} else {
						JSONArray array=obj.optJSONArray("rows");
						for (int i = 0; i <array.length(); i++) {
							JSONObject gobj=array.optJSONObject(i);
							// The opt getters give an empty string or NaN for missing keys instead
							// of throwing.
							GoodsItem goodsItem=new GoodsItem(gobj.optString("productdate"), gobj.optString("sellamout"),
									gobj.optString("productcode"), gobj.optString("metaDescription"), 
									gobj.optString("productimg"), gobj.optString("productImageListStore"), 
									gobj.optString("producttypeid"), gobj.optString("point"), 
									gobj.optString("stockamount"), gobj.optString("productid"), 
									gobj.optString("datetime"), gobj.optString("producttype"),
									gobj.optDouble("productprice"), gobj.optString("productname"));
							goodsItems.add(goodsItem);
						}
					}
					// The whole list is handed over each time, and the pull indicator is stopped
					// on success and on failure alike.
					goodsAdapter.setData(goodsItems);
					mPullRefreshGridView.onRefreshComplete();
				} catch (Exception e) {
					e.printStackTrace();
					mPullRefreshGridView.onRefreshComplete();
				}
				
			}
		};
	};

}
