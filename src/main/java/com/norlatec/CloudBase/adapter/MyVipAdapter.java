/*
 * Shows a list of Salesman rows in vipitemlayout rows, each with a head picture, real name and
 * phone. setData swaps in the caller's list and redraws. getView reuses row views through a
 * holdView kept in the view tag. It then shows the picture from a file under Utils.savePath when
 * that file exists, and otherwise downloads it or shows the icon.
 */
package com.norlatec.CloudBase.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pritatia.utils.util.ImageDownloadTask;

import com.norlatec.CloudBase.bean.Salesman;
import com.norlatec.CloudBase.main.R;
import com.norlatec.CloudBase.utils.Utils;
import com.norlatec.CloudBase.utils.WapConstant;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MyVipAdapter extends BaseAdapter{
	/**
	 * Starts empty, so getCount returns 0 before the first setData call; after that it holds the
	 * caller's list object itself.
	 */
	private List<Salesman> salesmans = new ArrayList<Salesman>();
	LayoutInflater mInflater = null;
	private Context mContext;

	public MyVipAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}
	
	/**
	 * Replaces the list reference rather than appending, so rows come only from the most recent
	 * list passed in.
	 */
	public void setData(List<Salesman> salesmans){
		this.salesmans = salesmans;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return salesmans.size();
	}

	@Override
	public Object getItem(int position) {
		return salesmans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int index, View convertView, ViewGroup parent) {
		// holdView keeps the three child views in the row's tag, so findViewById runs only when a
		// row is first inflated.
		holdView holdview = null;
		if (convertView == null) {
			holdview = new holdView();
			convertView = mInflater.inflate(R.layout.vipitemlayout, null);
			holdview.image = (ImageView) convertView.findViewById(R.id.image);
			holdview.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holdview.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
			convertView.setTag(holdview);

		} else {
			holdview = (holdView) convertView.getTag();
		}

		// The local path is savePath with the picture name appended directly, with no separator
		// added here.
		File head = new File(Utils.savePath+salesmans.get(index).getHeadPic());
		if (head.exists()) {
			holdview.image.setImageBitmap(BitmapFactory.decodeFile(head.getAbsolutePath()));
		} else {
			// If the file is missing, the picture is fetched from the server host with the icon
			// drawable passed as the fallback; with no picture name the row shows the icon.
			if (salesmans.get(index).getHeadPic()!=null) {
				ImageDownloadTask downloadTask = new ImageDownloadTask(mContext);
				downloadTask.execute("http://"
						+ WapConstant.getHttpServer_HOST(mContext)
						+ salesmans.get(index).getHeadPic(), holdview.image,R.drawable.icon);
			} else {
				holdview.image.setImageResource(R.drawable.icon);
			}
		}
		
		// Name and phone are set on every bind, so a recycled row never keeps the text of its old
		// position.
		holdview.tv_name.setText(salesmans.get(index).getRealName());
		holdview.tv_phone.setText(salesmans.get(index).getPhone());
		
		return convertView;
	}

	class holdView {
		ImageView image;
		TextView tv_name,tv_phone;
	}
}
