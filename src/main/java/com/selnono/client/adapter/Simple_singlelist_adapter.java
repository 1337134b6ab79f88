/*
 * Shows a string array with one label per row. The array is held by reference, and updateItem
 * replaces it and redraws.
 */
package com.selnono.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selnono.client.R;

/**
 * Rows of one label each; updateItem swaps the labels.
 */
public class Simple_singlelist_adapter extends BaseAdapter {
	Context ctx;
	String[] items;

	public Simple_singlelist_adapter(Context ctx, String[] items) {
		this.ctx = ctx;
		this.items = items;
	}

	public void updateItem(String[] items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null array throws here, so callers pass an empty array for no rows.
		return items.length;
	}

	@Override
	public Object getItem(int position) {
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(ctx).inflate(R.layout.simple_list_adapter, parent, false);
		((TextView) convertView.findViewById(R.id.sm_lv_txt)).setText(items[position]);
		return convertView;
	}
}
