/*
 * 替身 (stand-in)：ShareSDK 的一键分享界面。
 * show() 把标题、链接和图片交给 Android 自带的分享选择器（ACTION_SEND）。
 */
package cn.sharesdk.onekeyshare;

import java.io.File;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

public class OnekeyShare {
	private String title;
	private String titleUrl;
	private String imagePath;
	private String imageUrl;
	private String site;
	private String siteUrl;

	/** 替身不做 SSO 授权，无事可做 */
	public void disableSSOWhenAuthorize() {
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
	}

	/** 本地图片路径 */
	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	/** 图片地址（也可能是本地路径） */
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setSite(String site) {
		this.site = site;
	}

	public void setSiteUrl(String siteUrl) {
		this.siteUrl = siteUrl;
	}

	/** 打开系统分享选择器 */
	public void show(Context context) {
		StringBuilder text = new StringBuilder();
		if (!TextUtils.isEmpty(title)) {
			text.append(title);
		}
		String link = !TextUtils.isEmpty(titleUrl) ? titleUrl : siteUrl;
		if (!TextUtils.isEmpty(link)) {
			if (text.length() > 0) {
				text.append('\n');
			}
			text.append(link);
		}
		// Hands off to the system share chooser, unlike ShareSDK's OnekeyShare, which shows its
		// own grid of platforms.
		Intent send = new Intent(Intent.ACTION_SEND);
		send.putExtra(Intent.EXTRA_SUBJECT, title);
		String image = !TextUtils.isEmpty(imagePath) ? imagePath : imageUrl;
		if (!TextUtils.isEmpty(image) && new File(image).isFile()) {
			// 本地图片作为附件
			send.setType("image/*");
			send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(image)));
		} else {
			send.setType("text/plain");
			if (!TextUtils.isEmpty(image)) {
				text.append('\n').append(image);
			}
		}
		send.putExtra(Intent.EXTRA_TEXT, text.toString());
		// Here site becomes the chooser title; in ShareSDK it names the sharing site for QQ Zone
		// posts.
		Intent chooser = Intent.createChooser(send, site);
		if (!(context instanceof Activity)) {
			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(chooser);
	}
}
