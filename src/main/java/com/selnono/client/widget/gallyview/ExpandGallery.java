/*
 * A Gallery with no behaviour of its own; it only gives the picture viewer a class of its own.
 */
package com.selnono.client.widget.gallyview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * The gallery of the picture viewer: one picture a page.
 */
public class ExpandGallery extends Gallery {

	public ExpandGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
