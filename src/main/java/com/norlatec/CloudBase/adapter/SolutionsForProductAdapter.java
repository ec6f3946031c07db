/*
 * Renders the visible rows of a tree as a flat list: each row is indented by its level and shows a
 * plus or minus sign when it has children. The adapter reads the list it was given and never
 * changes it.
 */
package com.norlatec.CloudBase.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norlatec.CloudBase.bean.SolutionsForProduct;
import com.norlatec.CloudBase.main.R;

import java.util.ArrayList;

/**
 * 树形列表的适配器，只持有当前显示的行
 */
public class SolutionsForProductAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<SolutionsForProduct> showElements;
	private int indent;// 每一级缩进的像素

	public SolutionsForProductAdapter(Context context, ArrayList<SolutionsForProduct> showElements) {
		inflater = LayoutInflater.from(context);
		this.showElements = showElements;
		// 20 dp converted to pixels: at density 2.0 that is 40 px, so a level-3 row gets 120 px of
		// left padding.
		indent = (int) (20 * context.getResources().getDisplayMetrics().density);
	}

	@Override
	public int getCount() {
		return showElements.size();
	}

	@Override
	public Object getItem(int position) {
		return showElements.get(position);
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
			// Inflating with parent and false applies the row layout's own params without
			// attaching the row.
			convertView = inflater.inflate(R.layout.tree_view_item_layout, parent, false);
			holder.icon = (TextView) convertView.findViewById(R.id.tree_view_item_icon);
			holder.title = (TextView) convertView.findViewById(R.id.tree_view_item_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SolutionsForProduct element = showElements.get(position);
		// Set on every bind because a recycled row may come from another level.
		convertView.setPadding(indent * element.getLevel(), convertView.getPaddingTop(),
				convertView.getPaddingRight(), convertView.getPaddingBottom());
		// 有子项的显示 +/-，最后一级不显示
		if (element.isHasChildren()) {
			holder.icon.setText(element.isExpanded() ? "－" : "＋");
		} else {
			// Cleared explicitly; otherwise a recycled row would keep the sign of its earlier
			// item.
			holder.icon.setText("");
		}
		holder.title.setText(element.getTitle());
		return convertView;
	}

	class ViewHolder {
		TextView icon;
		TextView title;
	}
}
