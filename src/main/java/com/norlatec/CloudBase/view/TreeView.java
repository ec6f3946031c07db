/*
 * Shows a flat list of category nodes as a collapsible tree. initData keeps all nodes but puts
 * only the top-level ones into showElements, which is the list the adapter draws. Clicks then edit
 * showElements in place: expanding inserts a node's direct children right after it, and collapsing
 * removes the run of descendants that follows it. Rows without children go to the registered
 * callback with their position and the adapter.
 */
package com.norlatec.CloudBase.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.norlatec.CloudBase.adapter.SolutionsForProductAdapter;
import com.norlatec.CloudBase.bean.SolutionsForProduct;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * 树形列表（首页侧边栏的解决方案分类）：先显示顶层，点有子项的行展开/收起，点最后一级回调
 */
public class TreeView extends ListView implements AdapterView.OnItemClickListener {

	private ArrayList<SolutionsForProduct> allElements = new ArrayList<SolutionsForProduct>();// 全部数据
	private ArrayList<SolutionsForProduct> showElements = new ArrayList<SolutionsForProduct>();// 显示的行
	private SolutionsForProductAdapter adapter;
	private LastLevelItemClickListener itemClickCallBack;

	public TreeView(Context context) {
		super(context);
	}

	public TreeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TreeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void initData(Context context, ArrayList<SolutionsForProduct> datas) {
		// The list is copied, so later changes to the caller's list do not alter the tree. The
		// node objects themselves are shared, and their expanded flags are reset here.
		allElements = new ArrayList<SolutionsForProduct>(datas);
		showElements = new ArrayList<SolutionsForProduct>();
		// 父节点不在数据里的就是顶层
		HashSet<String> ids = new HashSet<String>();
		for (SolutionsForProduct element : allElements) {
			ids.add(element.getId());
		}
		for (SolutionsForProduct element : allElements) {
			element.setExpanded(false);
			// A node whose parent id is null, or names a node that is not in the data, counts as
			// top level.
			if (!ids.contains(element.getParentId())) {
				showElements.add(element);
			}
		}
		adapter = new SolutionsForProductAdapter(context, showElements);
		setAdapter(adapter);
		setOnItemClickListener(this);
	}

	public void setLastLevelItemClickCallBack(LastLevelItemClickListener itemClickCallBack) {
		this.itemClickCallBack = itemClickCallBack;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The adapter draws showElements, so position indexes that list directly.
		SolutionsForProduct element = (SolutionsForProduct) adapter.getItem(position);
		if (!element.isHasChildren()) {
			if (itemClickCallBack != null) {
				itemClickCallBack.onLastLevelItemClick(position, adapter);
			}
			return;
		}
		if (element.isExpanded()) {
			// 收起：去掉紧跟在后面的所有子孙
			element.setExpanded(false);
			HashSet<String> removed = new HashSet<String>();
			removed.add(element.getId());
			// This relies on descendants sitting right after their ancestor, because the loop
			// stops at the first row whose parent was not removed. Example: rows A, B, D, C, where
			// B and C are children of A and D is a child of B. Collapsing A removes B, then D,
			// then C. Each removed node is also marked closed, so it reopens closed.
			while (position + 1 < showElements.size()
					&& removed.contains(showElements.get(position + 1).getParentId())) {
				SolutionsForProduct child = showElements.remove(position + 1);
				child.setExpanded(false);
				removed.add(child.getId());
			}
		} else {
			// 展开：把直接子项插在它后面
			element.setExpanded(true);
			int i = position + 1;
			// Only direct children are added, in the order they have in allElements, starting
			// right after the clicked row.
			for (SolutionsForProduct child : allElements) {
				if (element.getId().equals(child.getParentId())) {
					showElements.add(i++, child);
				}
			}
		}
		// The adapter holds the same showElements list, so this notify alone redraws the edited
		// rows.
		adapter.notifyDataSetChanged();
	}

	/**
	 * 点击最后一级（没有子项）的回调
	 */
	public interface LastLevelItemClickListener {
		void onLastLevelItemClick(int position, SolutionsForProductAdapter adapter);
	}
}
