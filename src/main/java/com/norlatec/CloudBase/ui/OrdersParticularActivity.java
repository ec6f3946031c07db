/*
 * Shows one order's details. onCreate binds the text views, reads the order id from the launching
 * intent and calls query. query sends the id to the ORDERPARTICULAR endpoint through NetWorkUtil,
 * and mHandler receives the reply. mHandler parses the JSON into the salesman, orders and
 * orderItem fields and then calls showData, which copies those fields into the views. showData
 * reads all three fields, so it runs only after the handler has filled them from a successful
 * parse.
 */
package com.norlatec.CloudBase.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pritatia.utils.network.NetWorkUtil;

import com.norlatec.CloudBase.bean.Goods;
import com.norlatec.CloudBase.bean.OrderItem;
import com.norlatec.CloudBase.bean.Salesman;
import com.norlatec.CloudBase.comm.BaseActivity;
import com.norlatec.CloudBase.comm.Orders;
import com.norlatec.CloudBase.main.R;
import com.norlatec.CloudBase.utils.Constant;
import com.norlatec.CloudBase.utils.DateSharedPreferences;
import com.norlatec.CloudBase.utils.WapConstant;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单详细界面
 * 
 * @Description:订单详细
 */

public class OrdersParticularActivity extends BaseActivity {
	/**
	 * Bound one by one in onCreate; tv_zhuangtai receives the status label chosen at the end of
	 * showData.
	 */
	TextView tv_od_send_way, tv_od_no, tv_od_time, tv_od_send_price,
			tv_od_pay_way, tv_od_msg, tv_good_name, tv_good_count,
			tv_good_price, tv_good_prices, tv_RealName, tv_user_name,
			tv_user_phone, tv_user_addr, tv_od_all_price, tv_productid,
			tv_zhuangtai;
	private ImageView ib_back;
	private boolean isrefresh = false;
	String id;
	private DateSharedPreferences dsp;
	LinearLayout orderslayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_detail);
		dsp = DateSharedPreferences.getInstance();
		// The stored login JSON is parsed into salesman here, but the handler replaces this object
		// with one built from the server reply before showData reads it.
		salesman = Constant.getGson().fromJson(dsp.getLogin(this),
				Salesman.class);
		tv_od_send_way = (TextView) findViewById(R.id.od_send_way);
		tv_od_no = (TextView) findViewById(R.id.od_od_no);
		tv_od_time = (TextView) findViewById(R.id.od_od_time);
		tv_od_send_price = (TextView) findViewById(R.id.od_send_price);
		tv_od_pay_way = (TextView) findViewById(R.id.od_pay_way);
		tv_od_msg = (TextView) findViewById(R.id.od_od_msg);
		tv_good_name = (TextView) findViewById(R.id.od_good_name);
		tv_good_count = (TextView) findViewById(R.id.od_good_count);
		tv_good_price = (TextView) findViewById(R.id.od_good_price);
		tv_good_prices = (TextView) findViewById(R.id.od_goods_price);
		tv_RealName = (TextView) findViewById(R.id.od_user_Name);
		tv_user_name = (TextView) findViewById(R.id.od_user_name);
		tv_user_phone = (TextView) findViewById(R.id.od_user_phone);
		tv_user_addr = (TextView) findViewById(R.id.od_user_addr);
		tv_od_all_price = (TextView) findViewById(R.id.od_all_price);
		tv_productid = (TextView) findViewById(R.id.od_good_productid);
		tv_zhuangtai = (TextView) findViewById(R.id.od_od_zhuangtai);
		Bundle bundle = getIntent().getExtras();
		// The launching intent must carry an "id" string extra; it is the only parameter query
		// sends.
		id = bundle.getString("id");
		query(true);
	}

	/**
	 * The handler picks out the reply by comparing msg.what with ORDERPARTICULAR.hashCode();
	 * showprogress and the loading text are passed straight to NetWorkUtil.
	 */
	private void query(boolean showprogress) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("id", id);
		NetWorkUtil.getInstance().startOneHttpRequestWithParams(this, mHandler,
				WapConstant.ORDERPARTICULAR, params, showprogress, "数据加载中...");

	}

	/**
	 * These hold the parsed reply between mHandler and showData.
	 */
	private OrderItem orderItem;
	private Orders orders;
	private Goods goods;// 货物表
	private Salesman salesman;// 业务员表
	/**
	 * A Handler built with no arguments is bound to the looper of the creating thread, so the view
	 * updates in showData run on the UI thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.obj != null) {
				// Messages with a null obj, or for any other request key, are ignored.
				if (msg.what == WapConstant.ORDERPARTICULAR.hashCode()) {
					Log.e("dong", "我不是空的");
					System.out.println(msg.obj.toString());
					try {

						JSONObject obj = new JSONObject(msg.obj.toString());
						// 封装业务员表
						JSONObject smJson = obj.optJSONObject("salesman");
						salesman = new Salesman();
						salesman.setRealName(smJson.optString("realName"));
						salesman.setPhone(smJson.optString("phone"));
						// 封装订单表
						JSONObject odJson = obj.optJSONObject("order");
						orders = new Orders();
						orders.setOrderSn(odJson.optString("orderSn"));
						Log.d("OrdersParticularActivit", orders.getOrderSn());
						orders.setShipName(odJson.optString("shipName"));
						orders.setPaymentConfigName(odJson.optString("paymentConfigName"));
						orders.setShipArea(odJson.optString("shipArea"));
						orders.setShipZipCode(odJson.optString("shipZipCode"));
						orders.setDeliveryTypeName(odJson.optString("deliveryTypeName"));
						// This key starts with a capital letter, unlike its neighbours; showData
						// compares this value against four status codes.
						orders.setOrderStatus(odJson.optString("OrderStatus"));
						orders.setShipPhone(odJson.optString("shipPhone"));
						orders.setTotalAmount(odJson.optString("totalAmount"));
						orders.setProductTotalPrice(odJson.optString("productTotalPrice"));
						orders.setDeliveryFee(odJson.optString("deliveryFee"));
						orders.setMemo(odJson.optString("memo"));
						orders.setShippingStatus(odJson.optString("shippingStatus"));
						orders.setCreateDate(odJson.optString("createDate"));
						
						// 封装货物表
						JSONArray array = obj.optJSONArray("rows");
						// optInt gives 0 when "total" is missing, so the loop also runs in that
						// case; only a negative total skips it.
						int total = obj.optInt("total");
						if (total >= 0) {
							// Each pass replaces orderItem, so with three rows only the third
							// row's name, price, quantity and id reach showData.
							for (int i = 0; i < array.length(); i++) {
								JSONObject oiJson = array.optJSONObject(i);// 订单货物表
								orderItem = new OrderItem();
								orderItem.setProductName(oiJson
										.optString("productName"));
								orderItem.setProductPrice(oiJson
										.optString("productPrice"));
								orderItem.setProductQuantity(oiJson
										.optInt("productQuantity"));
								orderItem.setProductId(oiJson
										.optInt("productId"));
							}
						}
						// Called inside the try, so a JSONException while parsing leaves the views
						// as they were.
						showData();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
	};

	/**
	 * Copies the parsed fields into the views and adds a currency prefix to the three price
	 * fields; it reads orders, salesman and orderItem.
	 */
	private void showData() {
		tv_od_no.setText(orders.getOrderSn());
		tv_od_send_way.setText(orders.getDeliveryTypeName());
		tv_od_send_price.setText("￥：" + orders.getDeliveryFee());
		tv_od_pay_way.setText(orders.getPaymentConfigName());
		tv_od_msg.setText(orders.getMemo());
		tv_od_time.setText(orders.getCreateDate());
		tv_RealName.setText(salesman.getRealName());
		tv_good_name.setText(orderItem.getProductName());
		tv_good_count.setText(String.valueOf(orderItem.getProductQuantity()));
		tv_good_price.setText("￥：" + orderItem.getProductPrice());
		tv_good_prices.setText("￥：" + orders.getProductTotalPrice());
		tv_productid.setText(String.valueOf(orderItem.getProductId()));
		tv_user_name.setText(orders.getShipName());
		tv_user_phone.setText(orders.getShipPhone());
		tv_user_addr.setText(orders.getShipArea());
		// The status view first gets shippingStatus; the checks below overwrite it with a fixed
		// label when orderStatus equals one of four codes. For example, "shipped" replaces the
		// text with its label, while an unknown code leaves shippingStatus showing.
		tv_zhuangtai.setText(orders.getShippingStatus());
		tv_zhuangtai.setText(orders.getShippingStatus());
		if(orders.getOrderStatus().equals("unshipped")){
			tv_zhuangtai.setText("未发货");
		}
		if(orders.getOrderStatus().equals("partShipped")){
			tv_zhuangtai.setText("部分发货");
		}
		if(orders.getOrderStatus().equals("shipped")){
			tv_zhuangtai.setText("已发货");
		}
		if(orders.getOrderStatus().equals("partReshiped")){
			tv_zhuangtai.setText("部分退货");
		}
		Log.e("ssh",orders.getShippingStatus());
		// The order total is written last, with its own label in front of the currency sign.
		tv_od_all_price.setText("订单总额￥：" + orders.getTotalAmount());

	}

}
