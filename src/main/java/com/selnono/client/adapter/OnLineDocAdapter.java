/*
 * A list adapter over DocPerson entries that fills each row with name, title, hospital,
 * department, avatar and a wrap-around set of specialty buttons. When typeid is 0, it also shows
 * the last login time. Tapping a row opens MyPreView with the person's user_id and the person
 * serialized back to JSON.
 */
package com.selnono.client.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ParseException;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.util.c;
import com.selnono.client.R;
import com.selnono.client.domain.DocPerson;
import com.selnono.client.ui.my.MyPreView;
import com.selnono.client.utils.AppUtils;
import com.selnono.client.widget.FlowLayout2;

import java.util.List;

public class OnLineDocAdapter extends BaseAdapter {

	Context context;
	List<DocPerson> doclist;
	/**
	 * 0 shows each row's last login time, and any other value hides it; it is fixed per adapter,
	 * so every row takes the same branch.
	 */
	int typeid = 0;
	public BitmapUtils bitmapUtils;

	public OnLineDocAdapter(Context context, List<DocPerson> doclist, int typeid) {
		this.context = context;
		this.doclist = doclist;
		this.typeid = typeid;
		bitmapUtils = c.g();
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
	}

	@Override
	public int getCount() {
		// The list is read live, so changes to it appear after notifyDataSetChanged.
		return doclist.size();
	}

	@Override
	public Object getItem(int position) {
		return doclist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context,R.layout.row_onlinedoc, null);

			holder.lintop = (LinearLayout) convertView.findViewById(R.id.row_invmsg);
			holder.avator = (ImageView) convertView.findViewById(R.id.avatar);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.myV = (ImageView) convertView.findViewById(R.id.msg_my_v);
			holder.title = (TextView) convertView.findViewById(R.id.msg_title);
			holder.hospital = (TextView) convertView.findViewById(R.id.msg_hos);
			holder.department = (TextView) convertView.findViewById(R.id.online_department);
			holder.time = (TextView) convertView.findViewById(R.id.use_time);
			holder.flowLayout = (com.selnono.client.widget.FlowLayout2) convertView.findViewById(R.id.flow1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			// Clears the previous item's specialty buttons; without this they would pile up on
			// each reuse.
			holder.flowLayout.removeAllViews();
		}

		DocPerson msg = doclist.get(position);
		if (msg != null) {
			holder.name.setText(msg.real_name);
			holder.title.setText(msg.title);
			
			if(typeid == 0){
				// last_login_time is in seconds; the long cast before multiplying keeps, for
				// example, 1,600,000,000 × 1000 from overflowing int.
				holder.time.setText(AppUtils.formatTime((long)msg.last_login_time * 1000,"HH:mm"));
			} else{
				holder.time.setVisibility(View.GONE);
			}
			holder.hospital.setText(msg.hospital);
			holder.department.setText(msg.department);
			if(msg.specialty != null && msg.specialty.length() > 0){
				// Split on single spaces: "A  B" yields "A", "" and "B", and each piece becomes a
				// button.
				String[] items = msg.specialty.split(" ");
				for(int i = 0; i < items.length; i++){
					CreateAddresButton(holder.flowLayout,items[i]);
				}
			}
			bitmapUtils.display(holder.avator, msg.logo);
		}
		else{
			holder.flowLayout.setVisibility(View.GONE);
		}
		// A fresh listener is attached on each bind so it captures this row's position.
		holder.lintop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				try {
					final int id = position;
					if(id < 0) return;
					DocPerson pesron = doclist.get(id);
					if(pesron != null){
						Intent intent = new Intent(context, MyPreView.class);
						intent.putExtra("ID", pesron.user_id);
						intent.putExtra("DOC", JSON.toJSONString(pesron));
						context.startActivity(intent);
					}
						
					
				} catch (ParseException e) {
					return;
				}
			}
		});

		return convertView;
	}
	

	/**
	 * Adds one non-clickable, single-line, end-ellipsized label button with 10-pixel margins to
	 * the flow layout. It is marked selected after being added so the selector background draws
	 * its selected state. getView ignores the returned button.
	 */
	Button CreateAddresButton(FlowLayout2 layout, String str) {
		Button button = new Button(context);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(10, 10, 10, 10);
		button.setLayoutParams(layoutParams);
		button.setClickable(false);
		button.setBackgroundResource(R.drawable.flowlayout_select);
		button.setText(str);
		button.setTextSize(16);
		button.setSingleLine();
		button.setEllipsize(TextUtils.TruncateAt.END);
		button.setTextColor(context.getResources().getColor(R.color.white));
		layout.addView(button);
		button.setSelected(true);
		return button;
	}

	private static class ViewHolder {
		/**
		 * Cached row views; myV is looked up but never set by getView.
		 */
		LinearLayout lintop;
		ImageView avator;
		TextView name;
		public ImageView myV;
		TextView title;
		TextView hospital;
		TextView department;
		TextView time;
		public FlowLayout2 flowLayout;
	}
}
