/*
 * Plain holder for one order line with no logic of its own. The price is kept as a String, while
 * quantity and product id are ints, so any arithmetic on the price has to parse it first.
 */
package com.norlatec.CloudBase.bean;

/**
 * 订单里的一件货物：名称、单价、数量、商品id。
 */
public class OrderItem {
	private String productName;
	private String productPrice;
	private int productQuantity;
	private int productId;
	public String getProductName() {
		return productName;
	}
	public void setProductName(String productName) {
		this.productName = productName;
	}
	public String getProductPrice() {
		return productPrice;
	}
	public void setProductPrice(String productPrice) {
		this.productPrice = productPrice;
	}
	public int getProductQuantity() {
		return productQuantity;
	}
	public void setProductQuantity(int productQuantity) {
		this.productQuantity = productQuantity;
	}
	public int getProductId() {
		return productId;
	}
	public void setProductId(int productId) {
		this.productId = productId;
	}
}
