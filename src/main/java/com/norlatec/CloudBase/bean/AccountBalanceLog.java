/*
 * Holds one balance-change record, set once through the constructor; only the date, the amount and
 * the salesman have getters.
 */
package com.norlatec.CloudBase.bean;

/**
 * 账户余额变动（佣金）记录：日期、金额，以及这笔钱来自的会员。
 */
public class AccountBalanceLog {
	private String id;
	private int sid;
	private String createDate;
	/**
	 * Stored as a String, so it is displayed without any numeric formatting.
	 */
	private String amount;
	private Salesman salesman;// 这笔佣金来自的会员
	private Salesman fromSalesman;
	private int fromSid;

	public AccountBalanceLog(String id, int sid, String createDate,
			String amount, Salesman salesman, Salesman fromSalesman,
			int fromSid) {
		super();
		this.id = id;
		this.sid = sid;
		this.createDate = createDate;
		this.amount = amount;
		this.salesman = salesman;
		this.fromSalesman = fromSalesman;
		this.fromSid = fromSid;
	}
	public String getCreateDate() {
		return createDate;
	}
	public String getAmount() {
		return amount;
	}
	public Salesman getSalesman() {
		return salesman;
	}
}
