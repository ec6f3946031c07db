/*
 * Adapts a list of AccountRecordItem objects into list rows, each showing a record's datetime,
 * credit and deposit type as text. setData swaps in a new list and notifies the attached view,
 * which then calls getCount and getView. getView inflates a row once and caches its three text
 * views in a holder stored as the view's tag, so recycled rows skip the lookups.
 */
package com.norlatec.CloudBase.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norlatec.CloudBase.bean.AccountRecordItem;
import com.norlatec.CloudBase.main.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 充值记录
 * 
 */
public class AccountRechargeRecordAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<AccountRecordItem> items = new ArrayList<AccountRecordItem>();
	
	public AccountRechargeRecordAdapter(Context context){
		inflater = LayoutInflater.from(context);
	}
	
	/**
	 * Keeps the caller's list reference itself, so a null list makes getCount throw on the next
	 * redraw.
	 */
	public void setData(List<AccountRecordItem> items){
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler hodler;
		if(convertView == null){
			hodler = new ViewHodler();
			convertView = inflater.inflate(R.layout.account_recharge_record_adapter, null);	
			hodler.dates = (TextView) convertView.findViewById(R.id.account_record_dates_r);
			hodler.monys = (TextView) convertView.findViewById(R.id.account_record_monys_r);
			hodler.types = (TextView) convertView.findViewById(R.id.account_types_r);
     		convertView.setTag(hodler);
		}else{
			hodler = (ViewHodler) convertView.getTag();
		}
		
		hodler.dates.setText(items.get(position).getDatetime());
		hodler.monys.setText(String.valueOf(items.get(position).getCredit()));
		// Appending an empty string converts the deposit type to a String, so setText treats it as
		// text and not as a resource id.
		hodler.types.setText(items.get(position).getDepositType() + "");
		return convertView;
	}
	
	class ViewHodler{
		TextView dates;
		TextView monys;
		TextView types;
		
	}

}
