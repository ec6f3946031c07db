package com.norlatec.CloudBase.bean;

@Entity
public class SystemsInfo {

	/**
	 * A public comma constant that callers can reference. No member of this class reads it.
	 */
	public static final String PATH_SEPARATOR = ",";
	private static final long serialVersionUID = -2158109459123036967L;
	private String qcodebackground;
	private String welcomebackground;
	private String companyname;
	private String copyright;

	public SystemsInfo(String welcomebackground, String copyright) {
		this.welcomebackground=welcomebackground;
		this.copyright=copyright;
	}

	public SystemsInfo(String welcomebackground) {
		this.welcomebackground=welcomebackground;
	}

	public String getQcodebackground() {
		return this.qcodebackground;
	}

	public void setQcodebackground(String qcodebackground) {
		this.qcodebackground = qcodebackground;
	}

	public String getWelcomebackground() {
		return this.welcomebackground;
	}

	public void setWelcomebackground(String welcomebackground) {
		this.welcomebackground = welcomebackground;
	}

	public String getCompanyname() {
		return this.companyname;
	}

	public void setCompanyname(String companyname) {
		this.companyname = companyname;
	}

	public String getCopyright() {
		return this.copyright;
	}

	public void setCopyright(String copyright) {
		this.copyright = copyright;
	}

}
