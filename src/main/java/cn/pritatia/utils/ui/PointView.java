/*
 * Draws a row of indicator dots as ImageView children of this LinearLayout: init adds one view per
 * dot and marks the first, and setcurpoint repaints the dots so only the one at the given index
 * shows the selected image. setImageResource swaps the two images used by later repaints, so
 * calling it before init covers every dot.
 */
package cn.pritatia.utils.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.xlistviewdemo.R;

import java.util.ArrayList;
import java.util.List;

public class PointView extends LinearLayout {
	private int point1=R.drawable.guide_point1;
	private int point2=R.drawable.guide_point2;
	private int count = 0;
	private List<ImageView> list = new ArrayList<ImageView>();

	public PointView(Context context) {
		super(context);
	}

	public PointView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageResource(int resource_selected, int resource_unselected){
	    point2=resource_selected;
	    point1=resource_unselected;
	}
	
	public void init(int pointcount, Context context) {
		count = pointcount;
		for (int i = 0; i < pointcount; i++) {
			ImageView iv = new ImageView(context);
			iv.setImageResource(point2);
			addView(iv);
			list.add(iv);
		}
		setcurpoint(0);
	}

	public int getCount() {
		return count;
	}

	/**
	 * An index outside 0..count-1 marks no dot as selected, and every call repaints all dots
	 * rather than just the old and new ones.
	 */
	public void setcurpoint(int index) {
		for (int i = 0; i < list.size(); i++) {
			if (i == index) {
				list.get(i).setImageResource(point2);
			} else {
				list.get(i).setImageResource(point1);
			}
		}
	}
}
