/*
 * Binds the consultation list, one row_pictxt_ask row per PicAnswer. Each row shows a kind label,
 * with price and doctor name only for kinds that carry them, an unread dot, a status label from
 * chat_detail_status, a preview of the first detail message and the creation time. The doctor name
 * comes from the group MDApplication finds for doctor_id. updateItem swaps the list and redraws.
 */
package com.selnono.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.util.DateUtils;
import com.selnono.client.MDApplication;
import com.selnono.client.R;
import com.selnono.client.domain.MDGroups;
import com.selnono.client.domain.pictxt.PicAnswer;
import com.selnono.client.domain.pictxt.PicAnswerDetail;
import com.selnono.client.utils.AppUtils;

import java.util.Date;
import java.util.List;

public class PicTxtListAdapter extends BaseAdapter {
	List<PicAnswer> lists;

	LayoutInflater layoutInflater;
	int PASTATUS;

	public PicTxtListAdapter(Context context, List<PicAnswer> list) {
		lists = list;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int arg0) {
		return lists.get(arg0);
	}

	@Override
	public long getItemId(int index) {

		return index;
	}

	@Override
	public View getView(final int index, View v, ViewGroup arg2) {
		GroupHolder holder = null;
		// Only a new view looks up its children; a recycled one reuses the holder in its tag, so
		// every field below is set on each bind.
		if (v == null) {
			holder = new GroupHolder();
			v = layoutInflater.inflate(R.layout.row_pictxt_ask, null);
			holder.illness = (TextView) v.findViewById(R.id.row_pictxt_illness);
			holder.style = (TextView) v.findViewById(R.id.row_pictxt_style);
			holder.time = (TextView) v.findViewById(R.id.pictxt_service_time);
			holder.redPoint = (ImageView) v.findViewById(R.id.row_red_point);
			holder.picStatus = (TextView) v.findViewById(R.id.row_pictxt_status);

			holder.viewprice = v.findViewById(R.id.view_price);
			holder.price = (TextView) v.findViewById(R.id.pictxt_service_price);
			holder.docname = (TextView) v.findViewById(R.id.pictxt_service_docname);

			v.setTag(holder);
		} else {
			holder = (GroupHolder) v.getTag();
		}
		PicAnswer answer = lists.get(index);
		// source_from 1 always shows price and doctor; other rows count as free when either
		// free_care or price is 0, e.g. free_care 1 with price 0 is still free and hides both.
		if(answer.getSource_from() == 1){
			holder.style.setText("诊后咨询");
			holder.viewprice.setVisibility(View.VISIBLE);
			holder.docname.setVisibility(View.VISIBLE);
			holder.price.setVisibility(View.VISIBLE);
		}else{
			if(answer.getFree_care()==0 || answer.getPrice()==0){
				holder.style.setText("免费咨询");
				holder.viewprice.setVisibility(View.GONE);
				holder.price.setVisibility(View.GONE);
				holder.docname.setVisibility(View.GONE);
			}else{
				holder.style.setText("付费咨询");
				holder.viewprice.setVisibility(View.VISIBLE);
				holder.docname.setVisibility(View.VISIBLE);
				holder.price.setVisibility(View.VISIBLE);
			}
		}
		
		// readstatus 0 shows the red dot; any other value hides it.
		if(answer.getReadstatus()==0){
			holder.redPoint.setVisibility(View.VISIBLE);
		}else{
			holder.redPoint.setVisibility(View.GONE);
		}
		
		// 0 clears the status label and 1 to 6 each set a fixed label.
		switch(answer.getChat_detail_status()){
		case 0:
			holder.picStatus.setText("");
			break;
		case 1:
			holder.picStatus.setText("待回复");
			break;
		case 2:
			holder.picStatus.setText("新回复");
			break;
		case 3:
			holder.picStatus.setText("待评价");
			break;
		case 4:
			holder.picStatus.setText("已拒绝");
			break;
		case 5:
			holder.picStatus.setText("未付款");
			break;
		case 6:
			holder.picStatus.setText("已结束");
			break;
		}
		
		

		// Only the first detail is previewed. A source type 2 detail with an empty message gets a
		// fixed prompt, orange while the status is not 6 and black once it is 6; any other detail
		// shows its message in black.
		if (answer.getPicAnswerDetails() != null && answer.getPicAnswerDetails().size() > 0) {
			PicAnswerDetail detail = lists.get(index).getPicAnswerDetails().get(0);
			if (detail.getSource_type() == 2 && AppUtils.isEmpty(detail.getMessage())) {
				holder.illness.setText("已付费但未提问,请点击这里继续咨询");
				if(answer.getChat_detail_status()!=6){
					holder.illness.setTextColor(MDApplication.getInstance().getApplicationContext().getResources().getColor(R.color.orange_yellow));
				}else{
					holder.illness.setTextColor(MDApplication.getInstance().getApplicationContext().getResources().getColor(R.color.black));
				}
				
			} else {
				holder.illness.setText(detail.getMessage());
				holder.illness.setTextColor(MDApplication.getInstance().getApplicationContext().getResources().getColor(R.color.black));
			}
		}
		// The price is appended after the currency sign as the getter returns it; create_time is
		// seconds, scaled to milliseconds as a long.
		holder.price.setText("￥"+answer.getPrice());
		holder.time.setText(DateUtils.getTimestampString(new Date(answer.getCreate_time()*1000L)));
		// The doctor name comes from the group of doctor_id. When no doctor's group is found (a free
		// question has doctor 0, which matches a group header), docname is left empty.
		MDGroups group = MDApplication.getInstance().getGroupByFriendId(lists.get(index).getDoctor_id());
		if(group!=null && group.docPerson!=null){
			holder.docname.setText(group.docPerson.real_name +"医师");
		}else{
			holder.docname.setText("");
		}
		return v;
	}

	/**
	 * Takes the given list as is and calls notifyDataSetChanged so the list view rebinds its rows.
	 */
	public void updateItem(List<PicAnswer> lists) {
		this.lists = lists;
		this.notifyDataSetChanged();
	}

	public class GroupHolder {
		/**
		 * Filled once per inflated row in getView and kept in the row's tag.
		 */
		public TextView illness, style, time, picStatus, docname,price;
		public ImageView redPoint;
		public View viewprice;
	}

}
