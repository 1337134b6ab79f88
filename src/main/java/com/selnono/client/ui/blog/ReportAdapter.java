/*
 * Lists the reasons as check boxes and records ticks in selList, which callers read directly. A
 * new box is built for every row, so its state always comes from selList and never from a recycled
 * view.
 */
package com.selnono.client.ui.blog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import java.util.ArrayList;
import java.util.List;

/**
 * Check-box rows over the report reasons; selList holds the ticked ones in the order ticked.
 */
public class ReportAdapter extends BaseAdapter {
	Context ctx;
	String[] reasons;
	public List<String> selList = new ArrayList<String>();

	public ReportAdapter(Context ctx, String[] reasons) {
		this.ctx = ctx;
		this.reasons = reasons;
	}

	@Override
	public int getCount() {
		return reasons.length;
	}

	@Override
	public Object getItem(int position) {
		return reasons[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		CheckBox box = new CheckBox(ctx);
		box.setText(reasons[position]);
		// The check state is set before the listener is attached, so restoring it does not touch
		// selList.
		box.setChecked(selList.contains(reasons[position]));
		box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean checked) {
				// Removing first keeps each reason in the list at most once, and unticking then
				// re-ticking a reason moves it to the end.
				selList.remove(reasons[position]);
				if (checked)
					selList.add(reasons[position]);
			}
		});
		return box;
	}
}
