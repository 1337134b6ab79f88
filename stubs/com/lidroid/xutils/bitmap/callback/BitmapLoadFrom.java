// Stand-in for xUtils 2.x BitmapLoadFrom (com.lidroid.xutils.bitmap.callback): where a bitmap came from.
package com.lidroid.xutils.bitmap.callback;

public enum BitmapLoadFrom {
	/**
	 * No DISK_CACHE, unlike the library.
	 */
	MEMORY_CACHE, URI
}
