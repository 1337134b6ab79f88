// Stand-in for xUtils 2.x BitmapLoadCallBack (com.lidroid.xutils.bitmap.callback): runs on the main thread.
package com.lidroid.xutils.bitmap.callback;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

/**
 * The library's onLoadFailed takes the failed Drawable, not a resource id, and it offers
 * setDrawable where this has setResource.
 */
public abstract class BitmapLoadCallBack<T extends View> {
	public void onLoadStarted(T container, String uri, BitmapDisplayConfig config) {
	}

	public abstract void onLoadCompleted(T container, String uri, Bitmap bitmap, BitmapDisplayConfig config,
			BitmapLoadFrom from);

	/** failedImage: the configured drawable resource, 0 if none. */
	public abstract void onLoadFailed(T container, String uri, int failedImage);

	/** Sets the bitmap as the image of an ImageView, else as the view's background. */
	public void setBitmap(T container, Bitmap bitmap) {
		if (container instanceof ImageView)
			((ImageView) container).setImageBitmap(bitmap);
		else
			container.setBackground(new BitmapDrawable(container.getResources(), bitmap));
	}

	/** Sets a drawable resource the same way (the loading and the failed image). */
	public void setResource(T container, int resId) {
		if (container instanceof ImageView)
			((ImageView) container).setImageResource(resId);
		else
			container.setBackgroundResource(resId);
	}
}
