/*
 * Binds GoodsItem products to cells showing name, price and image. setData swaps the list and
 * triggers a redraw. getView reuses inflated goods_item views through a holdView tag, fills the
 * text fields and starts an ImageDownloadTask for the product image on every bind.
 */
package com.norlatec.CloudBase.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pritatia.utils.util.ImageDownloadTask;

import com.norlatec.CloudBase.bean.GoodsItem;
import com.norlatec.CloudBase.main.R;
import com.norlatec.CloudBase.utils.WapConstant;

import java.util.ArrayList;
import java.util.List;

/**
 * 热点商品显示适配器
 * 
 * 
 */
public class HotGoodsAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Starts empty so getCount returns 0 before setData is called.
	 */
	private List<GoodsItem> items = new ArrayList<GoodsItem>();
	
	public HotGoodsAdapter(Context context) {
		mContext = context;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int postion) {
		return items.get(postion);
	}

	@Override
	public long getItemId(int postion) {
		return postion;
	}

	/**
	 * Holds the passed list directly; notifyDataSetChanged makes the view call getCount and
	 * getView again.
	 */
	public void setData(List<GoodsItem> items) {
		this.items = items;
		notifyDataSetChanged();
	}
	
	@Override
	public View getView(int postion, View contentview, ViewGroup parent) {
		holdView view;
		if (contentview == null) {
			view = new holdView();
			contentview = LayoutInflater.from(mContext).inflate(R.layout.goods_item, null);
			view.text1 = (TextView) contentview.findViewById(R.id.ItemText1);
			view.image = (ImageView) contentview.findViewById(R.id.ItemImage);
			view.money = (TextView) contentview.findViewById(R.id.money);
			contentview.setTag(view);
		} else {
			view = (holdView) contentview.getTag();
		}
		GoodsItem item = items.get(postion);
		view.text1.setText(item.getProductname());
		// The price is shown after the yuan sign and a space; for example, a price of 12.5 shows
		// as "¥ 12.5".
		view.money.setText("¥ "+item.getProductprice());
		// A new task is created for every bind, with tupian_bg passed as its third argument.
		ImageDownloadTask task = new ImageDownloadTask(mContext);
		// The image path is appended to the server address, so it must begin with its own
		// separator.
		task.execute(WapConstant.IP+ item.getProductimg(), view.image,R.drawable.tupian_bg);
	
		return contentview;
	}
	
	
	class holdView {
		private ImageView image;
		private TextView text1;
		private TextView money;
	}

}
