/*
 * Holds one shopping-cart row, both for display and for sending quantity changes. Only number,
 * select and edit can change after construction. The select and edit flags are list UI state, but
 * they still sit on the object, so with Gson's defaults they go into the JSON whenever the whole
 * item is serialized.
 */
package com.norlatec.CloudBase.bean;

/**
 * 购物车里的一行：购物车id、名称、数量、单价、图片、用户id、商品id，以及列表上的选中/编辑状态。
 * 更新数量时整个对象转成JSON发给服务器（id、number）。
 */
public class ShopCartItem {
	private String id;
	private String name;
	private int number;
	private double price;
	private String imagepath;
	private int uid;
	private int productid;
	private boolean select;
	private boolean edit;
	private String describe;// 商品描述，构造时不给（描述已拼在name里）

	/**
	 * The constructor takes every field except describe, so describe can only get a value from
	 * Gson when an item is read from JSON.
	 */
	public ShopCartItem(String id, String name, int number, double price,
			String imagepath, int uid, int productid, boolean select,
			boolean edit) {
		super();
		this.id = id;
		this.name = name;
		this.number = number;
		this.price = price;
		this.imagepath = imagepath;
		this.uid = uid;
		this.productid = productid;
		this.select = select;
		this.edit = edit;
	}
	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public int getNumber() {
		return number;
	}
	/**
	 * No range check is done here, so callers decide which quantities are allowed before the item
	 * is serialized for the update.
	 */
	public void setNumber(int number) {
		this.number = number;
	}
	public double getPrice() {
		return price;
	}
	public String getImagepath() {
		return imagepath;
	}
	public int getUid() {
		return uid;
	}
	public int getProductid() {
		return productid;
	}
	public boolean isSelect() {
		return select;
	}
	public void setSelect(boolean select) {
		this.select = select;
	}
	public boolean isEdit() {
		return edit;
	}
	public void setEdit(boolean edit) {
		this.edit = edit;
	}
	public String getDescribe() {
		return describe;
	}
}
