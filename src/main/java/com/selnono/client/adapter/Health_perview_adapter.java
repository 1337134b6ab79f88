/*
 * Binds HealthPerview records to rows of row_health_document, each showing a relative
 * creation-time label, the self description and a grid of related medical-record files. getView
 * sends the creation time through getStandardDate, which fills two TextViews with a number and a
 * unit. It also parses the record's relate_file JSON into HealthRelateList for a GridViewAdapter,
 * and UpdateItem swaps the backing list and redraws.
 */
package com.selnono.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.util.c;
import com.selnono.client.R;
import com.selnono.client.net.bean.HealthPerview;
import com.selnono.client.net.bean.HealthRelateList;
import com.selnono.client.utils.AppUtils;
import com.selnono.client.widget.ExpandGridView;

import java.util.ArrayList;
import java.util.List;

public class Health_perview_adapter extends BaseAdapter{
	Context ctx;
	List<HealthPerview> healthList;
	List<String> OldMd5List = new ArrayList<String>();
	BitmapUtils bitmapUtils; // 异步加载器
	int oneday = 1000 * 60 * 60 * 24;
	/**
	 * Calendar day in yyyyMMdd form, compared with each record's formatted day in getStandardDate;
	 * it is set once in the constructor, so it stays the day the adapter was built.
	 */
	String today = "";


	public Health_perview_adapter(Context ctx,List<HealthPerview> healthList){
		this.ctx = ctx;
		this.healthList = healthList;
		bitmapUtils = c.g();
		bitmapUtils.configDefaultLoadingImage(R.drawable.default_white);
		today = AppUtils.formatTime(System.currentTimeMillis(),
				"yyyyMMdd");
	}
	
    public void UpdateItem(List<HealthPerview> healthList) {
    	this.healthList = healthList;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return healthList.size();
	}

	@Override
	public Object getItem(int position) {
		return healthList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	

	/**
	 * Whole days elapsed come from long division. Up to 1 day shows 今天 or 昨天 by calendar day; up
	 * to 8 days shows the count with 天前, up to 31 shows weeks, up to 361 shows months of 30 days,
	 * and beyond that years of 360 days. For 10 days, days-1 is 9, so tv shows 10/7 = 1 and tv2
	 * shows 周前.
	 */
	public boolean getStandardDate(long time, TextView tv, TextView tv2) {

		long days = (long) Math.ceil((System.currentTimeMillis() - time)
				/ oneday);

		if (days <= 1) {
			tv2.setText("");

			if (AppUtils.formatTime(time, "yyyyMMdd").equals(
					today)) {
				tv.setText("今天");
			} else {
				tv.setText("昨天");
			}

		} else if (days - 1 > 0 && days - 1 <= 7) {
			tv.setText(days + "");
			tv2.setText("天前");
		} else if (days - 1 > 7 && days - 1 <= 30) {
			tv.setText(days / 7 + "");
			tv2.setText("周前");
		} else if (days - 1 > 30 && days - 1 <= 360) {
			tv.setText(days / 30 + "");
			tv2.setText("个月前");
		} else if (days - 1 > 360) {
			tv.setText(days / 360 + "");
			tv2.setText("年前");
		}

		return true;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View view = convertView;
		if (view == null)
			view = LayoutInflater.from(ctx).inflate(
					R.layout.row_health_document, parent,false);
		ViewHolder holder = (ViewHolder) view.getTag();
		
		if(holder == null){
			holder = new ViewHolder();
			holder.time = (TextView) view.findViewById(R.id.row_hh_time);
			holder.time2 = (TextView) view.findViewById(R.id.row_hh_time2);
			holder.discription = (TextView) view.findViewById(R.id.row_hh_discrip);

			view.setTag(holder);
		}
        if (AppUtils.isEmpty(healthList.get(position).getSelf_description())) {
			holder.discription.setVisibility(View.GONE);
		} else {
			holder.discription.setVisibility(View.VISIBLE);
		}
		// create_time is in seconds; multiplying by 1000L converts it to milliseconds in long
		// arithmetic.
		getStandardDate(healthList.get(position).getCreate_time()*1000L, holder.time, holder.time2);
		holder.discription.setText(healthList.get(position).getSelf_description());
		// The grid is looked up on every call rather than kept in the holder, and is disabled so
		// it does not react to presses itself.
		ExpandGridView gridView = (ExpandGridView) view.findViewById(R.id.row_dt_gv);
		gridView.setClickable(false);
		gridView.setPressed(false);
		gridView.setEnabled(false);
		// A relate_file of three characters or fewer counts as having no related files and is not
		// parsed.
		if (healthList.get(position).getRelate_file() != null && healthList.get(position).getRelate_file().length() > 3) {
			HealthRelateList relates = JSON.parseObject(healthList.get(position).getRelate_file(), HealthRelateList.class);
            if (relates.getMedical_record() != null && relates.getMedical_record().size() > 0) {
				gridView.setVisibility(View.VISIBLE);
				if (relates.getMedical_record() == null) {
					relates.setMedical_record(new ArrayList<String>());
				}
				gridView.setAdapter(new GridViewAdapter(ctx, relates.getMedical_record()));
			} else {
				gridView.setVisibility(View.GONE);
			}
		} else {
			gridView.setVisibility(View.GONE);
		}
		
		return view;
	}

	public class ViewHolder {
		public TextView time,time2,discription;
	}
}
