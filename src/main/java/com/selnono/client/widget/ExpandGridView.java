/*
 * Lets the grid report the full height of all its rows by measuring with an AT_MOST height of
 * Integer.MAX_VALUE >> 2, small enough to fit a MeasureSpec; the width spec passes through
 * unchanged.
 */
package com.selnono.client.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView that takes the full height of its rows, so it can sit in a ScrollView or a list row.
 */
public class ExpandGridView extends GridView {

	public ExpandGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
