/*
 * Shows the solutions of one type as a grid. onCreate reads the type id and title from the
 * launching intent, posts one request for that type and attaches an adapter to the grid. The
 * handler later parses the reply into GoodsItem rows, each carrying its own list of product
 * GoodsItems, and hands the whole list to the adapter. Tapping a cell passes the matching
 * GoodsItem to FangAnListActivity. The grid position indexes goodsItems directly, so the adapter
 * has to show the list in the order it was given.
 */
package com.norlatec.CloudBase.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pritatia.utils.network.NetWorkUtil;

import com.norlatec.CloudBase.adapter.HotGoodsAdapter;
import com.norlatec.CloudBase.bean.GoodsItem;
import com.norlatec.CloudBase.main.R;
import com.norlatec.CloudBase.utils.WapConstant;
import com.norlatec.CloudBase.view.MyGridView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SolutionListActivity extends Activity {
	private MyGridView goodsview;
	private HotGoodsAdapter goodsAdapter;
	/**
	 * The click listener and the handler share this list: the handler appends parsed rows to it
	 * and passes it to the adapter, and onItemClick reads it by grid position.
	 */
	private List<GoodsItem> goodsItems = new ArrayList<GoodsItem>();
	private TextView fanganjieshao;
	private boolean reftype;
	private TextView solution_list_name;
	private ImageView iv_back_1;
	/**
	 * When true, the next reply replaces goodsItems instead of appending to it, and the handler
	 * sets the flag back to false after the clear.
	 */
	private boolean refhot = false;

	private AdapterView.OnItemClickListener onHotItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			Intent intent = new Intent(SolutionListActivity.this,
					FangAnListActivity.class);
			Bundle bundle = new Bundle();
			// The cast needs GoodsItem to be Serializable, or it throws here. arg2 is the tapped
			// position, so tapping the third cell sends goodsItems.get(2).
			bundle.putSerializable("goods", (Serializable) goodsItems.get(arg2));
			intent.putExtras(bundle);
			startActivityForResult(intent, 1001);

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_solution_list);
		goodsview = (MyGridView) findViewById(R.id.goodsview);
		solution_list_name = (TextView) findViewById(R.id.solution_list_name);
		iv_back_1 = (ImageView) findViewById(R.id.iv_back_1);
		iv_back_1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		Intent intent = getIntent();
		// A missing extra gives null, which is still sent as the typeid parameter.
		String typeip = intent.getStringExtra("typeid");
		String name = intent.getStringExtra("name");
		solution_list_name.setText(name);
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("typeid", typeip);
		// The reply is matched in handler by msg.what equal to the hash code of the same
		// SOLUTION_PRODUCT_LIST constant passed here.
		NetWorkUtil.getInstance().startOneHttpRequestWithParams(this, handler,
				WapConstant.SOLUTION_PRODUCT_LIST, params, true, "连接中...");
		goodsAdapter = new HotGoodsAdapter(this);
		goodsview.setAdapter(goodsAdapter);
		goodsview.setOnItemClickListener(onHotItemClickListener);
		init();
	}

	private void init() {
		fanganjieshao = (TextView) this.findViewById(R.id.fanganjieshao);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.solution_list, menu);
		return true;
	}

	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A reply needs both a body and the matching tag; any other message is ignored.
			if (msg.obj != null
					&& msg.what == WapConstant.SOLUTION_PRODUCT_LIST.hashCode()) {
				if (refhot) {
					goodsItems.clear();
					refhot = false;
				}
				try {
					JSONObject obj = new JSONObject(msg.obj.toString());
					Log.e("TAG", msg.obj.toString());
					// optJSONArray gives null when rows is absent. The length call then throws
					// into the catch below, and the grid is left unchanged.
					JSONArray array = obj.optJSONArray("rows");
					for (int i = 0; i < array.length(); i++) {
						JSONObject gobj = array.optJSONObject(i);
						GoodsItem goodsItem = new GoodsItem(
								gobj.optString("createDate"),
								gobj.optString("sellamout"),
								gobj.optString("projectcode"),
								gobj.optString("metaDescription"),
								gobj.optString("projectimg"),
								gobj.optString("projectImageListStore"),
								gobj.optString("projecttypeid"),
								gobj.optString("point"),
								gobj.optString("stockamount"),
								gobj.optString("productid"),
								gobj.optString("modifyDate"),
								gobj.optString("projecttype"),
								gobj.optDouble("productprice"),
								gobj.optString("productname")

						);
						JSONArray goodslist = gobj
								.optJSONArray("project_productlist");
						// A fresh local list for each row holds that solution's products. It
						// shadows the field, so the field is reached through
						// SolutionListActivity.this below.
						ArrayList<GoodsItem> goodsItems = new ArrayList<GoodsItem>();
						for (int j = 0; j < goodslist.length(); j++) {
							JSONObject goodslist_2 = goodslist.optJSONObject(j);
							GoodsItem goods = new GoodsItem(
									goodslist_2.optString("createDate"),
									goodslist_2.optString("sellamout"),
									goodslist_2.optString("projectcode"),
									goodslist_2.optString("metaDescription"),
									goodslist_2.optString("projectimg"),
									goodslist_2
											.optString("projectImageListStore"),
									goodslist_2.optString("projecttypeid"),
									goodslist_2.optString("point"),
									goodslist_2.optString("stockamount"),
									goodslist_2.optString("productid"),
									goodslist_2.optString("modifyDate"),
									goodslist_2.optString("projecttype"),
									goodslist_2.optDouble("productprice"),
									goodslist_2.optString("productname")
							);
							// Unlike the opt calls above, these get calls throw when price, num,
							// productcode, productname or productimg is missing. That abandons the
							// whole reply in the catch, and rows already added stay in the field
							// without reaching the adapter.
							goods.setPrice(goodslist_2.getDouble("price"));
							goods.setNum(goodslist_2.getInt("num"));
							goods.setProjectcode(goodslist_2
									.getString("productcode"));
							goods.setProjectname(goodslist_2
									.getString("productname"));
							goods.setProductimg(goodslist_2
									.getString("productimg"));
							goodsItems.add(goods);
						}
						goodsItem.setArrayList(goodsItems);
						SolutionListActivity.this.goodsItems.add(goodsItem);
					}
					// Reached only when every row parsed, so a partial failure never pushes new
					// data to the grid.
					goodsAdapter.setData(SolutionListActivity.this.goodsItems);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};
}
