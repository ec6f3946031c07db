/*
 * Runs getBitmap off the UI thread and sets the result on the ImageView in onPostExecute, falling
 * back to the placeholder on null. getBitmap tries the small-image FileCache first. Otherwise it
 * downloads the whole body into memory, decodes it and caches the bytes only when they decode.
 */
package cn.pritatia.utils.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载图片并显示：execute(url, ImageView, 占位图)，占位图是drawable的id(Integer)或""(不设)。
 * 下载到的图片存进FileCache(小图)，再次请求同一url时直接从文件取。
 */
public class ImageDownloadTask extends AsyncTask<Object, Void, Bitmap> {
	private ImageView imageView;
	private Object placeholder;

	public ImageDownloadTask(Context context) {
		// 缓存目录在SD卡上，用不到context
	}

	@Override
	protected Bitmap doInBackground(Object... params) {
		imageView = (ImageView) params[1];
		// The placeholder argument is optional; a missing or non-Integer one leaves the ImageView
		// unchanged on failure.
		placeholder = params.length > 2 ? params[2] : null;
		return getBitmap((String) params[0]);
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		if (imageView == null) {
			return;
		}
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else if (placeholder instanceof Integer) {
			imageView.setImageResource((Integer) placeholder);
		}
	}

	/**
	 * 同步下载图片（先查文件缓存），失败返回null；不能在主线程调用
	 */
	public Bitmap getBitmap(String url) {
		if (url == null || url.length() == 0) {
			return null;
		}
		Bitmap bitmap = FileCache.getInstance().get(url, false);
		if (bitmap != null) {
			return bitmap;
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(5000);
			// Waits up to 5 s to connect and 20 s between reads.
			conn.setReadTimeout(20000);
			// Any status other than 200 yields null, and nothing is cached.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			byte[] data = out.toByteArray();
			bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			if (bitmap != null) {
				FileCache.getInstance().put(url, data, false);
			}
			return bitmap;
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
