/*
 * Lists nearby Salesman entries, each with a head picture, gender icon, name, distance and
 * signature. addDatas appends rows instead of replacing them, and clear empties the list.
 * clearLogol and deleteBitmap drop cached head pictures from the memory and file caches, keyed by
 * download address. getView reuses rows through a ViewHolder tag and fills each field from the
 * Salesman at that position, shortening long text.
 */
package com.norlatec.CloudBase.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pritatia.utils.util.FileCache;
import cn.pritatia.utils.util.ImageDownloadTask;

import com.norlatec.CloudBase.bean.Salesman;
import com.norlatec.CloudBase.main.R;
import com.norlatec.CloudBase.utils.MemoryCache;
import com.norlatec.CloudBase.utils.Utils;
import com.norlatec.CloudBase.utils.WapConstant;

import java.io.File;
import java.util.ArrayList;

public class NearlyPeopleAdapter extends BaseAdapter {
	private ArrayList<Salesman> datas = new ArrayList<>();
	private LayoutInflater inflater;
	private Context context;

	public NearlyPeopleAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Appends the given items to the held list, so successive batches of results make the list
	 * grow rather than replace it.
	 */
	public void addDatas(ArrayList<Salesman> datas) {
		this.datas.addAll(datas);
		notifyDataSetChanged();
	}

	/**
	 * Only empties the list; unlike addDatas it does not call notifyDataSetChanged.
	 */
	public void clear() {
		datas.clear();
	}

	/**
	 * Removes each row's head picture from the memory and file caches, keyed by the address that
	 * getView downloads it from.
	 */
	public void clearLogol() {
		for (Salesman npdb : datas) {
			String url = "http://" + WapConstant.getHttpServer_HOST(context) + npdb.getHeadPic();
			deleteBitmap(url, false);
		}
	}

	/**
	 * isLarge is passed to FileCache unchanged; clearLogol always passes false.
	 */
	public void deleteBitmap(String url, boolean isLarge) {
		MemoryCache.getInstance().delete(url);
		FileCache.getInstance().delete(url, isLarge);
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.nearly_people_item, null);
			holder.logol = (ImageView) convertView.findViewById(R.id.nearly_people_logol);
			holder.gender = (ImageView) convertView.findViewById(R.id.nearly_people_gender);
			holder.name = (TextView) convertView.findViewById(R.id.nearly_people_name);
			holder.distance = (TextView) convertView.findViewById(R.id.nearly_people_distance);
			holder.sign = (TextView) convertView.findViewById(R.id.nearly_people_sign);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Salesman data = datas.get(position);
		// Distance is shown with a "km" suffix, for example 3.2 becomes "3.2km".
		holder.distance.setText(data.getDistance() + "km");
		// INVISIBLE keeps the gender icon's space in the layout, unlike GONE; the two known values
		// pick the boy or girl drawable.
		if (TextUtils.isEmpty(data.getSex())) {
			holder.gender.setVisibility(View.INVISIBLE);
		} else {
			holder.gender.setVisibility(View.VISIBLE);
			if (data.getSex().equals("男")) {
				holder.gender.setImageResource(R.drawable.boy);
			} else if (data.getSex().equals("女")) {
				holder.gender.setImageResource(R.drawable.girl);
			}
		}
		if (TextUtils.isEmpty(data.getUser_signature())) {
			holder.sign.setVisibility(View.INVISIBLE);
		} else {
			holder.sign.setVisibility(View.VISIBLE);
			String signString = data.getUser_signature();
			// Signatures over 16 characters keep the first 16 plus "...", so a 20-character
			// signature shows as 19 characters; 16 or fewer show whole.
			if (signString.length() > 16) {
				signString = signString.substring(0, 16) + "...";
			}
			holder.sign.setText(signString);
		}
		// Names longer than 6 characters are cut to 6 plus "...". A null name throws here.
		if (data.getRealName().length() > 6) {
			holder.name.setText(data.getRealName().substring(0, 6) + "...");
		} else {
			holder.name.setText(data.getRealName());
		}
		holder.logol.setImageResource(com.example.xlistviewdemo.R.drawable.head_logol);
		String url = Utils.savePath + data.getHeadPic();
		holder.logol.setImageBitmap(BitmapFactory.decodeFile(url));

		// When the saved file exists it is shown from disk. Otherwise a non-null picture name
		// starts a download from the server host, with tupian_bg passed to the task. With a null
		// name, the image set just above stays.
		File head = new File(Utils.savePath + data.getHeadPic());
		if (head.exists()) {
			holder.logol.setImageBitmap(BitmapFactory.decodeFile(head
					.getAbsolutePath()));
		} else {
			if (data.getHeadPic() != null) {
				ImageDownloadTask downloadTask = new ImageDownloadTask(context);
				downloadTask.execute("http://"
						+ WapConstant.getHttpServer_HOST(context)
						+ data.getHeadPic(), holder.logol,
						R.drawable.tupian_bg);
			}
		}
		return convertView;
	}

	class ViewHolder {
		ImageView logol;
		ImageView gender;
		TextView name;
		TextView distance;
		TextView sign;
	}
}
