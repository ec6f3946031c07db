/*
 * Shows one product, passed in as a serialized GoodsItem, with its name, description, image and
 * prices, and lets the user pick a quantity and either add it to the cart or buy it at once. The
 * logged-in salesman, read from stored preferences as JSON, supplies the discount and decides
 * whether the struck-through original price is shown. Both buttons send the same cart item to the
 * server under ADDSHOPCART. The isbuynow flag they set tells handler whether, on success, to show
 * a toast or open SubmitOrderActivity with a one-item list. sumber is the shared quantity, kept in
 * step by the plus and minus buttons and the text watcher.
 */
package com.norlatec.CloudBase.ui;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.pritatia.utils.network.NetWorkUtil;
import cn.pritatia.utils.util.ImageDownloadTask;

import com.norlatec.CloudBase.bean.Cartitem;
import com.norlatec.CloudBase.bean.GoodsItem;
import com.norlatec.CloudBase.bean.Salesman;
import com.norlatec.CloudBase.comm.BaseActivity;
import com.norlatec.CloudBase.main.R;
import com.norlatec.CloudBase.utils.Constant;
import com.norlatec.CloudBase.utils.DateSharedPreferences;
import com.norlatec.CloudBase.utils.ShopCartSQLHelper;
import com.norlatec.CloudBase.utils.Utils;
import com.norlatec.CloudBase.utils.WapConstant;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/***
 * 商品详情
 *
 */
