/*
 * Shows a fixed header list with one row per entry in titles, each inflated from group_msg_top.
 * Row 0 gets the group_msgcenter icon and an unread badge that shows notifycout when it is above
 * 0. Row 1 gets group_xiaomai and no badge. updateNFCOUNT stores a new count and redraws the rows.
 */
package com.selnono.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnono.client.R;

public class Group_topitem_adapter extends BaseAdapter {

	String[] titles;
	Context ctx;
	int notifycout = 0;
	public Group_topitem_adapter(Context ctx,String[] titles,int out){
		this.ctx = ctx;
		this.titles = titles;
		this.notifycout = out;		
		}
	
	@Override
	public int getCount() {
		return titles.length;
	}

	@Override
	public Object getItem(int arg0) {
		return titles[arg0];
	}

	@Override
	public long getItemId(int arg0) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int arg0, View arg1, ViewGroup arg2) {
		View view;
		if(arg1  == null){
			view = LayoutInflater.from(ctx).inflate(R.layout.group_msg_top, null);			
		}else{
			view = arg1;
		}	
		
		TextView msgTitle = (TextView) view.findViewById(R.id.gp_title);
		ImageView msgImg = (ImageView) view.findViewById(R.id.gp_msgcent);
		TextView msgCount = (TextView) view.findViewById(R.id.unread_msg_number);
		
		msgTitle.setText(titles[arg0]);
		// Rows past index 1 get only their title. Their icon and badge keep whatever the recycled
		// view or the layout already had.
		if(arg0 ==0){
			msgImg.setImageResource(R.drawable.group_msgcenter);	
			if(notifycout>0){
				msgCount.setVisibility(View.VISIBLE);
				// A count of 5 shows "5"; a count of 0 or below hides the badge.
				msgCount.setText(notifycout+"");
			}else{
				msgCount.setVisibility(View.GONE);
			}			
		
		}else if(arg0 ==1){
			msgImg.setImageResource(R.drawable.group_xiaomai);
			msgCount.setVisibility(View.GONE);
		}
		
		return view;
	}
	/**
	 * Calls notifyDataSetChanged so row 0 rebinds with the new badge count.
	 */
	public void updateNFCOUNT(int out){
		notifycout = out;
		notifyDataSetChanged();
		}

}
