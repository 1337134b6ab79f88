/*
 * Adds nothing to FlowLayout; the separate class name lets layouts refer to it by itself.
 */
package com.selnono.client.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The wrapping tag row used inside list rows; same layout as FlowLayout.
 */
public class FlowLayout2 extends FlowLayout {

	public FlowLayout2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