public class GoodsInfoActivity extends BaseActivity{
	private ImageView image,iv_back,iv_minus,iv_plus;
	private TextView name,money,originalprice,inshopcart,buynow,share,priduct_descrip;
	private DateSharedPreferences dspreferences;
	private ShopCartSQLHelper helper;
	private Salesman salesman;
	private GoodsItem goodsItem;
	/**
	 * One share instance, reconfigured on each tap of share.
	 */
	private OnekeyShare oks;
	private TextView et_num;
	/**
	 * Quantity to order. The plus and minus buttons keep it between 1 and 9999; typed text is
	 * trimmed and raised to at least 1 (the field takes up to 4 digits), and empty text counts as 1.
	 */
	private int sumber=1;
	private LinearLayout ll_original;
	/**
	 * Set by whichever button started the latest request and read when its reply arrives; since
	 * both send the same request, this flag alone separates the two flows.
	 */
	private boolean isbuynow=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goodsinfoview);
		dspreferences=DateSharedPreferences.getInstance();
		// Gson yields null here when nothing is stored, and the later null checks on salesman rely
		// on that.
		salesman=Constant.getGson().fromJson(dspreferences.getLogin(this), Salesman.class);
		oks=new OnekeyShare();
		helper=new ShopCartSQLHelper(GoodsInfoActivity.this);
		// The item must be read before setListeners, which starts loading its image.
		goodsItem =(GoodsItem) getIntent().getSerializableExtra("good");
		Log.e("TAG", goodsItem.toString());
		findViews();
		setListeners();
		name.setText(goodsItem.getProductname());
		originalprice.setText("¥"+Utils.FormatString(goodsItem.getProductprice()));
		priduct_descrip.setText(goodsItem.getMetaDescription());
		// Without a salesman the shown price equals the list price, so the original-price row is
		// hidden.
		if (salesman==null) {
			ll_original.setVisibility(View.GONE);//原价
		}
		// The shown price is the discount factor times the list price. For example, 0.8 × 100
		// displays as ¥80.00 beside the struck-through original; without a login it is the list price.
		money.setText("¥"+Utils.FormatString((salesman==null?1:salesman.getOtherdiscount())*goodsItem.getProductprice()));
	}
	private void findViews() {
		ll_original=(LinearLayout)findViewById(R.id.ll_original);
		iv_back=(ImageView)findViewById(R.id.back);
		image=(ImageView)findViewById(R.id.image);
		name=(TextView)findViewById(R.id.name);
		money=(TextView)findViewById(R.id.money);
		iv_minus=(ImageView)findViewById(R.id.iv_minus);
		iv_plus=(ImageView)findViewById(R.id.iv_plus);
		et_num=(EditText)findViewById(R.id.et_num);
		inshopcart=(TextView)findViewById(R.id.inshopcart);
		originalprice=(TextView)findViewById(R.id.originalprice);
		// Replaces the paint's flags so the list price is drawn struck through.
		originalprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);	
		share=(TextView)findViewById(R.id.share);
		priduct_descrip=(TextView)findViewById(R.id.priduct_descrip);
		//分享
		share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				oks.disableSSOWhenAuthorize();//关闭sso授权
				// The share link is the configured server host plus the registration page path,
				// used both as the title link and as the site link.
				String URL="http://"+WapConstant.getHttpServer_HOST(GoodsInfoActivity.this)+WapConstant.REGISTERFROMJSP;
				oks.setTitle("优品汇-商品分享");
				oks.setTitleUrl(URL);// 标题的超链接  
				// The shared image is the salesman's QR code, found under Utils.savePath.
				String  imageUrl =Utils.savePath+Utils.getSalesman(GoodsInfoActivity.this).getQrcode();
				oks.setImageUrl(imageUrl);
				oks.setSite(getString(com.example.xlistviewdemo.R.string.app_name));//分享来自
				oks.setSiteUrl(URL);//site的超链接
				oks.show(GoodsInfoActivity.this);
			}
		});
		//立即购买
		buynow=(TextView)findViewById(R.id.buynow);
		buynow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				isbuynow=true;
				HashMap<String, Object> params = new HashMap<String, Object>(); 
				Cartitem cartitem=new Cartitem();
				if (salesman!=null) {
					cartitem.setSid(salesman.getSid());
				} 
				// The product id arrives as a string and is parsed to an int for the cart item.
				cartitem.setProductid(Integer.valueOf(goodsItem.getProductid()));
				cartitem.setQuantity(sumber);
				cartitem.setProductname(goodsItem.getProductname());
				cartitem.setProductimgpath(goodsItem.getProductimg());
				// The unit price goes through the same FormatString call as the on-screen price
				// and is then parsed back, so the server receives the same rounded figure.
				cartitem.setPrice(Double.valueOf(Utils.FormatString(salesman.getOtherdiscount()*goodsItem.getProductprice())));
				// The cart item travels as one JSON string under the key cartitem.
				params.put("cartitem",Constant.getGson().toJson(cartitem));
				NetWorkUtil.getInstance().startOneHttpRequestWithParams(GoodsInfoActivity.this,handler, WapConstant.ADDSHOPCART,params, true, "处理中...");
			}
		});
		
		
	}
	private void setListeners(){
		ImageDownloadTask downloadTask=new ImageDownloadTask(this); 
		downloadTask.execute(WapConstant.IP+goodsItem.getProductimg(),image,R.drawable.tupian_bg);
		/**
		 * 返回
		 */
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				back();
			}
		});
		/***
		 * 数量减
		 */
		iv_minus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Pressing minus at 1 first gives 0, which is clamped back to 1, and the field is
				// rewritten.
				sumber--;
				if (sumber<1) {
					sumber=1;
				}
				et_num.setText(String.valueOf(sumber));
			}
		});
		/***
		 * 数量加
		 */
		iv_plus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				sumber++;
				if (sumber>9999) {//最多可以买9999
					sumber=9999;
				}
				// This setText also fires the text watcher, which reparses the same value into
				// sumber.
				et_num.setText(String.valueOf(sumber));
			}
		});
		/***
		 * et_num变化监听
		 */
		et_num.addTextChangedListener(new TextWatcher() {
			// Both typed input and the buttons' setText calls pass through here, so sumber always
			// follows the field.
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.toString().trim().length()>0) {
					// Typed text replaces the quantity, but never below 1, like the minus button.
					sumber =Math.max(1, Integer.valueOf(s.toString().trim()));//数量
				}else {
					// Clearing the field orders 1 without writing 1 back, so the field can look
					// empty while the quantity is 1.
					sumber=1;
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		/**
		 * 加入购物车
		 */
		inshopcart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Marks the request as add to cart, so a successful reply only shows a toast.
				isbuynow=false;
				HashMap<String, Object> params = new HashMap<String, Object>(); 
				Cartitem cartitem=new Cartitem();
				if (salesman!=null) {
					cartitem.setSid(salesman.getSid());
				} 
				cartitem.setProductid(Integer.valueOf(goodsItem.getProductid()));
				cartitem.setQuantity(sumber);
				cartitem.setProductname(goodsItem.getProductname());
				cartitem.setProductimgpath(goodsItem.getProductimg());
				cartitem.setPrice(Double.valueOf(Utils.FormatString(salesman.getOtherdiscount()*goodsItem.getProductprice())));
				params.put("cartitem",Constant.getGson().toJson(cartitem));
				NetWorkUtil.getInstance().startOneHttpRequestWithParams(GoodsInfoActivity.this,handler, WapConstant.ADDSHOPCART,params, true, "数据处理中...");
			}
		});
		
	}
	
	public Handler handler= new Handler(){
		public void handleMessage(Message msg) {
			if (msg.obj==null) {
				return;
			}
			if (msg.what==WapConstant.ADDSHOPCART.hashCode()) {
				try {
					JSONObject object=new JSONObject(msg.obj.toString());
					// Success is recognised only when the success field holds the string success;
					// any other reply has no visible effect.
					if (object.optString("success").equals("success")) {
						if (isbuynow) {
							Intent intent=new Intent(GoodsInfoActivity.this, SubmitOrderActivity.class);
							ArrayList<Cartitem> cartitems=new ArrayList<Cartitem>();
							// This item takes the quantity sent to the cart and, as its line
							// total, the quantity times the discounted list price.
							cartitems.add(new Cartitem(sumber, 0,Utils.getSalesman(GoodsInfoActivity.this).getSid(), sumber*salesman.getOtherdiscount()*goodsItem.getProductprice(),goodsItem.getProductname(),goodsItem.getMetaDescription(), goodsItem.getProductimg()));
							// The one-item list is passed as parcelables under the key cartitems
							// for the order screen.
							intent.putParcelableArrayListExtra("cartitems", cartitems);
							startActivity(intent);
							forword();
						}else {
							// Add to cart leaves the user on this screen.
							Toast.makeText(GoodsInfoActivity.this, "已进入购物车!", Toast.LENGTH_SHORT).show();
						}
						
					}
				} catch (Exception e) {
					// Parse errors are only printed, and the user sees no message.
					e.printStackTrace();
				}
			}
		};
	};
	
}
