/*
 * Lets the signed-in user confirm a cart, pick a shipping address and pay through the WeChat SDK.
 * onCreate loads the cart from the intent and the first address stored locally, and asks the
 * server for addresses when none is stored. Submitting starts a chain of requests: the order-save
 * reply on handler supplies orderid and starts a prepay request, and that reply on mhandler signs
 * and sends a PayReq. The payment-result broadcast then reports the order as paid through
 * mhandler. The id, orderid and prepay fields carry state between these steps, so each step
 * depends on the one before it having succeeded.
 */
package com.norlatec.CloudBase.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pritatia.utils.network.NetWorkUtil;
import cn.pritatia.utils.xlistview.XListView;

import com.norlatec.CloudBase.bean.AddressBean;
import com.norlatec.CloudBase.bean.Cartitem;
import com.norlatec.CloudBase.bean.Salesman;
import com.norlatec.CloudBase.comm.BaseActivity;
import com.norlatec.CloudBase.comm.MD5;
import com.norlatec.CloudBase.comm.Orders;
import com.norlatec.CloudBase.main.R;
import com.norlatec.CloudBase.ui.wxapi.WXPayEntryActivity;
import com.norlatec.CloudBase.utils.AddressDB;
import com.norlatec.CloudBase.utils.Constant;
import com.norlatec.CloudBase.utils.DateSharedPreferences;
import com.norlatec.CloudBase.utils.ShopCartSQLHelper;
import com.norlatec.CloudBase.utils.Utils;
import com.norlatec.CloudBase.utils.WapConstant;
import com.norlatec.CloudBase.view.OrderLinearlayout;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class SubmitOrderActivity extends BaseActivity {
	private ImageView back;
	private TextView tvmoney;
	private TextView tvsumbit;
	private ArrayList<Cartitem> cartitems = new ArrayList<Cartitem>();
	/**
	 * calculatesum uses this as its loop variable, so after each call it holds the last cart item.
	 */
	private Cartitem item;
	private OrderLinearlayout orderItemLayout;
	private LinearLayout llorderlayout;
	private TextView tvname;
	private TextView tvphone;
	private TextView tvaddress;
	/**
	 * Address id of the address on screen. It stays null until setViews receives a bean, and
	 * submitting is refused while it is null.
	 */
	private String id;
	private TextView tvdefault;
	private LinearLayout ll_choose;
	private LinearLayout llnotaddress;
	private DateSharedPreferences dsp;
	private Salesman salesman;
	private AddressBean addressBean;
	private ShopCartSQLHelper helper;
	/**
	 * Set from the order-save reply and read by the broadcast receiver when the payment result
	 * arrives.
	 */
	private String orderid;
	AddressBean bean = null;
	private XListView cartlistview;
	private String prepayid;
	private String noncestr;
	private String timestamp;
	/**
	 * Being static, it is replaced by each onCreate and shared by every instance of this screen.
	 */
	public static IWXAPI WXapi;
	PayReq req;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.submitorderlayout);
		dsp = DateSharedPreferences.getInstance();
		salesman = Constant.getGson()
				.fromJson(dsp.getLogin(this), Salesman.class);
		// Has to be read before findViews, which lays out these items and totals them.
		cartitems = getIntent().getParcelableArrayListExtra("cartitems");
		findViews();
		setListeners();
		req = new PayReq();
		WXapi = WXAPIFactory.createWXAPI(SubmitOrderActivity.this,
				"YOUR_WECHAT_APP_ID", true);

		WXapi.registerApp("YOUR_WECHAT_APP_ID");
		// The receiver is registered here and removed in onDestroy, so payment results are only
		// handled while this screen exists.
		IntentFilter filter = new IntentFilter(WXPayEntryActivity.jason_wechataction);
		// 支付结果页只在应用内发这个广播，别的应用发不进来
		LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, filter);

	}

	private void findViews() {
		helper = new ShopCartSQLHelper(this);
		SQLiteDatabase db = helper.getReadableDatabase();
		// Only the first row returned for this salesman id is used. With no row, addressBean stays
		// null and setViews then asks the server.
		Cursor cursor = AddressDB.queryAll(db, Utils.getSalesman(this)
				.getSid() + "");
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				addressBean = new AddressBean();
				addressBean.setShipAddress(cursor.getString(cursor.getColumnIndex("shipAddress")));
				addressBean.setIsdefault(cursor.getInt(cursor.getColumnIndex("isdefault")));
				addressBean.setShipName(cursor.getString(cursor.getColumnIndex("shipName")));
				addressBean.setShipPhone(cursor.getString(cursor.getColumnIndex("shipPhone")));
				addressBean.setShipZipCode(cursor.getString(cursor.getColumnIndex("shipZipCode")));
				addressBean.setSid(cursor.getInt(cursor.getColumnIndex("sid")));
				addressBean.setId(cursor.getString(cursor.getColumnIndex("id")));
			}
			cursor.close();
		}
		db.close();
		back = (ImageView) this.findViewById(R.id.back);
		tvmoney = (TextView) this.findViewById(R.id.tvmoney);
		tvsumbit = (TextView) this.findViewById(R.id.tvsumbit);
		tvname = (TextView) this.findViewById(R.id.tvname);
		tvphone = (TextView) this.findViewById(R.id.tvphone);
		tvaddress = (TextView) this.findViewById(R.id.tvaddress);
		tvdefault = (TextView) this.findViewById(R.id.tvdefault);
		ll_choose = (LinearLayout) this.findViewById(R.id.ll_choose);
		llorderlayout = (LinearLayout) this.findViewById(R.id.llorderlayout);
		llnotaddress = (LinearLayout) this.findViewById(R.id.llnotaddress);
		orderItemLayout = new OrderLinearlayout(this);
		llorderlayout.addView(orderItemLayout);
		orderItemLayout.init(cartitems);
		setViews(addressBean);
		tvmoney.setText("实付款: " + calculatesum());
	}

	/**
	 * Adds each item's getPrice as it stands, with no quantity factor: prices 12.5 and 30 give
	 * 42.5 before Utils.FormatString, and an empty cart gives a formatted 0. The same string is
	 * sent as the order total and as the payment amount.
	 */
	public String calculatesum() {
		double totle = 0;
		for (int i = 0; i < cartitems.size(); i++) {
			item = cartitems.get(i);
			totle += item.getPrice();
		}
		return Utils.FormatString(totle);
	}

	/**
	 * A non-null bean fills the address card and sets id. A null bean instead posts QUERYADDRESS,
	 * and the reply in handler calls back here with a chosen address.
	 */
	public void setViews(AddressBean addressBean) {
		if (addressBean != null) {
			id = addressBean.getId();
			tvdefault.setVisibility(addressBean.isIsdefault() == 1 ? View.VISIBLE
					: View.GONE);
			tvname.setText(addressBean.getShipName());
			tvaddress.setText(addressBean.getShipAddress());
			tvphone.setText(addressBean.getShipPhone());
		} else {
			HashMap<String, Object> params = new HashMap<String, Object>();
			AddressBean bean = new AddressBean();
			bean.setSid(Utils.getSalesman(this).getSid());
			// Only sid is set, so the server is queried by salesman id alone.
			params.put("salesman", Constant.getGson().toJson(bean));
			NetWorkUtil.getInstance().startOneHttpRequestWithParams(this,
					handler, WapConstant.QUERYADDRESS, params, true, "数据加载中...");
		}

	}

	private void setListeners() {
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				back();
			}
		});
		llnotaddress.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(SubmitOrderActivity.this,
						NewAddressActivity.class);
				startActivityForResult(intent, 1003);
				forword();
			}
		});
		ll_choose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(SubmitOrderActivity.this,
						AddressChooseActivity.class);
				startActivityForResult(intent, 1004);
				forword();
			}
		});
		tvsumbit.setOnClickListener(new View.OnClickListener() {

			@SuppressLint("NewApi")
			@Override
			public void onClick(View arg0) {
				AddressBean addressBean = new AddressBean();
				// id is only set through setViews, so an empty address card blocks the order.
				if (id == null) {
					Toast.makeText(SubmitOrderActivity.this, "请完善收货信息!", Toast.LENGTH_SHORT)
							.show();
				} else {
					HashMap<String, Object> params = new HashMap<String, Object>();
					addressBean.setProductTotalPrice(calculatesum());
					addressBean.setShippingId(id);
					// Quantities are summed apart from the price total; items with quantities 2
					// and 3 give 5.
					int quantity = 0;
					for (Cartitem c : cartitems) {
						quantity += c.getQuantity();
					}
					addressBean.setProductTotalQuantity(quantity);
					addressBean.setSid(Utils.getSalesman(SubmitOrderActivity.this).getSid());
					params.put("orderString",
							Constant.getGson().toJson(addressBean));
					NetWorkUtil.getInstance().startOneHttpRequestWithParams(
							SubmitOrderActivity.this, handler,
							WapConstant.DINGDANSAVE, params, true, "数据加载中...");

				}

			}
		});
	}

	private Handler handler = new Handler() {
		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			if (msg.obj != null
					&& msg.what == WapConstant.DINGDANSAVE.hashCode()) {
				try {
					JSONObject object = new JSONObject(msg.obj.toString());
					// A missing order object and an unparsable reply both end in the same failure
					// toast, and orderid keeps any earlier value.
					if (object.optJSONObject("order") != null) {
						orderid = object.optJSONObject("order").optString("id");
						HashMap<String, Object> params = new HashMap<String, Object>();
						// The phone number is preferred as userId, and the third-party id is used
						// for accounts without a phone.
						if (TextUtils.isEmpty(salesman.getPhone())) {
							params.put("userId", salesman
									.getThirdPartyUniqueID() + "");
						} else {
							params.put("userId", salesman.getPhone() + "");
						}
						params.put("describe", "节能宝支付");
						params.put("money", calculatesum());
						NetWorkUtil.getInstance().startOneHttpRequestWithParams(
								SubmitOrderActivity.this, mhandler,
								WapConstant.WECHATPAY, params, true,
								"数据加载中...");
					} else {
						Toast.makeText(SubmitOrderActivity.this, "提交订单失败", Toast.LENGTH_LONG)
								.show();
					}

				} catch (Exception e) {
					Toast.makeText(SubmitOrderActivity.this, "提交订单失败", Toast.LENGTH_LONG).show();
				}

			} else if (msg.obj != null
					&& msg.what == WapConstant.QUERYADDRESS.hashCode()) {
				try {
					JSONObject obj = new JSONObject(msg.obj.toString());
					JSONArray datas = obj.optJSONArray("rows");
					ArrayList<AddressBean> beans = new ArrayList<AddressBean>();
					// The conditions run left to right: optString(0) on an empty array returns an
					// empty string rather than throwing, and a row reading as the text null counts
					// as no rows.
					if (datas != null && !datas.optString(0).equals("null")
							&& datas.length() > 0) {
						// The local table is wiped before it is refilled, so after this loop it
						// mirrors the server list.
						SQLiteDatabase db = helper.getWritableDatabase();
						AddressDB.deleteALL(db);
						db.close();
						for (int i = 0; i < datas.length(); i++) {

							JSONObject o = datas.optJSONObject(i);
							bean = new AddressBean();
							bean.setShipName(o.optString("shipName"));
							bean.setShipPhone(o.optString("shipPhone"));
							bean.setShipAddress(o.optString("shipAddress"));
							bean.setShipZipCode(o.optString("shipZipCode"));
							bean.setSid(o.optInt("sid"));
							bean.setId(o.optString("id"));
							bean.setIsdefault(o.optInt("isDefault"));
							SQLiteDatabase database = helper
									.getWritableDatabase();
							AddressDB.insert(database, bean);
							beans.add(bean);
						}
						llnotaddress.setVisibility(View.GONE);
						ll_choose.setVisibility(View.VISIBLE);
						// The first row with isDefault 1 wins, and with none the first row is
						// shown; flags 0, 1, 1 pick the second row.
						if (beans.size() > 0) {
							AddressBean defaultAddress = null;
							for (int j = 0; j < beans.size(); j++) {
								if (beans.get(j).isIsdefault() == 1) {
									defaultAddress = beans.get(j);
									break;
								}
							}
							if (defaultAddress != null) {
								setViews(defaultAddress);
							} else {
								setViews(beans.get(0));
							}
						}

					} else {
						llnotaddress.setVisibility(View.VISIBLE);
						ll_choose.setVisibility(View.GONE);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	private Handler mhandler = new Handler() {
		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			if (msg.obj != null
					&& msg.what == WapConstant.WECHATPAY.hashCode()) {
				try {
					JSONObject obj = new JSONObject(msg.obj.toString());
					// The raw text is checked for prepayid before any field is read, so a reply
					// without it shows a retry toast instead of signing empty values.
					if (msg.obj.toString().contains("prepayid")) {
						prepayid = obj.optString("prepayid");
						noncestr = obj.optString("noncestr");
						timestamp = obj.optString("timestamp");
						genPayReq();
					} else {
						Toast.makeText(SubmitOrderActivity.this, "连接失败，请重试!",
								Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (msg.what == WapConstant.ORDER_PAYORDER.hashCode()) {
				try {
					JSONObject object = new JSONObject(msg.obj.toString());
					if (object.optString("PayOrder").equals("success")) {
						Toast.makeText(SubmitOrderActivity.this, "订单支付完成!",
								Toast.LENGTH_SHORT).show();
						back();
						notifyDataSetChanged();
						finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		}
	};

	/**
	 * Does nothing here. It is called after payment succeeds, so a subclass can override it.
	 */
	protected void notifyDataSetChanged() {

	}

	/**
	 * Combines the prepay reply fields with fixed app values, signs them and sends the request.
	 */
	private void genPayReq() {

		req.appId = "YOUR_WECHAT_APP_ID";
		req.partnerId = "YOUR_WECHAT_PARTNER_ID";
		req.prepayId = prepayid;
		req.packageValue = "Sign=WXPay";
		req.nonceStr = noncestr;
		req.timeStamp = timestamp;

		// Pairs are added in ascending key order and genPackage joins them in list order. A new
		// field therefore has to be inserted at its sorted place to keep the signed string in that
		// order.
		List<NameValuePair> signParams = new LinkedList<NameValuePair>();
		signParams.add(new BasicNameValuePair("appid", req.appId));
		signParams.add(new BasicNameValuePair("noncestr", req.nonceStr));
		signParams.add(new BasicNameValuePair("package", req.packageValue));
		signParams.add(new BasicNameValuePair("partnerid", req.partnerId));
		signParams.add(new BasicNameValuePair("prepayid", req.prepayId));
		signParams.add(new BasicNameValuePair("timestamp", req.timeStamp));

		req.sign = genPackage(signParams);
		Log.e("orion", signParams.toString());
		sendPayReq();
	}

	/**
	 * Joins the pairs as name=value&, then appends the key, e.g.
	 * appid=A&noncestr=N&...&timestamp=T&key=K, and returns the MD5.getMessageDigest result in
	 * upper case.
	 */
	private String genPackage(List<NameValuePair> params) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < params.size(); i++) {
			sb.append(params.get(i).getName());
			sb.append('=');
			sb.append(params.get(i).getValue());
			sb.append('&');
		}
		sb.append("key=");
		sb.append("YOUR_WECHAT_API_KEY");
		String packageSign = MD5.getMessageDigest(sb.toString().getBytes())
				.toUpperCase();
		return packageSign;
	}

	private void sendPayReq() {
		// Registers the app again on the static WXapi before sending.
		WXapi.registerApp("YOUR_WECHAT_APP_ID");
		WXapi.sendReq(req);
	}

	BroadcastReceiver broadcastReceiver  = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The action is checked again even though the filter already limits which intents
			// arrive.
			if (intent.getAction().equals(WXPayEntryActivity.jason_wechataction)) {
				// The total is recomputed and parsed back from its formatted text, so that text
				// has to stay parseable as a double. orderid comes from the earlier save reply.
				Orders order = new Orders(orderid, Double.parseDouble(calculatesum()), "微信支付");
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("orderString", Constant.getGson().toJson(order));
				NetWorkUtil.getInstance().startOneHttpRequestWithParams(
						SubmitOrderActivity.this, mhandler,
						WapConstant.ORDER_PAYORDER, params, true, "处理中...");
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 1004 returns from AddressChooseActivity with the chosen bean. Request 1003
		// returns from NewAddressActivity and starts a fresh server query, so the new address is
		// fetched and stored locally.
		if (requestCode == 1004 && resultCode == RESULT_OK && data != null) {
			llnotaddress.setVisibility(View.GONE);
			ll_choose.setVisibility(View.VISIBLE);
			addressBean = (AddressBean) data.getSerializableExtra("bean");
			setViews(addressBean);
		} else if (requestCode == 1003 && resultCode == RESULT_OK) {
			HashMap<String, Object> params = new HashMap<String, Object>();
			AddressBean bean = new AddressBean();
			bean.setSid(Utils.getSalesman(this).getSid());
			params.put("salesman", Constant.getGson().toJson(bean));
			NetWorkUtil.getInstance().startOneHttpRequestWithParams(this,
					handler, WapConstant.QUERYADDRESS, params, true, "数据加载中...");
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
	}
}
