// Stand-in for Android-PullToRefresh 2.1.1's PullToRefreshListView (com.handmark.pulltorefresh.library): its
// ListView holds the refresh header as list header, at position 0.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {
	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		FrameLayout frame = new FrameLayout(context);
		frame.addView(header);
		getRefreshableView().addHeaderView(frame, null, false);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		// A plain ListView, where the library builds its own internal ListView subclass.
		ListView list = new ListView(context);
		list.setId(android.R.id.list);
		return list;
	}
}
