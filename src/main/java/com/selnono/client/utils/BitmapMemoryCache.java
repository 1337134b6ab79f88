/*
 * Process-wide singleton holding a path-keyed bitmap LRU cache. Its limit is one eighth of the
 * VM's maximum heap, in bytes.
 */
package com.selnono.client.utils;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

public final class BitmapMemoryCache {
	private static BitmapMemoryCache instance = null;

	private LruCache<String, Bitmap> cache = null;

	private BitmapMemoryCache() {
		cache = new BitmapLruCache(this,(int) (Runtime.getRuntime().maxMemory() / 8));// 取1/8最大内存作为最大缓存
	}

	/**
	 * Synchronized so concurrent first calls still create just one instance.
	 */
	public synchronized static BitmapMemoryCache getInstance() {
		if (instance == null) {
			instance = new BitmapMemoryCache();
		}

		return instance;
	}

	public final Bitmap getBitmap(String path) {
		return cache.get(path);
	}

	public final Bitmap putBitmap(String path, Bitmap bm) {
		return cache.put(path, bm);
	}

	public final void delete(String path) {
		cache.remove(path);
	}
}
