/*
 * Measures its height with an AT_MOST spec of Integer.MAX_VALUE >> 2, a size that fits a
 * MeasureSpec's size bits, so the list measures all its rows and reports their total height
 * instead of scrolling itself.
 */
package com.selnono.client.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * ExpandableListView that takes the full height of its rows, so it scrolls with the page around it.
 */
public class CustomExpandableListView extends ExpandableListView {

	public CustomExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
