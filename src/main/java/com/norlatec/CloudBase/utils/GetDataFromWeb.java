/*
 * Fetches a URL's body as bytes with a plain GET. It returns null on a non-200 status or any
 * exception, and the finally block disconnects on every path.
 */
package com.norlatec.CloudBase.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.content.Context;

/**
 * 用GET从网上取数据（图片等），要在子线程里调用
 */
public class GetDataFromWeb {
	public GetDataFromWeb(Context context) {
	}

	/**
	 * 取url的内容，失败返回null
	 */
	public byte[] getData(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("GET");
			// It waits up to 10 s to connect and 30 s for each read, so a stalled download ends
			// with null instead of blocking the worker thread.
			conn.setConnectTimeout(10 * 1000);
			conn.setReadTimeout(30 * 1000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			// The body is copied in 1024-byte chunks until read returns -1, so a body of any
			// length ends up in one array.
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			return out.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
