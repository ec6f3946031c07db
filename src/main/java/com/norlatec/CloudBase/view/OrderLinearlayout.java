/*
 * A vertical list that rebuilds one inflated row per cart item each time init is called.
 */
package com.norlatec.CloudBase.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlatec.CloudBase.bean.Cartitem;
import com.norlatec.CloudBase.main.R;
import com.norlatec.CloudBase.utils.Utils;

import java.util.ArrayList;

/**
 * 提交订单界面的商品清单：每个商品一行（名称、数量、金额）
 */
public class OrderLinearlayout extends LinearLayout {

	public OrderLinearlayout(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public void init(ArrayList<Cartitem> cartitems) {
		// Clearing first means init can be called again with a new list without doubling the rows.
		// An empty list leaves the layout empty.
		removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(getContext());
		for (Cartitem item : cartitems) {
			// Inflating with this parent but attachToRoot set to false keeps the row's layout
			// parameters, and addView then attaches the row.
			View view = inflater.inflate(R.layout.orderitem, this, false);
			((TextView) view.findViewById(R.id.tvdescribe)).setText(item.getProductname());
			((TextView) view.findViewById(R.id.tvnumber)).setText("x" + item.getQuantity());
			// price 是这一行的总价
			((TextView) view.findViewById(R.id.tvmoney)).setText("￥" + Utils.FormatString(item.getPrice()));
			addView(view);
		}
	}
}
