/*
 * Backs a selectable time grid. times holds slot ids as decimal strings, and locks holds the ids
 * that cannot be booked, matched by string equality. The host calls UpdateSelect on each tap,
 * which either toggles the fold or records the picked position; getSelectTimeID later turns that
 * position back into the numeric id. UpdateItem swaps both lists for another day and clears the
 * pick and the fold.
 */
package com.selnono.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selnono.client.R;

import java.util.List;

/**
 * Half-hour slots of one day for TelIndentEnsureOrder's grid: id/2 is the hour, an odd id the half past
 * (19 shows 09:30). Locked ids (sold or past) are greyed and cannot be picked. More than 12 slots start folded: cell 11
 * unfolds the rest and a last cell folds them again.
 */
public class IndentOrderGridViewAdapter extends BaseAdapter {
	Context ctx;
	List<String> times;
	List<String> locks;
	/**
	 * -1 means nothing is picked; the value is a position in the grid, not a slot id.
	 */
	int select = -1;
	boolean expand;

	public IndentOrderGridViewAdapter(Context ctx, List<String> times, List<String> locks) {
		this.ctx = ctx;
		this.times = times;
		this.locks = locks;
	}

	public void UpdateItem(List<String> times, List<String> locks) {
		this.times = times;
		this.locks = locks;
		select = -1;
		expand = false;
		notifyDataSetChanged();
	}

	/** Slots of the day, folded or not. */
	public int getItemSize() {
		return times.size();
	}

	@Override
	public int getCount() {
		// With more than 12 slots, the folded grid shows 11 slots plus the fold cell, and the
		// unfolded grid shows all slots plus the fold cell. For example, 20 slots give 12 cells
		// folded (fold cell 11) and 21 cells unfolded (fold cell 20).
		if (times.size() > 12) {
			return expand ? times.size() + 1 : 12;
		}
		return times.size();
	}

	boolean isFoldCell(int position) {
		return times.size() > 12 && position == getCount() - 1;
	}

	/** Picks the slot at position (true), or folds / unfolds at the fold cell; locked slots are refused. */
	public boolean UpdateSelect(int position) {
		if (isFoldCell(position)) {
			expand = !expand;
			notifyDataSetChanged();
			return false;
		}
		// Locks are matched by string equality, so "19" and "019" count as different slots.
		if (locks.contains(times.get(position))) {
			return false;
		}
		select = position;
		notifyDataSetChanged();
		return true;
	}

	public int getSelectTimeID() {
		// Call only after UpdateSelect has returned true; with select at -1 this lookup throws.
		return Integer.parseInt(times.get(select));
	}

	@Override
	public Object getItem(int position) {
		return isFoldCell(position) ? null : times.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(ctx).inflate(R.layout.row_indent_time, parent, false);
		}
		TextView tv = (TextView) convertView.findViewById(R.id.indent_time_item);
		int color = R.color.black;
		if (isFoldCell(position)) {
			tv.setText(expand ? "收起" : "更多");
		} else {
			int id = Integer.parseInt(times.get(position));
			// For example, id 26 shows 13:00 and id 27 shows 13:30.
			tv.setText(String.format("%02d:%s", id / 2, id % 2 > 0 ? "30" : "00"));
			if (locks.contains(times.get(position))) {
				tv.append(" 不可约");
				color = R.color.gray;
			}
		}
		tv.setTextColor(ctx.getResources().getColor(color));
		convertView.setBackgroundResource(position == select ? R.color.orange_yellow : R.color.white);
		return convertView;
	}
}
