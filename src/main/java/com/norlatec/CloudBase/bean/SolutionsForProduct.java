/*
 * One node of the flattened category tree that TreeView shows. Only expanded can change: TreeView
 * resets it when data is loaded and flips it on clicks. parentId decides where a node appears, and
 * a node whose parent id matches no loaded id counts as top level. hasChildren alone decides
 * whether a click expands the node or goes to the callback.
 */
package com.norlatec.CloudBase.bean;

/**
 * 侧边栏方案分类树的一个节点：id、名称、有无父节点/子节点、父id、层级、是否展开。
 */
public class SolutionsForProduct {
	private String id;
	private String title;
	private boolean hasParent;
	private boolean hasChildren;
	private String parentId;
	private int level;
	private boolean expanded;

	public SolutionsForProduct(String id, String title, boolean hasParent,
			boolean hasChildren, String parentId, int level, boolean expanded) {
		super();
		this.id = id;
		this.title = title;
		this.hasParent = hasParent;
		this.hasChildren = hasChildren;
		this.parentId = parentId;
		this.level = level;
		this.expanded = expanded;
	}
	public String getId() {
		return id;
	}
	public String getTitle() {
		return title;
	}
	public boolean isHasChildren() {
		return hasChildren;
	}
	public String getParentId() {
		return parentId;
	}
	public int getLevel() {
		return level;
	}
	public boolean isExpanded() {
		return expanded;
	}
	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}
}
