/*
 * Creates its PhotoViewAttacher in the constructor, which takes over the view's touch listener,
 * and forwards tap-listener registration to it. Both constructors reach that point, so every
 * instance handles gestures.
 */
package com.selnono.client.widget.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that zooms on double tap and reports single taps (the called part of the PhotoView
 * library's API).
 */
public class PhotoView extends ImageView {

	private final PhotoViewAttacher attacher;

	public PhotoView(Context context) {
		this(context, null);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		attacher = new PhotoViewAttacher(this);
	}

	public void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener listener) {
		attacher.setOnPhotoTapListener(listener);
	}
}
