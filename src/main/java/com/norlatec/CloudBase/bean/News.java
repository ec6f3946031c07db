/*
 * Plain holder for one home-page news entry; the three string fields are only set and read through
 * their accessors, with no checks of any kind.
 */
package com.norlatec.CloudBase.bean;

/**
 * 首页新闻：标题、图片、内容。
 */
public class News {
	private String title;
	private String imageone;
	private String content;
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getImageone() {
		return imageone;
	}
	public void setImageone(String imageone) {
		this.imageone = imageone;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
}
