/*
 * Binds a list of AccountBalanceLog records to rows showing the date, the amount and the
 * salesman's real name. Inflated rows are reused through a holder stored in each row's tag.
 */
package com.norlatec.CloudBase.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norlatec.CloudBase.bean.AccountBalanceLog;
import com.norlatec.CloudBase.main.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收入（佣金记录）：日期、金额、来自哪个会员
 */
public class MyCommissiondAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<AccountBalanceLog> items = new ArrayList<AccountBalanceLog>();

	public MyCommissiondAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	public void setData(List<AccountBalanceLog> items) {
		// Keeps the caller's list itself, not a copy; it must be non-null because getCount calls
		// size().
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id; rows have no stable ids.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler hodler;
		// Inflates a row and looks up its three TextViews once; recycled rows fetch them back from
		// the tag.
		if (convertView == null) {
			hodler = new ViewHodler();
			convertView = inflater.inflate(R.layout.account_record_adapter, null);
			hodler.date = (TextView) convertView.findViewById(R.id.account_record_date);
			hodler.mony = (TextView) convertView.findViewById(R.id.account_record_mony);
			hodler.from = (TextView) convertView.findViewById(R.id.account_record_fromSid);
			convertView.setTag(hodler);
		} else {
			hodler = (ViewHodler) convertView.getTag();
		}
		AccountBalanceLog item = items.get(position);
		hodler.date.setText(item.getCreateDate());
		// amount is a String and is shown as-is.
		hodler.mony.setText(item.getAmount());
		// 佣金来源的会员
		hodler.from.setText(item.getSalesman() != null ? item.getSalesman().getRealName() : "");
		return convertView;
	}

	/**
	 * Caches a row's TextViews so findViewById runs only when the row is first inflated.
	 */
	class ViewHodler {
		TextView date;
		TextView mony;
		TextView from;
	}
}
