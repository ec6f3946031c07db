/*
 * Carries a shipping address plus order totals, with getters and setters; being Serializable lets
 * it travel in an Intent or Bundle.
 */
package com.norlatec.CloudBase.bean;

import java.io.Serializable;

/**
 * 收货地址。提交订单时也用它带上商品总价、地址id和商品数量。
 */
public class AddressBean implements Serializable {
	/**
	 * Fixed at 1 so serialized copies stay readable while the fields remain compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String shipName;// 收货人
	private String shipAddress;
	private String shipZipCode;
	private String shipPhone;
	/**
	 * The total price is kept as text, while the total quantity below is an int.
	 */
	private String productTotalPrice;
	private String shippingId;
	private int sid;
	private int isdefault;// 1 = 默认地址
	private int productTotalQuantity;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getShipName() {
		return shipName;
	}
	public void setShipName(String shipName) {
		this.shipName = shipName;
	}
	public String getShipAddress() {
		return shipAddress;
	}
	public void setShipAddress(String shipAddress) {
		this.shipAddress = shipAddress;
	}
	public String getShipZipCode() {
		return shipZipCode;
	}
	public void setShipZipCode(String shipZipCode) {
		this.shipZipCode = shipZipCode;
	}
	public String getShipPhone() {
		return shipPhone;
	}
	public void setShipPhone(String shipPhone) {
		this.shipPhone = shipPhone;
	}
	public void setProductTotalPrice(String productTotalPrice) {
		this.productTotalPrice = productTotalPrice;
	}
	public void setShippingId(String shippingId) {
		this.shippingId = shippingId;
	}
	public int getSid() {
		return sid;
	}
	public void setSid(int sid) {
		this.sid = sid;
	}
	/**
	 * Despite the is-prefix, this returns the raw int; compare it with 1 rather than treating it
	 * as a boolean.
	 */
	public int isIsdefault() {
		return isdefault;
	}
	public void setIsdefault(int isdefault) {
		this.isdefault = isdefault;
	}
	public void setProductTotalQuantity(int productTotalQuantity) {
		this.productTotalQuantity = productTotalQuantity;
	}
}
