/*
 * A mutable order record with three constructors, each filling a different subset of fields. The
 * (id, paymentFee, paymentConfigName) form covers a payment summary. The eight-argument form
 * covers a list row with serial number, statuses, sid, creation date and product name. The
 * no-argument form leaves everything for setters. Any field a constructor skips stays null, 0 or
 * 0.0. Only paymentFee is numeric; the other amounts are strings, so any arithmetic needs parsing
 * by the caller. The class is not Serializable.
 */
package com.norlatec.CloudBase.comm;

/**
 * Order summary: an id, the fee to pay and the name of the payment configuration.
 * 订单列表与订单详情也用它：订单号、各状态、下单时间、收货信息与金额。
 */
public class Orders {
	private String id;
	/**
	 * A double that stays 0.0 under the no-argument and eight-argument constructors.
	 */
	private double paymentFee; 
	private String paymentConfigName;
	private String orderSn;
	private String orderStatus;
	private String paymentStatus;
	private String shippingStatus;
	/**
	 * Defaults to 0 when not set by the eight-argument constructor, so a 0 here cannot distinguish
	 * "unset" from a real value of 0.
	 */
	private int sid;
	/**
	 * Kept as received text. Nothing here parses or formats the date.
	 */
	private String createDate;
	private String productName;
	private String shipName;
	private String shipArea;
	private String shipZipCode;
	private String shipPhone;
	private String deliveryTypeName;
	/**
	 * Delivery fee, total amount and product total are strings. Nothing here checks that they
	 * agree with paymentFee or with each other.
	 */
	private String deliveryFee;
	private String memo;
	private String totalAmount;
	private String productTotalPrice;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public double getPaymentFee() {
		return paymentFee;
	}
	public void setPaymentFee(double paymentFee) {
		this.paymentFee = paymentFee;
	}
	public String getPaymentConfigName() {
		return paymentConfigName;
	}
	public void setPaymentConfigName(String paymentConfigName) {
		this.paymentConfigName = paymentConfigName;
	}
	public String getOrderSn() {
		return orderSn;
	}
	public void setOrderSn(String orderSn) {
		this.orderSn = orderSn;
	}
	public String getOrderStatus() {
		return orderStatus;
	}
	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}
	public String getPaymentStatus() {
		return paymentStatus;
	}
	public void setPaymentStatus(String paymentStatus) {
		this.paymentStatus = paymentStatus;
	}
	public String getShippingStatus() {
		return shippingStatus;
	}
	public void setShippingStatus(String shippingStatus) {
		this.shippingStatus = shippingStatus;
	}
	public int getSid() {
		return sid;
	}
	public void setSid(int sid) {
		this.sid = sid;
	}
	public String getCreateDate() {
		return createDate;
	}
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
	public String getProductName() {
		return productName;
	}
	public void setProductName(String productName) {
		this.productName = productName;
	}
	public String getShipName() {
		return shipName;
	}
	public void setShipName(String shipName) {
		this.shipName = shipName;
	}
	public String getShipArea() {
		return shipArea;
	}
	public void setShipArea(String shipArea) {
		this.shipArea = shipArea;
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
	public String getDeliveryTypeName() {
		return deliveryTypeName;
	}
	public void setDeliveryTypeName(String deliveryTypeName) {
		this.deliveryTypeName = deliveryTypeName;
	}
	public String getDeliveryFee() {
		return deliveryFee;
	}
	public void setDeliveryFee(String deliveryFee) {
		this.deliveryFee = deliveryFee;
	}
	public String getMemo() {
		return memo;
	}
	public void setMemo(String memo) {
		this.memo = memo;
	}
	public String getTotalAmount() {
		return totalAmount;
	}
	public void setTotalAmount(String totalAmount) {
		this.totalAmount = totalAmount;
	}
	public String getProductTotalPrice() {
		return productTotalPrice;
	}
	public void setProductTotalPrice(String productTotalPrice) {
		this.productTotalPrice = productTotalPrice;
	}
	/**
	 * Leaves orderSn, the statuses, createDate, productName and all shipping fields null, and sid
	 * at 0.
	 */
	public Orders(String id, double paymentFee, String paymentConfigName) {
		super();
		this.id = id;
		this.paymentFee = paymentFee;
		this.paymentConfigName = paymentConfigName;
	}
	/**
	 * Builds an order whose fields are all defaults, filled in afterwards through setters.
	 */
	public Orders() {
		super();
	}
	/**
	 * The serial number comes before the id here, unlike the field order. Since both are strings,
	 * passing (id, orderSn) by mistake compiles and swaps them silently.
	 */
	public Orders(String orderSn, String id, String orderStatus,
			String paymentStatus, String shippingStatus, int sid,
			String createDate, String productName) {
		super();
		this.orderSn = orderSn;
		this.id = id;
		this.orderStatus = orderStatus;
		this.paymentStatus = paymentStatus;
		this.shippingStatus = shippingStatus;
		this.sid = sid;
		this.createDate = createDate;
		this.productName = productName;
	}
	
	
}
