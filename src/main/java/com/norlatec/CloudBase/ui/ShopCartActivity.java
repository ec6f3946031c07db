/*
 * Shows the server-side shopping cart in a pull-to-refresh list, keeps a running total of the
 * selected lines, and passes the selection on to order submission. cartitems is the one list that
 * the adapter, the totals and cartHandler all share. refreshCart asks the server for the cart, and
 * cartHandler rebuilds the list from the "rows" of the reply. Adapter callbacks for delete and
 * quantity change send requests whose replies cartHandler also receives, telling them apart by
 * message what. Totals are recomputed from cartitems after select-all, an item change reported by
 * the adapter, and a confirmed delete.
 */
package com.norlatec.CloudBase.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pritatia.utils.network.DateTimeUtil;
import cn.pritatia.utils.network.NetWorkUtil;
import cn.pritatia.utils.xlistview.XListView;

import com.norlatec.CloudBase.adapter.ShopCartAdapter;
import com.norlatec.CloudBase.bean.Cartitem;
import com.norlatec.CloudBase.bean.GoodsItem;
import com.norlatec.CloudBase.bean.Salesman;
import com.norlatec.CloudBase.bean.ShopCartItem;
import com.norlatec.CloudBase.main.R;
import com.norlatec.CloudBase.utils.CartItemChangeListener;
import com.norlatec.CloudBase.utils.Constant;
import com.norlatec.CloudBase.utils.DateSharedPreferences;
import com.norlatec.CloudBase.utils.ShopCartSQLHelper;
import com.norlatec.CloudBase.utils.Utils;
import com.norlatec.CloudBase.utils.WapConstant;
import com.norlatec.CloudBase.view.TreeView;
import com.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShopCartActivity extends Activity{

	private EditText search;
	private XListView cartlistview;
	private TextView sum, mproduct;
	private List<ShopCartItem> cartitems = new ArrayList<ShopCartItem>();
	private TextView settlement;
	private ImageView mhuiyuan;
	private SlidingMenu menu;// 侧滑拦
	private ShopCartAdapter cartAdapter;
	private TreeView type;
	private Salesman salesman;
	private DateSharedPreferences dspreferences;
	private RadioButton rb_nearpeople,rb_down;
	private RelativeLayout linear_down;
	private CheckBox checkbox;
	private ShopCartSQLHelper helper;
	/**
	 * Row index of the latest delete or update request, because the reply carries no position; the
	 * delete reply removes the item at this index.
	 */
	private int selectindex=0;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_shopcardlayout);
		Log.e("shijunxing", this.getLocalClassName());
		init();

	}

	private void init() {
		
		search = (EditText) findViewById(R.id.search_bemoved_et);
		
		// 数据加载的相关核心
		cartlistview = (XListView) findViewById(R.id.content);
		
		sum = (TextView) findViewById(R.id.sum);
		settlement = (TextView) findViewById(R.id.settlement);
		// 在全选按钮上设置一个监听器
		checkbox = (CheckBox) findViewById(R.id.checkbox);
		cartAdapter = new ShopCartAdapter(this);
		cartlistview.setAdapter(cartAdapter);
		// Only pull-to-refresh is used; load-more is turned off, and its callback below is empty.
		cartlistview
				.setPullLoadEnable(false);
		// The empty view is added to the list's parent so it is part of the layout; setEmptyView
		// then swaps it in whenever the adapter has no rows.
		RelativeLayout emptyView = (RelativeLayout) LayoutInflater
				.from(ShopCartActivity.this).inflate(R.layout.resultempty3,
						null);
		emptyView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT));
		ViewGroup parentViewlv = (ViewGroup) cartlistview.getParent();
		parentViewlv.addView(emptyView);
		cartlistview.setEmptyView(emptyView);
		cartAdapter.setCartItemChangeListener(new CartItemChangeListener() {
			
			@Override
			public void delete(int position) {
				// A delete only sends the request; the row leaves the list when cartHandler gets a
				// success reply.
				selectindex = position;
				HashMap<String,Object> hashMap = new HashMap<String,Object>();
				hashMap.put("productid", cartitems.get(position).getProductid());
				NetWorkUtil.getInstance().startOneHttpRequestWithParams(ShopCartActivity.this, cartHandler,
						WapConstant.DELETESHOPCARTBYID, hashMap, true, "数据处理中...");
			}
			// The GoodsItem overload is empty here; only the ShopCartItem overload updates the
			// totals.
			@Override
			public void calculate(GoodsItem cartitem, boolean isChanged) {
				
			}

			@Override
			public void calculate(ShopCartItem cartitem, boolean isChanged) {
				sum.setText("¥ " + calculatesum());
				settlement
				.setText(String.format("结算(%s)", calculatesum()));
			}

			@Override
			public void calculate2(int position) {
				selectindex = position;
				HashMap<String, Object> hashMap = new HashMap<String, Object>();
				// The whole item is sent as JSON under "cartitem", and a successful reply is only
				// logged, without reloading the list.
				hashMap.put("cartitem", Constant.getGson().toJson(cartitems.get(position)));
				NetWorkUtil.getInstance().
				startOneHttpRequestWithParams(ShopCartActivity.this,
						cartHandler, WapConstant.UPADATESHOPCART, hashMap, true,
						"数据处理中...");
			}

		});
		
		// Select-all sets every item's flag to the box state, then recomputes both labels and
		// redraws the rows.
		checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				// 设置是否全选
				for (int i = 0; i < cartitems.size(); i++) {
					cartitems.get(i).setSelect(arg1);
				}
				sum.setText("¥ " + calculatesum());
				settlement.setText(String.format("结算(%s)", calculatesum()));
				cartAdapter.notifyDataSetChanged();
			}
		});
		cartlistview.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				refreshCart();
			}

			@Override
			public void onLoadMore() {
			}
		});
		settlement.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(ShopCartActivity.this, SubmitOrderActivity.class);
				// Each selected row becomes a Cartitem whose count is quantity times price: 3 at
				// 12.5 gives 37.5. With nothing selected, a toast shows and SubmitOrderActivity is
				// not started.
				ArrayList<Cartitem> items = new ArrayList<Cartitem>();
				for (int i = 0; i < cartitems.size(); i++) {
					if (cartitems.get(i).isSelect()) {
						int number = cartitems.get(i).getNumber();
						int productid = cartitems.get(i).getProductid();
						int uid = cartitems.get(i).getUid();
						double quantity = cartitems.get(i).getNumber();
						double count =quantity*cartitems.get(i).getPrice();
						String name = cartitems.get(i).getName();
						String describe = cartitems.get(i).getDescribe();
						String imagepath = cartitems.get(i).getImagepath();
						items.add(new Cartitem(number, productid, uid, count, name, describe, imagepath));
					}
				}
				if (items.size() >0) {
					intent.putParcelableArrayListExtra("cartitems", items);
					startActivity(intent);
				} else {
					Toast.makeText(ShopCartActivity.this, "请选择要结算的商品!", Toast.LENGTH_SHORT).show();
				}
				
			}
		});
		// The first load runs when the screen is created, with no refresh header shown.
		refreshCart();
		
	}
	
	
	
	public void refreshCart() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("sid",Utils.getSalesman(this).getSid());
		NetWorkUtil.getInstance().startOneHttpRequestWithParams(this, 
				cartHandler, WapConstant.QUERYSHOPCART, params, false,
				"");
		
	}
	
	/**
	 * Sums number times price over selected items only: 2 at 10.0 plus 1 at 5.5 gives 25.5 before
	 * formatting. An empty list or no selection formats 0.
	 */
	public String calculatesum(){
		double totle=0;
		for (int i = 0; i < cartitems.size(); i++) {
			ShopCartItem item = cartitems.get(i);
			if (item.isSelect()) {
				totle+=(item.getNumber()*item.getPrice());
			}
		}
		return Utils.FormatString(totle);
	}
	
	public Handler cartHandler = new Handler(){
		public void handleMessage(Message msg) {
			// The request constant's hashCode in msg.what tells a query, delete or update reply
			// apart.
			if (msg.obj!=null&&msg.what==WapConstant.QUERYSHOPCART.hashCode()) {
				try {
					JSONArray orders = new JSONObject(msg.obj.toString()).optJSONArray("rows");
					// An empty "rows" array empties the list too; a missing "rows" is null and goes
					// to the catch, which still stops the refresh.
					initCarefromJson(orders);
					// Ends the pull-to-refresh state and stamps the current time as the last
					// refresh.
					cartlistview.stopRefresh();
					cartlistview.stopLoadMore();
					cartlistview.setRefreshTime(DateTimeUtil.getCurrDateTimeStr());
				} catch (Exception e) {
					e.printStackTrace();
					cartlistview.stopRefresh();
				}
			}else if (msg.obj!=null&&msg.what==WapConstant.DELETESHOPCARTBYID.hashCode()) {
				try {
					// Only a "success" field equal to "success" removes the row; any other reply,
					// or a parse error, leaves the list and totals as they are.
					if (new JSONObject(msg.obj.toString()).optString("success").equals("success")) {
						cartitems.remove(cartitems.get(selectindex));
						cartAdapter.notifyDataSetChanged();
						sum.setText("¥ " + calculatesum());
						settlement
						.setText(String.format("结算(%s)", calculatesum()));
						
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else if (msg.obj!=null&&msg.what==WapConstant.UPADATESHOPCART.hashCode()) {
				try {
					if (new JSONObject(msg.obj.toString()).optString("success").equals("success")) {
						Log.e("TAG", "修改成功!---------------");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		};
	};
	/**
	 * Rebuilds cartitems in place, and the adapter gets this same list, so later edits here show
	 * up after notifyDataSetChanged.
	 */
	private void initCarefromJson(JSONArray orders) {
		// Clearing first makes each refresh replace the rows instead of adding to them.
		cartitems.clear();
		for (int i = 0; i < orders.length(); i++) {
			JSONObject order_obj = orders.optJSONObject(i);
			// Name and description are joined with a newline into one display string, and the
			// stored salesman's sid is attached to each item.
			ShopCartItem item=new ShopCartItem
					(order_obj.optString("cartid"),order_obj.optString("productname")+"\n"+order_obj.optString("productdescribe"),order_obj.optInt("quantity"),
							order_obj.optDouble("price"),order_obj.optString("productimgpath"),Utils.getSalesman(this).getSid(),order_obj.optInt("productid"),false,false);
			cartitems.add(item);
		}
		cartAdapter.setData(cartitems);
	}
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any returning activity triggers a reload, whatever its request or result code, so the
		// cart reflects orders made elsewhere.
		refreshCart();
	}
}
