/*
 * Draws the sections of the list's SectionIndexer adapter as equal-height cells, top to bottom,
 * and on any touch selects the list position of the cell under the finger. The adapter is read
 * from the list at every draw and touch. Nothing happens until setListView is called, and an
 * adapter that is not a SectionIndexer leaves the bar blank.
 */
package com.selnono.client.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * Index bar beside a list whose adapter is a SectionIndexer: shows its sections, and a touch on one
 * scrolls the list to it.
 */
public class Sidebar_Hosptial extends View {
	ListView listView;
	Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public Sidebar_Hosptial(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.GRAY);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	SectionIndexer indexer() {
		ListAdapter adapter = listView == null ? null : listView.getAdapter();
		return adapter instanceof SectionIndexer ? (SectionIndexer) adapter : null;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		SectionIndexer indexer = indexer();
		if (indexer == null || getHeight() == 0)
			return;
		Object[] sections = indexer.getSections();
		float h = getHeight() / (float) Math.max(sections.length, 1);
		// The text size is 80% of the smaller of the cell height and the view width. Each baseline
		// sits 20% of a cell above that cell's bottom.
		paint.setTextSize(Math.min(h, getWidth()) * 0.8f);
		for (int i = 0; i < sections.length; i++)
			canvas.drawText(String.valueOf(sections[i]), getWidth() / 2f, h * (i + 1) - h * 0.2f, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		SectionIndexer indexer = indexer();
		if (indexer == null || getHeight() == 0)
			return true;
		int count = indexer.getSections().length;
		// With 26 sections in a 520-pixel bar, y = 130 gives (130 / 520) * 26 = 6. A finger moving
		// past either end is clamped to the first or last section.
		int section = Math.max(0, Math.min(count - 1, (int) (event.getY() / getHeight() * count)));
		listView.setSelection(indexer.getPositionForSection(section));
		return true;
	}
}
