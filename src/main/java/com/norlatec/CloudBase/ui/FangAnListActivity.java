/*
 * Lists the items of one plan passed in as the intent extra goods, shows its description and lets
 * the user pick items to check out. Selection changes from the adapter or the select-all checkbox
 * recompute the total of num times price over the selected items, shown both as the sum and on the
 * settlement button. Settlement turns the selected items into Cartitem objects and starts
 * SubmitOrderActivity with them.
 */
package com.norlatec.CloudBase.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.pritatia.utils.xlistview.XListView;

import com.norlatec.CloudBase.adapter.ProductListviewAdapter;
import com.norlatec.CloudBase.bean.Cartitem;
import com.norlatec.CloudBase.bean.GoodsItem;
import com.norlatec.CloudBase.bean.Salesman;
import com.norlatec.CloudBase.bean.ShopCartItem;
import com.norlatec.CloudBase.main.R;
import com.norlatec.CloudBase.utils.CartItemChangeListener;
import com.norlatec.CloudBase.utils.Constant;
import com.norlatec.CloudBase.utils.DateSharedPreferences;
import com.norlatec.CloudBase.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class FangAnListActivity extends Activity{

	private DateSharedPreferences dspreferences;
	private Salesman salesman;
	private ProductListviewAdapter adapter;
	private CheckBox checkbox;
	private GoodsItem goods;
	private List<GoodsItem> goodsItems = new ArrayList<GoodsItem>();
	private TextView sum;
	private TextView settlement;
	private TextView fanganjieshao;
	private XListView fangan_list;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fang_an_list);
		dspreferences = DateSharedPreferences.getInstance();
		salesman = Constant.getGson().fromJson(
				dspreferences.getLogin(this), Salesman.class);
		 goods = (GoodsItem) getIntent().getSerializableExtra("goods");
		 // goodsItems is the list taken from goods and handed to the adapter; the select flags
		 // read by calculatesum and by the settlement click live on these items.
		 goodsItems = goods.getArrayList();
		init();
	}
	
	private void init(){
		fangan_list = (XListView) findViewById(R.id.fangan_list);
		sum = (TextView) findViewById(R.id.sum_1);
		settlement = (TextView) findViewById(R.id.settlement_1);
		checkbox = (CheckBox) findViewById(R.id.checkbox_1);
		fanganjieshao = (TextView) findViewById(R.id.fanganjieshao);
		fanganjieshao.setText(goods.getMetaDescription());
		adapter = new ProductListviewAdapter(this);
		fangan_list.setAdapter(adapter);
		adapter.setData(goodsItems);
		// Paging is off because the whole plan arrives in the intent.
		fangan_list.setPullLoadEnable(false);
		
		adapter.setCartItemChangeListener(new CartItemChangeListener() {

			@Override
			public void calculate(GoodsItem cartItem, boolean change) {
				// calculatesum runs twice per update, once for the sum label and once for the
				// settlement button text.
				sum.setText("¥ " + calculatesum());
				settlement.setText(String.format("结算(%s)", calculatesum()));
			}

			@Override
			public void calculate(ShopCartItem cartItem, boolean change) {

			}

			@Override
			public void delete(int p) {

			}

			@Override
			public void calculate2(int p) {


			}
		});
		
		checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {

				// Checking or unchecking sets every item's select flag to the new state, then the
				// adapter is told to redraw.
				for (int i = 0; i < goodsItems.size(); i++) {
					goodsItems.get(i).setSelect(arg1);
				}
				sum.setText("¥ " + calculatesum());
				settlement.setText(String.format("结算(%s)", calculatesum()));
				adapter.notifyDataSetChanged();
			}
		});
		fangan_list.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				refreshCart();
			}

			@Override
			public void onLoadMore() {

			}
		});

		settlement.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(FangAnListActivity.this,
						SubmitOrderActivity.class);
				ArrayList<Cartitem> items = new ArrayList<Cartitem>();
				for (int i = 0; i < goodsItems.size(); i++) {
					if (goodsItems.get(i).isSelect()) {
						// Each selected item becomes a Cartitem carrying its quantity, unit price
						// and project name.
						items.add(new Cartitem(goodsItems.get(i).getNum(),
								goodsItems.get(i).getPrice(), goodsItems.get(i).getProjectname()));
					}
				}
				// With nothing selected, the order screen is not opened.
				if (items.size() > 0) {
					intent.putParcelableArrayListExtra("cartitems", items);
					startActivity(intent);
				} else {
					Toast.makeText(FangAnListActivity.this, "请选择要结算的商品!",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		refreshCart();
	}
	public void refreshCart() {
	}
	public String calculatesum() {
		// Example: selected items of 2 at 10.5 and 1 at 3, plus one unselected item, give 24.0
		// before Utils.FormatString formats it; with nothing selected the total stays 0.
		double totle = 0;
		for (int i = 0; i < goodsItems.size(); i++) {
			GoodsItem iem = goodsItems.get(i);
			if (iem.isSelect()) {
				totle = totle + iem.getNum() * iem.getPrice();
			}
		}
		return Utils.FormatString(totle);
	}
}
