/*
 * Shows each emoticon by looking up its drawable by name at bind time. A new emoticon therefore
 * needs only a drawable whose name matches its list entry.
 */
package com.selnono.client.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.selnono.client.R;

import java.util.List;

/**
 * Emoticon grid: each item is a drawable name (a SmileUtils field name, or "delete_expression").
 */
public class ExpressionAdapter extends ArrayAdapter<String> {

	public ExpressionAdapter(Context context, List<String> objects) {
		super(context, R.layout.row_expression, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(getContext(), R.layout.row_expression, null);
		}
		ImageView iv = (ImageView) convertView.findViewById(R.id.iv_expression);
		// getIdentifier returns 0 when no drawable in this package has that name.
		iv.setImageResource(getContext().getResources().getIdentifier(getItem(position), "drawable",
				getContext().getPackageName()));
		return convertView;
	}
}
