/*
 * Shows TypeItem categories in a grid, each cell a name and a remote image. The constructor builds
 * one set of Universal Image Loader display options and configures the shared ImageLoader. getView
 * then hands each cell's URL, WapConstant.IP plus the item's image path, to that loader with those
 * options. The initial list comes in through the constructor, and setData replaces it later.
 */
package com.norlatec.CloudBase.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlatec.CloudBase.bean.TypeItem;
import com.norlatec.CloudBase.main.R;
import com.norlatec.CloudBase.utils.WapConstant;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 类目显示适配器
 * 
 * 
 */
public class GridViewAdapter extends BaseAdapter {

	private Context mContext;
	private List<TypeItem> items = new ArrayList<TypeItem>();
	private DisplayImageOptions options;
	ImageLoader imageLoader;
	private int[] icons = {R.drawable.dengsi, R.drawable.kaiguan, R.drawable.kongzhiqi,
			R.drawable.jiadian, R.drawable.ranliao, R.drawable.fuliao,R.drawable.car,
			R.drawable.anfang,R.drawable.cailiao};

	/**
	 * Holds the passed list directly, so a null list makes getCount throw.
	 */
	public GridViewAdapter(Context context, List<TypeItem> items) {
		mContext = context;
		this.items = items;
		// Clears the view before loading so a recycled cell does not show its previous image.
		// Caches on disk and in memory, scales exactly to the view, decodes as RGB_565 at 2 bytes
		// per pixel rather than the 4 of ARGB_8888, and applies EXIF orientation.
		options = new DisplayImageOptions.Builder().resetViewBeforeLoading(true)
								.cacheOnDisk(true).cacheInMemory(true)
								.imageScaleType(ImageScaleType.EXACTLY)
								.bitmapConfig(Bitmap.Config.RGB_565)
								.considerExifParams(true)
								.displayer(new SimpleBitmapDisplayer())
								.build();
		imageLoader = ImageLoader.getInstance();
		// Configures the process-wide loader from this context with default settings; displayImage
		// in getView relies on this having run.
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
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
	 * Replaces the list and asks the grid to redraw from it.
	 */
	public void setData(List<TypeItem> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int postion, View contentview, ViewGroup parent) {
		HoldView view;
		if (contentview == null) {
			view = new HoldView();
			contentview = LayoutInflater.from(mContext).inflate(R.layout.gridview_item, null);
			view.name = (TextView) contentview.findViewById(R.id.tv_home_classify_name);
			view.image = (ImageView) contentview.findViewById(R.id.iv_home_classify_img);
			contentview.setTag(view);
		} else {
			view = (HoldView) contentview.getTag();
		}
		view.name.setText(items.get(postion).getText());
		// The null listener means no load callbacks. The cell is cleared first and filled when the
		// loader delivers the bitmap from memory, disk or network.
		imageLoader.displayImage(WapConstant.IP+items.get(postion).getImage(),view.image, options, null);
		return contentview;
	}

	class HoldView {
		private ImageView image;
		private TextView name;
	}

}
