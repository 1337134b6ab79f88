/*
 * Shows an adapter's items side by side and scrolls them by a pixel offset. Each layout pass
 * removes all children and asks the adapter for a fresh view per item, measured at its own width
 * and the full height, so item views are never reused. Every touch goes to the gesture detector,
 * which turns drags into a clamped offset and taps into item clicks. The data observer turns
 * adapter changes into a new layout.
 */
package com.selnono.client.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * A list laid out left to right that scrolls sideways; a tap on an item calls the item click listener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
	ListAdapter adapter;
	/**
	 * offset is how far the row is scrolled left, in pixels; width is the total width of all
	 * items, worked out in onLayout.
	 */
	int offset, width;
	GestureDetector gestures;
	DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			requestLayout();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				// Clamped to 0..(content width - view width), or to 0 when the items fit. Items
				// 900 wide in a view 400 wide allow 0..500.
				offset = Math.max(0, Math.min(offset + (int) dx, Math.max(0, width - getWidth())));
				requestLayout();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				for (int i = 0; i < getChildCount(); i++) {
					View c = getChildAt(i);
					// Each child whose horizontal span holds the tap gets a click. Every item is
					// laid out, so its child index equals its adapter position.
					if (e.getX() >= c.getLeft() && e.getX() < c.getRight())
						performItemClick(c, i, adapter.getItemId(i));
				}
				return true;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null)
			this.adapter.unregisterDataSetObserver(observer);
		this.adapter = adapter;
		adapter.registerDataSetObserver(observer);
		offset = 0;
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		removeAllViewsInLayout();
		int x = -offset, h = bottom - top;
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			View c = adapter.getView(i, null, this);
			LayoutParams lp = c.getLayoutParams() != null ? c.getLayoutParams()
					: new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			addViewInLayout(c, -1, lp, true);
			c.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
			c.layout(x, 0, x + c.getMeasuredWidth(), h);
			x += c.getMeasuredWidth();
		}
		// x started at -offset, so adding offset back gives the unscrolled total width.
		width = x + offset;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return gestures.onTouchEvent(ev);
	}
}
