/*
 * Shows a list of Orders, one activity_order_adapter row each. A row holds the order number, a
 * label for the status, payment and shipping status text, the sid and the creation date. setData
 * replaces the list and redraws, and getView reuses rows through a ViewHodler kept in the view
 * tag. Labels come from a chain of independent equality checks on getOrderStatus, so each check
 * runs and the last one that matches sets the text.
 */
package com.norlatec.CloudBase.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norlatec.CloudBase.comm.Orders;
import com.norlatec.CloudBase.main.R;

import java.util.ArrayList;
import java.util.List;

public class OrderCenterAdapter extends BaseAdapter{
	/**
	 * Empty until setData is called, so getCount returns 0 before any data arrives.
	 */
	private List<Orders> orders = new ArrayList<Orders>();
	private LayoutInflater inflater;

	class ViewHodler {
			TextView orderSn,orderStatus,paymentStatus,shippingStatus,shippingStatuss,shippingStatusss;
		}

		public OrderCenterAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}
		
		/**
		 * Stores the given list object itself, replacing any earlier one, then asks the list to
		 * redraw.
		 */
		public void setData(List<Orders> items){
			orders=items;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return orders.size();
		}

		@Override
		public Object getItem(int position) {
			return orders.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHodler hodler = null;
			// All six text views are looked up once per inflated row and kept in the tag for later
			// binds.
			if (convertView == null) {
				hodler = new ViewHodler();
				convertView = inflater.inflate(R.layout.activity_order_adapter, null);
				hodler.orderSn = (TextView)convertView.findViewById(R.id.orderSn_nuber);
				hodler.orderStatus = (TextView)convertView.findViewById(R.id.orderSn_status);
				hodler.paymentStatus = (TextView)convertView.findViewById(R.id.orderSn_paymentStatus);
				convertView.setTag(hodler);
				hodler.shippingStatus = (TextView)convertView.findViewById(R.id.orderSn_shippingStatus);
				convertView.setTag(hodler);
				hodler.shippingStatusss = (TextView)convertView.findViewById(R.id.orderSn_nubersss);
				convertView.setTag(hodler);
				hodler.shippingStatuss = (TextView)convertView.findViewById(R.id.orderSn_nuberss);
				convertView.setTag(hodler);
			} else {
				hodler = (ViewHodler) convertView.getTag();
			}

				// getOrderStatus is called again for every check below, and a null status throws
				// at the first equals.
				hodler.orderSn.setText(orders.get(position).getOrderSn());
			    // These are separate ifs rather than else-if, so every comparison runs on each
			    // bind.
			    if (orders.get(position).getOrderStatus().equals("unprocessed")) {
			    	hodler.orderStatus.setText("未处理");
				}
			    if (orders.get(position).getOrderStatus().equals("processed")) {
			    	hodler.orderStatus.setText("已处理");
				}
			    if (orders.get(position).getOrderStatus().equals("completed")) {
			    	hodler.orderStatus.setText("已完成");
				}
			    if (orders.get(position).getOrderStatus().equals("invalid")) {
			    	hodler.orderStatus.setText("已作废");
				}
			    // Payment status is shown as the raw string from the order, with no label mapping.
			    hodler.paymentStatus.setText(orders.get(position).getPaymentStatus());
			    if (orders.get(position).getOrderStatus().equals("unpaid")) {
			    	hodler.orderStatus.setText("未支付");
				}
			    if (orders.get(position).getOrderStatus().equals("partPayment")) {
			    	hodler.orderStatus.setText("部分支付");
				}
			    if (orders.get(position).getOrderStatus().equals("paid")) {
			    	hodler.orderStatus.setText("已支付");
				}
			    if (orders.get(position).getOrderStatus().equals("partRefund")) {
			    	hodler.orderStatus.setText("部分退款");
				}
			    // Shipping status is likewise shown as the raw string from the order.
			    hodler.shippingStatus.setText(orders.get(position).getShippingStatus());
			    if (orders.get(position).getOrderStatus().equals("unshipped")) {
			    	hodler.orderStatus.setText("未发货");
				}
			    if (orders.get(position).getOrderStatus().equals("partShipped")) {
			    	hodler.orderStatus.setText("部分发货");
				}
			    if (orders.get(position).getOrderStatus().equals("shipped")) {
			    	hodler.orderStatus.setText("已发货");
				}
			    if (orders.get(position).getOrderStatus().equals("partReshiped")) {
			    	hodler.orderStatus.setText("部分退货");
				}
			    // String.valueOf lets values of any type be shown, and a null object becomes the
			    // text "null".
			    hodler.shippingStatusss.setText(String.valueOf(orders.get(position).getSid()));
			    hodler.shippingStatuss.setText(String.valueOf(orders.get(position).getCreateDate()));
			    
			return convertView;
		}
	}
