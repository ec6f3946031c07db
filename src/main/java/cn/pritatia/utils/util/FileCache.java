/*
 * Saves and loads downloaded images as files on external storage through one lazily created shared
 * instance. A url maps to the same file every time, so get, put and delete agree on the path.
 */
package cn.pritatia.utils.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片的文件缓存：SD卡 pritatia/imagecache/ 下分 large(大图) 与 small(小图) 两个目录，
 * 文件名取url的hashCode
 */
public class FileCache {
	private static FileCache instance;
	private File cacheDir;

	private FileCache() {
		cacheDir = new File(Environment.getExternalStorageDirectory(), "pritatia/imagecache");
	}

	public static FileCache getInstance() {
		if (instance == null) {
			instance = new FileCache();
		}
		return instance;
	}

	private File getFile(String url, boolean isLarge) {
		File dir = new File(cacheDir, isLarge ? "large" : "small");
		// The file name is the url's decimal hashCode, which may carry a minus sign.
		return new File(dir, String.valueOf(url.hashCode()));
	}

	/**
	 * 取缓存的图片，没有时返回null
	 */
	public Bitmap get(String url, boolean isLarge) {
		File file = getFile(url, isLarge);
		if (!file.isFile()) {
			return null;
		}
		return BitmapFactory.decodeFile(file.getAbsolutePath());
	}

	/**
	 * 存下载到的图片数据，写失败就不缓存
	 */
	public void put(String url, byte[] data, boolean isLarge) {
		File file = getFile(url, isLarge);
		File dir = file.getParentFile();
		// The directory is created on the first put; if that fails, the data is silently not
		// cached.
		if (!dir.exists() && !dir.mkdirs()) {
			return;
		}
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				out.write(data);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			// A failed write removes the partial file, so a later get does not decode a
			// half-written image.
			file.delete();
		}
	}

	public void delete(String url, boolean isLarge) {
		File file = getFile(url, isLarge);
		if (file.exists()) {
			file.delete();
		}
	}
}
