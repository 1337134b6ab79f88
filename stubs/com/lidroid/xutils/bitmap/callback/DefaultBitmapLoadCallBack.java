// Stand-in for xUtils 2.x DefaultBitmapLoadCallBack (com.lidroid.xutils.bitmap.callback): shows the result.
package com.lidroid.xutils.bitmap.callback;

import android.graphics.Bitmap;
import android.view.View;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

public class DefaultBitmapLoadCallBack<T extends View> extends BitmapLoadCallBack<T> {
	@Override
	public void onLoadCompleted(T container, String uri, Bitmap bitmap, BitmapDisplayConfig config,
			BitmapLoadFrom from) {
		// Sets the bitmap without the display animation the library can play.
		setBitmap(container, bitmap);
	}

	@Override
	public void onLoadFailed(T container, String uri, int failedImage) {
		if (failedImage != 0)
			setResource(container, failedImage);
	}
}
