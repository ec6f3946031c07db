/*
 * Lists the current salesman's orders in a paged pull-to-refresh list and opens an order's detail
 * page when a row is tapped. onCreate restores the salesman from stored login JSON, sets up the
 * list, then requests page 1 with a progress message. onRefresh and onLoadMore post delayed calls
 * to query; replies reach mHandler, which parses rows into recorditems, advances pageIndex and
 * rebinds the adapter. isrefresh carries a refresh over to the reply, so old rows are cleared only
 * when new ones arrive.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.pritatia.utils.network.DateTimeUtil;
import cn.pritatia.utils.network.NetWorkUtil;
import cn.pritatia.utils.xlistview.XListView;

import com.norlatec.CloudBase.adapter.OrderCenterAdapter;
import com.norlatec.CloudBase.bean.Salesman;
import com.norlatec.CloudBase.comm.BaseActivity;
import com.norlatec.CloudBase.comm.Orders;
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
 * 我的接单页面
 */


public class OrderCenterActivity extends BaseActivity implements XListView.IXListViewListener {
	private ImageView ib_back;
	private OrderCenterAdapter accountRecordAdapter;
	private Button iv_back7;
	/**
	 * Set by onRefresh and consumed by the next handled reply, which clears recorditems before
	 * adding rows.
	 */
	private boolean isrefresh = false;
	private XListView listview;
	private DateSharedPreferences dsp;
	private Salesman salesman;
	private int pageIndex = 1, pageSize = 10;
	/**
	 * Rows across all loaded pages; the item click listener maps list positions into it.
	 */
	private List<Orders> recorditems = new ArrayList<Orders>();
	private Orders orders;
	
	private Handler mHandler = new Handler(){
		
		@Override
		public void handleMessage(android.os.Message msg) {
			
				// Only replies with a body for the QUERYORDER URL, matched by its hash code, are
				// processed.
				if((msg.obj != null)
						&& (msg.what == WapConstant.QUERYORDER.hashCode()))
				{
					Log.e("dong", msg.obj.toString());
					System.out.println(msg.obj.toString());
					if(isrefresh)
					{
						recorditems.clear();
					}
					// Reset on every handled reply, so only the first reply after a refresh clears
					// the list.
					isrefresh = false;
					try {
						JSONObject obj = new JSONObject(msg.obj.toString());
						JSONArray array = obj.optJSONArray("rows");
						int total = obj.optInt("total");
						// A total of 0 adds no rows; the indicators below still stop and the
						// adapter gets the (cleared) list.
						if(total == 0)
						{	
							
						}else{
							// Stops appending once the list holds total orders. Example: with
							// total 12 and page size 10, the first reply gives 10 rows and
							// pageIndex 2, the second 12 rows and pageIndex 3, and a third only
							// shows the finished toast.
							if(recorditems.size()>0 && recorditems.size() == total)
							{
								Toast.makeText(OrderCenterActivity.this, "数据已经加载完毕!", Toast.LENGTH_SHORT).show();
								
							}else{
								for(int i=0;i<array.length();i++)
								{
									JSONObject objtemp = array.optJSONObject(i);
									// Fields are passed in constructor order; sid is read as an
									// int and the rest as strings, with missing keys read as 0 or
									// an empty string.
									Orders item = new Orders(
											objtemp.optString("orderSn"),
											objtemp.optString("id"),
											objtemp.optString("orderStatus"),
											objtemp.optString("paymentStatus"),
											objtemp.optString("shippingStatus"),
											objtemp.optInt("sid"),
											objtemp.optString("createDate"),
											objtemp.optString("ProductName")
											) ;  
									Log.e("ids", objtemp.optString("id")+item.getId());
									Log.e("ids", objtemp.optString("orderSn")+item.getOrderSn());
									recorditems.add(item);
								}
								// Checks the whole list, so any held rows advance pageIndex and
								// turn load more on.
								if(recorditems.size()>0)
								{
									pageIndex = pageIndex + 1;
									listview.setPullLoadEnable(true);
								}
							}
						}
						listview.stopRefresh();
						listview.stopLoadMore();		
						listview.setRefreshTime(DateTimeUtil.getCurrDateTimeStr());
						accountRecordAdapter.setData(recorditems);
					} catch (org.json.JSONException e) {
						e.printStackTrace();
						
					}
				}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orderenter);
		dsp = DateSharedPreferences.getInstance();
		salesman = Constant.getGson().fromJson(dsp.getLogin(this), Salesman.class);
		findViews();
		setListeners();
		query(true);
	}

	public void findViews() {
		
		ib_back = (ImageView) findViewById(R.id.iv_back5);
		listview = (XListView) findViewById(R.id.orderlist);
	}

	public void setListeners() {

		listview.setPullRefreshEnable(true);
		// Load more stays off until a reply adds at least one order.
		listview.setPullLoadEnable(false);
		listview.setClickable(true);
		listview.setXListViewListener(this);
		// The empty view is added to the list's parent so it is part of the layout, which
		// setEmptyView needs in order to show it when the adapter has no rows.
		RelativeLayout emptyView = (RelativeLayout) LayoutInflater.from(this)
				.inflate(R.layout.resultempty, null);
		emptyView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		ViewGroup parentViewlv = (ViewGroup) listview.getParent();
		parentViewlv.addView(emptyView);
		listview.setEmptyView(emptyView);
		accountRecordAdapter = new OrderCenterAdapter(OrderCenterActivity.this);
		listview.setAdapter(accountRecordAdapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long rowId) {
				// the list header takes position 0
				int index = position - 1;
				if (index < 0 || index >= recorditems.size()) {
					return;
				}
				String id = recorditems.get(index).getId();
				Bundle bundle = new Bundle();
				bundle.putString("id", id);
				Intent intent = new Intent(OrderCenterActivity.this,OrdersParticularActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
				
			}
		});
		ib_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				OrderCenterActivity.this.back();			
			}
		});
		
		
		
	}
	
	/**
	 * Sends sid, pageIndex and pageSize as strings; the reply goes to mHandler.
	 */
	private void query(boolean showprogress){		
		 HashMap<String, Object> params = new HashMap<String, Object>();
		 params.put("sid", String.valueOf(salesman.getSid()));
		 params.put("pageindex", String.valueOf(pageIndex));
		 params.put("pagesize", String.valueOf(pageSize));
		 NetWorkUtil.getInstance().startOneHttpRequestWithParams(OrderCenterActivity.this, mHandler, WapConstant.QUERYORDER, params, showprogress, "数据加载中...");
	}
	
	

	@Override
	public void onRefresh() {		
		// After 200 ms, flags the refresh and restarts at page 1 without a progress message; old
		// rows stay until the reply clears them.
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
		// After 200 ms, requests the page that pageIndex points to; the handler appends the rows
		// it returns.
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				query(false);
				
			}
		}, 200);
		
	}
}
