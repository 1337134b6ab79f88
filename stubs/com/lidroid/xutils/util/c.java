// Stand-in for the app's shared xUtils 2.x BitmapUtils holder, kept under xUtils' util package as the code
// names it (com.lidroid.xutils.util.c.g()); xUtils has no clear-named counterpart.
package com.lidroid.xutils.util;

import com.lidroid.xutils.BitmapUtils;

public class c {
	private static BitmapUtils shared;

	/** The one BitmapUtils of the app; each screen configures it before use. */
	public static synchronized BitmapUtils g() {
		if (shared == null)
			shared = new BitmapUtils();
		return shared;
	}
}
