/*
 * Shows the user's bonus list, one row_my_bonus row per MyBonusBean with its amount, name, term
 * text and usage text. UpdateItems replaces the list and redraws.
 */
package com.selnono.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selnono.client.R;
import com.selnono.client.net.bean.MyBonusBean;

import java.util.List;

public class Sfchat_mybonus_adapter extends BaseAdapter {
	/**
	 * One field shared by all getView calls; each call overwrites it with the holder of the view
	 * it binds and uses it only within that call.
	 */
	private ViewHolder holder;
	String items[];
	private List<MyBonusBean> mybonuslist;
	Context ctx;
	
	public Sfchat_mybonus_adapter(Context ctx, List<MyBonusBean> list) {
		this.ctx=ctx;
		mybonuslist=list;
	}

	/**
	 * Takes the given list as is and calls notifyDataSetChanged so the list view rebinds its rows.
	 */
	public void UpdateItems(List<MyBonusBean> list){
		this.mybonuslist=list;
		this.notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return mybonuslist.size();
	}

	@Override
	public Object getItem(int arg0) {
		return mybonuslist.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int index, View v, ViewGroup arg2) {
		if (v == null) {

			v = LayoutInflater.from(ctx).inflate(R.layout.row_my_bonus, null);

		}
		// The tag is checked apart from inflation, so any view reaching here without a holder gets
		// one built and stored.
		holder = (ViewHolder) v.getTag();
		if (holder == null) {
			holder = new ViewHolder();
			holder.money=(TextView) v.findViewById(R.id.row_my_bonus_num);
			holder.type=(TextView) v.findViewById(R.id.row_my_bonus_type);
			holder.time=(TextView) v.findViewById(R.id.row_my_bonus_time);
			holder.desc=(TextView) v.findViewById(R.id.row_my_bonus_numdesc);
			v.setTag(holder);
		}	
		// The amount follows the currency sign as getMoney returns it; the other three texts are
		// copied unchanged.
		holder.money.setText("￥"+mybonuslist.get(index).getMoney());
		holder.type.setText(mybonuslist.get(index).getName());
		holder.time.setText(mybonuslist.get(index).getTerm_desc());
		holder.desc.setText(mybonuslist.get(index).getUse_desc());
		return v;
	}

	public class ViewHolder {
		public TextView money, type, time,desc;
	}
}
