/*
 * Fills list rows from Article objects, each with one main text, four description texts and four
 * images. getView inflates condition_item once per recycled view and caches its nine child views
 * in a ViewHodler tag. On every bind it sets the texts and starts one image download per ImageView
 * through showBGImg, so a single row bind issues four downloads. Each image URL is WapConstant.IP
 * followed by the article's stored image path.
 */
package com.norlatec.CloudBase.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pritatia.utils.util.ImageDownloadTask;

import com.norlatec.CloudBase.comm.Article;
import com.norlatec.CloudBase.main.R;
import com.norlatec.CloudBase.utils.WapConstant;

import java.util.ArrayList;
import java.util.List;

public class ConditionAdapter extends BaseAdapter {

	private List<Article> articles = new ArrayList<Article>();
	private Context mContext;
	/**
	 * Created once in the constructor from the given context and reused for every row inflation.
	 */
	LayoutInflater mInflater = null;
	
	public ConditionAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * Holds the passed list directly; notifyDataSetChanged makes the view call getCount and
	 * getView again.
	 */
	public void setData(List<Article> articles) {
		this.articles = articles;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return articles.size();
	}

	@Override
	public Object getItem(int position) {
		return articles.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 显示图片
	 * 
	 * @param url
	 * @param image
	 */
	private void showBGImg(String url, ImageView image) {
		// Builds a separate ImageDownloadTask on every call and passes it the URL, the target
		// ImageView and the tupian_bg drawable id.
		ImageDownloadTask task = new ImageDownloadTask(mContext);
		task.execute(url, image, R.drawable.tupian_bg);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler hodler;
		if(convertView == null){
			hodler = new ViewHodler();
			convertView = mInflater.inflate(R.layout.condition_item, null);
			
			hodler.content = (TextView) convertView.findViewById(R.id.content_tv);
			hodler.Descriptionone = (TextView) convertView.findViewById(R.id.content_tv1);
			hodler.Descriptiontwo = (TextView) convertView.findViewById(R.id.content_tv2);
			hodler.Descriptionthree = (TextView) convertView.findViewById(R.id.content_tv3);
			hodler.Descriptionfour = (TextView) convertView.findViewById(R.id.content_tv4);
			convertView.setTag(hodler);
			// The image views are found after the first setTag, but the tag holds the same holder
			// object, so later rebinds still see all nine views.
			hodler.imageone = (ImageView) convertView.findViewById(R.id.content_iv1);
			hodler.imagetwo = (ImageView) convertView.findViewById(R.id.content_iv2);
			hodler.imagethree = (ImageView) convertView.findViewById(R.id.content_iv3);
			hodler.imagefour = (ImageView) convertView.findViewById(R.id.content_iv4);
			convertView.setTag(hodler);
		}else{
			hodler = (ViewHodler) convertView.getTag();
		}
		
		// String.valueOf turns a null field into the text "null" instead of throwing, and passes
		// any other value as its string form.
		hodler.content.setText(String.valueOf(articles.get(position).getContent()));
		hodler.Descriptionone.setText(String.valueOf(articles.get(position).getDescriptionone()));
		hodler.Descriptiontwo.setText(String.valueOf(articles.get(position).getDescriptiontwo()));
		hodler.Descriptionthree.setText(String.valueOf(articles.get(position).getDescriptionthree()));
		hodler.Descriptionfour.setText(String.valueOf(articles.get(position).getDescriptionfour()));
		showBGImg(WapConstant.IP+articles.get(position).getImageone(), hodler.imageone);
		// Logs the first image URL at error level on every bind.
		Log.e("images", WapConstant.IP+articles.get(position).getImageone());
		showBGImg(WapConstant.IP+articles.get(position).getImagetwo(), hodler.imagetwo);
		showBGImg(WapConstant.IP+articles.get(position).getImagethree(), hodler.imagethree);
		showBGImg(WapConstant.IP+articles.get(position).getImagefour(), hodler.imagefour);
		return convertView;
	}

	class ViewHodler {
		TextView content;
		TextView Descriptionone;
		TextView Descriptiontwo;	
		TextView Descriptionthree;
		TextView Descriptionfour;
		ImageView imageone;
		ImageView imagetwo;
		ImageView imagethree;
		ImageView imagefour;
			}

}
