/*
 * LRU bitmap cache that measures each entry as row bytes times height, so maxSize is a byte
 * budget.
 */
package com.selnono.client.utils;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

final class BitmapLruCache extends LruCache<String, Bitmap> {
	BitmapLruCache(BitmapMemoryCache bitmapMemoryCache, int maxSisze) {
		super(maxSisze);
	}
	
	@Override
	protected final int sizeOf(String key, Bitmap bitmap) {
		return bitmap.getRowBytes() * bitmap.getHeight();
	}
}
