/*
 * Fills each row of a list from three arrays read at the same position: a title, a subtitle and a
 * drawable resource id for the row's icon. getCount takes its length from the title array, so the
 * subtitle and icon arrays must be at least as long.
 */
package com.selnono.client.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnono.client.R;
import com.selnono.client.utils.AppUtils;

public class Ask_Doc_Choiseadapter extends BaseAdapter {

	Context ctx;
	String[] items;
	String[] items2;
	int[] drawlist;
	Bitmap bplogo;
	ImageView grayEncod;

	public Ask_Doc_Choiseadapter(Context ctx, String[] itmes,String[] items2,int[] drawlist,boolean bllogo) {
		this.ctx = ctx;
		this.items = itmes;
		this.items2 = items2;
		this.bplogo = bllogo ? AppUtils.getLogoBitmap() : null;
		this.drawlist = drawlist;
	}

	@Override
	public int getCount() {
		// Only the title array sets the row count; items2 and drawlist are indexed by the same
		// position, so a shorter one throws ArrayIndexOutOfBoundsException when that row is drawn.
		return items.length;
	}

	@Override
	public Object getItem(int position) {
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids do not tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated only when the list passes no recycled view. The three child views
		// are looked up again on each call because no holder is cached.
		if (convertView == null)
			convertView = LayoutInflater.from(ctx).inflate(R.layout.row_ask_doc_choise, null);
		TextView title = (TextView) convertView.findViewById(R.id.ask_doc_list_txt);
		TextView title2 = (TextView) convertView.findViewById(R.id.ask_doc_list_txt2);
		title.setText(items[position]);
		title2.setText(items2[position]);
		ImageView logo = (ImageView) convertView.findViewById(R.id.ask_doc_list_logo);
		logo.setImageDrawable(ctx.getResources().getDrawable(drawlist[position]));
		return convertView;
	}
}
