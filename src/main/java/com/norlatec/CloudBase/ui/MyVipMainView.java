/*
 * Shows a paged, pull-to-refresh list of people fetched from a URL passed in the starting intent,
 * and offers to call a tapped row's phone number. onCreate restores the logged-in salesman from
 * stored JSON, wires the views, then requests page 1. onRefresh and onLoadMore post delayed
 * requests through the same query method. Replies come back to handler, which appends parsed rows
 * to salesmans, advances pageindex and rebinds the adapter, so those two fields are the state
 * shared by the request and reply sides.
 */
package com.norlatec.CloudBase.ui;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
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

import com.norlatec.CloudBase.adapter.MyVipAdapter;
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

public class MyVipMainView extends BaseActivity implements XListView.IXListViewListener {

	private XListView viplistview;
	private Salesman salesman;
	private DateSharedPreferences dsp;
	public List<Salesman> salesmans = new ArrayList<Salesman>();
	private MyVipAdapter adapter;
	private String loadurl = "";
	private TextView tv_title;
	private ImageView iv_back;	
	/**
	 * Next page to request; starts at 1, is reset to 1 on refresh and is advanced by the handler
	 * after a reply.
	 */
	private int pageindex = 1;
	private int pagesize = 10;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myviplayout);
		dsp = DateSharedPreferences.getInstance();
		// Rebuilds the logged-in salesman from the JSON stored at login; query sends its phone as
		// both the phone and invate parameters.
		salesman = Constant.getGson().fromJson(dsp.getLogin(this), Salesman.class);
		findViews();
		setListeners();		
		// Read before query because query posts to this URL and the handler matches replies by its
		// hash code.
		loadurl = getIntent().getStringExtra("loadurl");
		query(true);
	}
	
	private void query(boolean showpro)
	{
		
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("phone", salesman.getPhone());
		params.put("invate", salesman.getPhone());
		params.put("pageindex", pageindex);
		params.put("pagesize", pagesize);
		NetWorkUtil.getInstance().startOneHttpRequestWithParams(MyVipMainView.this, handler, loadurl, params, showpro, "信息加载中...");
	}
	
	private void findViews()
	{
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(getIntent().getStringExtra("title"));
		iv_back = (ImageView) findViewById(R.id.iv_back);
		viplistview = (XListView) findViewById(R.id.viplistview);
		viplistview.setPullRefreshEnable(true);
		viplistview.setPullLoadEnable(false);
		viplistview.setXListViewListener(this);
		adapter = new MyVipAdapter(this);
		viplistview.setAdapter(adapter);
		
		viplistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {//列表点击监听
			// Holds the number of the last tapped row so the call button's listener can still read
			// it after onItemClick returns.
			private String phon;

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
	                    MyVipMainView.this);
	            builder.setTitle("拨打电话!");
	            // Position 1 maps to index 0 of salesmans, so tapping the first row reads the
	            // first entry.
	            phon = salesmans.get(position-1).getPhone();
	            builder.setMessage("您将拨打的手机号码是:"+phon);
	            builder.setIcon(android.R.drawable.ic_dialog_info);
	            // Not cancelable, so only the two buttons close the dialog; the neutral button has
	            // no listener and just dismisses it.
	            builder.setCancelable(false);
	            builder.setPositiveButton("立即拨打",
	                    new DialogInterface.OnClickListener() {
	                        @Override
	                        public void onClick(DialogInterface dialog, int which) {
	                        	Intent intent = new Intent(); 
	                        	intent.setAction("android.intent.action.CALL"); 
	                        	intent.setData(Uri.parse("tel:"+phon)); 
	                        	startActivity(intent);
	                        }

	                    });
	            builder.setNeutralButton("稍后再说", null);
	            builder.show();
				
			}
		});
	}
	
	private void setListeners()
	{
		iv_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				back();
				
			}
		});
	}
	@Override
	public void onRefresh() {
		// After 200 ms, restarts from page 1 with an emptied list, so the reply fills the list
		// afresh instead of appending to old rows.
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
	
	
	public Handler handler = new Handler()
	{
		@Override
		@TargetApi(9)
		public void handleMessage(Message msg) {
			int what= msg.what;			
			
			try{ 				
				// Only messages whose what equals the hash code of loadurl are handled; any other
				// message is ignored.
				if(what == loadurl.hashCode())
				{
						JSONObject object = new JSONObject(msg.obj.toString());
						int success = object.optInt("success");
						if(success == 1)
						{
							JSONArray array = object.optJSONArray("rows");
							int total = object.optInt("total");
							// Once the list already holds total rows, the reply is not appended.
							// Example: total 25 with page size 10 gives 10, 20, then 25 rows over
							// three replies, leaving pageindex at 4; the next load only shows the
							// finished toast and pageindex stays 4.
							if(salesmans.size()>0 && salesmans.size() == total)
							{
								Toast.makeText(MyVipMainView.this, "数据已经加载完毕!", Toast.LENGTH_SHORT).show();
							}else{
								for(int i=0;i<array.length();i++)
								{
									JSONObject jb = array.optJSONObject(i);
									Salesman salesman = new Salesman();								
									salesman.setRealName(jb.optString("realName"));
									salesman.setNowAddr(jb.optString("nowAddr"));
									salesman.setPhone(jb.optString("phone"));
									if(jb.optString("headPic").isEmpty())
									{
										salesman.setHeadPic("http://"+WapConstant.getHttpServer_HOST(MyVipMainView.this)+jb.optString("qrcode"));
									}else{
										salesman.setHeadPic(jb.optString("headPic"));
									}
									
									salesmans.add(salesman);
								}
								// Tests the whole list rather than this reply's rows, so pageindex
								// advances and load more turns on whenever any rows are held.
								if(salesmans.size()>0)
								{
									pageindex = pageindex + 1;
									viplistview.setPullLoadEnable(true);
								}
							}
							
						}else{
							Toast.makeText(MyVipMainView.this, "查询出错!", Toast.LENGTH_SHORT).show();
						}						
						// Runs whether success was 1 or not, stopping both pull indicators,
						// stamping the refresh time and rebinding the adapter to salesmans.
						viplistview.stopRefresh();
						viplistview.stopLoadMore();
						viplistview.setRefreshTime(DateTimeUtil.getCurrDateTimeStr());
						adapter.setData(salesmans);
				}
			}catch (Exception e) {
				e.printStackTrace();
			}

		}
	};
}
