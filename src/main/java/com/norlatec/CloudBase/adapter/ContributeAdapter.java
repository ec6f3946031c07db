/*
 * Shows Salesman rows with a head picture, real name, phone number and brokerage total. For the
 * picture, getView first looks for a local file at Utils.savePath plus the head picture path and
 * decodes it directly. Otherwise it downloads from the server host given by
 * WapConstant.getHttpServer_HOST, or falls back to the icon drawable. Rows are inflated once and
 * their views cached in a holdView tag.
 */
package com.norlatec.CloudBase.adapter;

import android.annotation.SuppressLint;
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

public class ContributeAdapter extends BaseAdapter{

	private List<Salesman> salesmans = new ArrayList<Salesman>();
	private Context mContext;
	LayoutInflater mInflater = null;
	
	public ContributeAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	public void setData(List<Salesman> salesmans) {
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

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
	
		holdView holdview;
		if(convertView == null){
			holdview = new holdView();
			convertView = mInflater.inflate(R.layout.contributelayout, null);
			holdview.image = (ImageView) convertView.findViewById(R.id.image);
			holdview.tv_names = (TextView) convertView.findViewById(R.id.tv_names);
			holdview.tv_phones = (TextView) convertView.findViewById(R.id.tv_phones);
			holdview.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
			convertView.setTag(holdview);
		}else{
			holdview = (holdView) convertView.getTag();
		}
		//判断是否存在图片
		File head = new File(Utils.savePath+salesmans.get(index).getHeadPic());
		// A local copy wins over the network. When getHeadPic() is null, the concatenation above
		// yields savePath followed by "null", so this check runs against that name before the null
		// branch below.
		if (head.exists()) {
			// Decodes the whole file synchronously on every bind.
			holdview.image.setImageBitmap(BitmapFactory.decodeFile(head.getAbsolutePath()));
		} else {
			// With no head picture path, no download starts and the row shows the icon.
			if (salesmans.get(index).getHeadPic() != null) {
				ImageDownloadTask task = new ImageDownloadTask(mContext);
				task.execute(
						"http://" + WapConstant.getHttpServer_HOST(mContext)
								+ salesmans.get(index).getHeadPic(),
						holdview.image,R.drawable.icon);
			} else {
				holdview.image.setImageResource(R.drawable.icon);
			}
		}
		holdview.tv_names.setText(salesmans.get(index).getRealName());
		holdview.tv_phones.setText(salesmans.get(index).getPhone());
		// String.valueOf converts the brokerage total to text before it is shown.
		holdview.tv_money.setText(String.valueOf(salesmans.get(index).getCountBrokerage()));
		
		return convertView;
	}
	
	private Salesman get(int index){
		
		return null;
	}
	class holdView{
		ImageView image;
		TextView tv_names;
		TextView tv_phones;
		TextView tv_money;
	}
	
}
