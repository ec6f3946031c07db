/*
 * Immutable record of one deposit, built through the constructor; only the deposit type, the time
 * and the amount have getters.
 */
package com.norlatec.CloudBase.bean;

/**
 * 充值记录的一条：id、充值方式、业务员id、时间、金额。
 */
public class AccountRecordItem {
	private String id;
	private String depositType;// 充值方式
	private String sid;
	/**
	 * The time is stored as text, not as a parsed date.
	 */
	private String datetime;
	private double credit;// 金额

	public AccountRecordItem(String id, String depositType, String sid,
			String datetime, double credit) {
		super();
		this.id = id;
		this.depositType = depositType;
		this.sid = sid;
		this.datetime = datetime;
		this.credit = credit;
	}
	public String getDepositType() {
		return depositType;
	}
	public String getDatetime() {
		return datetime;
	}
	public double getCredit() {
		return credit;
	}
}
