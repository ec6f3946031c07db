/*
 * Supplies an endless carousel of drawable images: positions run up to Integer.MAX_VALUE and wrap
 * onto the array, and each view is a recycled ImageView that fills its parent.
 */
package cn.pritatia.utils.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * 轮播图的adapter：数量无限，第i项显示images[i % length]
 */
public class ImageAdapter extends BaseAdapter {
	private Context mContext;
	private int[] images = new int[0];

	public ImageAdapter(Context context) {
		mContext = context;
	}

	public void setImages(int[] images) {
		this.images = images;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// An empty array reports 0 items, so no position is ever requested and the modulo below
		// never runs on a zero length.
		return images.length == 0 ? 0 : Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		return images[position % images.length];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		// Only an ImageView can be reused; any other convertView gets a fresh one.
		if (convertView instanceof ImageView) {
			imageView = (ImageView) convertView;
		} else {
			imageView = new ImageView(mContext);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		// Wraps the position onto the array: with 3 images, position 7 shows images[1].
		imageView.setImageResource(images[position % images.length]);
		return imageView;
	}
}
