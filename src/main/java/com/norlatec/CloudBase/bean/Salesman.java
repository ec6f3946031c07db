/*
 * Holds one salesman's profile as a flat set of fields that Gson both fills from server JSON and
 * writes back out as JSON. UpdatePwd builds a fresh instance with only sid, phone and passWord set
 * and sends it as the salesbean parameter. The test's rows() reads a JSON array of these for the
 * nearby-people list. Because the JSON keys are the field names themselves, renaming a field such
 * as user_signature quietly changes the key that is read and written.
 */
package com.norlatec.CloudBase.bean;

/**
 * 业务员（登录用户）。Gson 把服务器的 JSON 直接映射到它上面，字段名就是 JSON 的键。
 */
public class Salesman {
	private int sid;
	private String phone;
	private String passWord;
	private String realName;
	private String proxytype;// 代理类型
	private String invate;// 邀请人
	private String thirdPartyUniqueID;// 第三方登录的用户id
	private String headPic;// 头像
	/**
	 * Kept as text. AccountInforActivity passes it through Double.valueOf before formatting, so it
	 * has to hold numeric text there, because anything else throws.
	 */
	private String money;// 余额
	private String record;// 宣言
	private String experienceTestimonials;
	private String qrcode;// 二维码图片路径
	private String sex;
	private String workAddr;
	private String nowAddr;
	private String user_signature;// 个性签名
	private double otherdiscount;// 折扣
	private double countBrokerage;// 佣金合计
	/**
	 * Only a getter exists, so only Gson fills this. The nearby-people rows show it with km
	 * appended, so 2.5 becomes 2.5km, and a missing key leaves the default 0.0.
	 */
	private double distance;// 距离(km)
	public int getSid() {
		return sid;
	}
	public void setSid(int sid) {
		this.sid = sid;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getPassWord() {
		return passWord;
	}
	public void setPassWord(String passWord) {
		this.passWord = passWord;
	}
	public String getRealName() {
		return realName;
	}
	public void setRealName(String realName) {
		this.realName = realName;
	}
	public String getProxytype() {
		return proxytype;
	}
	public void setProxytype(String proxytype) {
		this.proxytype = proxytype;
	}
	/**
	 * There is no getter for invate or nowAddr, so once these are set their values only show up
	 * through Gson serialization.
	 */
	public void setInvate(String invate) {
		this.invate = invate;
	}
	public String getThirdPartyUniqueID() {
		return thirdPartyUniqueID;
	}
	public void setThirdPartyUniqueID(String thirdPartyUniqueID) {
		this.thirdPartyUniqueID = thirdPartyUniqueID;
	}
	public String getHeadPic() {
		return headPic;
	}
	public void setHeadPic(String headPic) {
		this.headPic = headPic;
	}
	public String getMoney() {
		return money;
	}
	public String getRecord() {
		return record;
	}
	public void setRecord(String record) {
		this.record = record;
	}
	public String getExperienceTestimonials() {
		return experienceTestimonials;
	}
	public void setExperienceTestimonials(String experienceTestimonials) {
		this.experienceTestimonials = experienceTestimonials;
	}
	public String getQrcode() {
		return qrcode;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getWorkAddr() {
		return workAddr;
	}
	public void setWorkAddr(String workAddr) {
		this.workAddr = workAddr;
	}
	public void setNowAddr(String nowAddr) {
		this.nowAddr = nowAddr;
	}
	public String getUser_signature() {
		return user_signature;
	}
	public double getOtherdiscount() {
		return otherdiscount;
	}
	public double getCountBrokerage() {
		return countBrokerage;
	}
	public void setCountBrokerage(double countBrokerage) {
		this.countBrokerage = countBrokerage;
	}
	public double getDistance() {
		return distance;
	}
}
