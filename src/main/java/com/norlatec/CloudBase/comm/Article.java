/*
 * Immutable holder for one article with four image slots, each paired by position with its
 * caption: imageone goes with descriptionone, and so on up to four. All ten values come only
 * through the constructor, in this order: title, content, four images, four captions. Because all
 * of them are Strings, swapping two arguments still compiles but mislabels the article. The title
 * has no getter here.
 */
package com.norlatec.CloudBase.comm;

/**
 * 资讯文章：标题、正文，四张图片和各自的说明。
 */
public class Article {
	private String title;
	private String content;
	private String imageone;
	private String imagetwo;
	private String imagethree;
	private String imagefour;
	private String descriptionone;
	private String descriptiontwo;
	private String descriptionthree;
	private String descriptionfour;

	public Article(String title, String content, String imageone,
			String imagetwo, String imagethree, String imagefour,
			String descriptionone, String descriptiontwo,
			String descriptionthree, String descriptionfour) {
		super();
		this.title = title;
		this.content = content;
		this.imageone = imageone;
		this.imagetwo = imagetwo;
		this.imagethree = imagethree;
		this.imagefour = imagefour;
		this.descriptionone = descriptionone;
		this.descriptiontwo = descriptiontwo;
		this.descriptionthree = descriptionthree;
		this.descriptionfour = descriptionfour;
	}
	public String getContent() {
		return content;
	}
	public String getImageone() {
		return imageone;
	}
	public String getImagetwo() {
		return imagetwo;
	}
	public String getImagethree() {
		return imagethree;
	}
	public String getImagefour() {
		return imagefour;
	}
	public String getDescriptionone() {
		return descriptionone;
	}
	public String getDescriptiontwo() {
		return descriptiontwo;
	}
	public String getDescriptionthree() {
		return descriptionthree;
	}
	public String getDescriptionfour() {
		return descriptionfour;
	}
}
