/*
 * Immutable holder for one about-page block. Its context carries line breaks as <br/> markup, so
 * showing it as plain text would show the tags themselves.
 */
package com.norlatec.CloudBase.comm;

/**
 * 关于我们/关于产品：图片、标题、内容。
 */
public class AboutUs {
	private String icon;
	private String titleString;
	private String context;// 内容，用<br/>换行

	public AboutUs(String icon, String titleString, String context) {
		super();
		this.icon = icon;
		this.titleString = titleString;
		this.context = context;
	}
	public String getIcon() {
		return icon;
	}
	public String getTitleString() {
		return titleString;
	}
	public String getContext() {
		return context;
	}
}
