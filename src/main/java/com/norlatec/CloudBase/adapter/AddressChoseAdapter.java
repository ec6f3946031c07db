/*
 * Binds a list of AddressBean entries to rows showing shipping name, phone and address, with a
 * default badge and three tappable actions. Each row's edit, delete and set-default views forward
 * the row position to the one listener registered with setonClickListener; if none is set, taps do
 * nothing. setData replaces the list and redraws, and each row view is inflated once with its
 * children cached in a HoldView tag.
 */
package com.norlatec.CloudBase.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norlatec.CloudBase.bean.AddressBean;
import com.norlatec.CloudBase.main.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择地址适配器
 * 
 */
public class AddressChoseAdapter extends BaseAdapter {

	private List<AddressBean> beans = new ArrayList<AddressBean>();
	private Context context;
	/**
	 * Read when a tap happens, not when the row is bound, so a listener set after rows are shown
	 * still receives taps.
	 */
	private onClickListener clickListener;
	
	public AddressChoseAdapter(Context context){
		this.context = context;
	}
	
	
	public void setData(List<AddressBean> beans){
		this.beans = beans;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return beans.size();
	}

	@Override
	public Object getItem(int position) {
		return beans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * The position parameter is final so the three click handlers below can capture it.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int postion, View view, ViewGroup parent) {
		HoldView holdView;
		if(view == null){
			holdView = new HoldView();
			view = LayoutInflater.from(context).inflate(R.layout.addressitem2, null);
			holdView.name = (TextView) view.findViewById(R.id.tvname);
			holdView.phone = (TextView) view.findViewById(R.id.tvphone);
			holdView.address = (TextView) view.findViewById(R.id.tvaddress);
			holdView.iv_edit = (TextView) view.findViewById(R.id.iv_edit);
			holdView.tvdefault = (TextView) view.findViewById(R.id.tvdefault);
			holdView.delte = (TextView) view.findViewById(R.id.tv_delte);
			holdView.tv_defu = (TextView) view.findViewById(R.id.tv_defu);
			view.setTag(holdView);
		}else{
			holdView = (HoldView) view.getTag();
		}
		
		
		holdView.name.setText(beans.get(postion).getShipName());
		holdView.phone.setText(beans.get(postion).getShipPhone());
		holdView.address.setText(beans.get(postion).getShipAddress());
		// The badge shows only when isIsdefault() returns 1; any other value hides it, and GONE
		// also removes its space from the row.
		holdView.tvdefault.setVisibility(beans.get(postion).isIsdefault()==1?View.VISIBLE:View.GONE);
		// Handlers are attached again on every bind, replacing those from the view's previous
		// position, so a recycled row reports the position it now shows.
		holdView.iv_edit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(clickListener != null){
					clickListener.onEdit(postion);
				}
			}
		});
	 	
		holdView.delte.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(clickListener != null){
					clickListener.onDelte(postion);
				}
			}
		});
		
		holdView.tv_defu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(clickListener != null){
					clickListener.onDefault(postion);
				}
			}
		});
		
		
		return view;
	}

	private class HoldView{
		TextView name;
		TextView phone;
		TextView address;
		TextView iv_edit;
		TextView tvdefault;
		TextView delte;
		TextView tv_defu;
	}
	
	public void setonClickListener(onClickListener clickListener){
		this.clickListener = clickListener;
	}
	
	/**
	 * Each callback receives an index into the list last given to setData.
	 */
	public interface onClickListener{
		void onEdit(int postion);
		void onDelte(int postion);
		void onDefault(int postion);
	}
}
