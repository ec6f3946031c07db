/*
 * A process-wide bitmap store keyed by image URL and created lazily. The instance lookup and every
 * map change are synchronized, so threads loading images can share it. Entries stay until they are
 * deleted, and there is no size limit.
 */
package com.norlatec.CloudBase.utils;

import java.util.HashMap;

import android.graphics.Bitmap;

/**
 * 内存里的图片缓存，以图片地址为键
 */
public class MemoryCache {
	private static MemoryCache instance;
	private HashMap<String, Bitmap> cache = new HashMap<String, Bitmap>();

	private MemoryCache() {
	}

	public static synchronized MemoryCache getInstance() {
		if (instance == null) {
			instance = new MemoryCache();
		}
		return instance;
	}

	public synchronized void put(String url, Bitmap bitmap) {
		cache.put(url, bitmap);
	}

	/** 从缓存里删掉这张图 */
	public synchronized void delete(String url) {
		cache.remove(url);
	}
}
