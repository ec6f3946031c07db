package com.norlatec.CloudBase.bean;

/**
 * Order summary: an id, the fee to pay and the name of the payment configuration.
 */
public class Orders {
	private String id;
	private double paymentFee; 
	private String paymentConfigName;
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
	public Orders(String id, double paymentFee, String paymentConfigName) {
		super();
		this.id = id;
		this.paymentFee = paymentFee;
		this.paymentConfigName = paymentConfigName;
	}
	
	
}
