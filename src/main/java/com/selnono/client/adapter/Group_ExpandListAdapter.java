/*
 * Drives an expandable list in which groupitem supplies the group titles and groupchild, indexed
 * in parallel, supplies each group's ClientPerson members. Group rows show the title, a member
 * count and an expand arrow. Child rows show the name, a sex badge, the province and an avatar
 * loaded by bitmapUtils. updateEditSate toggles IsEdit and redraws, which shows the remove button
 * on every group except the first. A click on a group row goes through itemOnClickListener to
 * onGroupClientList.clickpostion with the group index. groupchild needs an entry for every title,
 * because getChildrenCount indexes it without a guard.
 */
package com.selnono.client.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.util.c;
import com.selnono.client.R;
import com.selnono.client.domain.ClientPerson;
import com.selnono.client.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class Group_ExpandListAdapter extends BaseExpandableListAdapter {
	LayoutInflater mInflater = null;
	List<String> groupitem = new ArrayList<String>();
	/**
	 * Holds one inner list per group title, at the same index the title has in groupitem.
	 */
	List<List<ClientPerson>> groupchild = new ArrayList<List<ClientPerson>>();

	Context ctx;
	BitmapUtils bitmapUtils;
	
    
    boolean IsEdit = false;
    
	public Group_ExpandListAdapter(Context ctx,List<String> groupitem ,List<List<ClientPerson>> groupchild){
		this.ctx = ctx;
		mInflater = (LayoutInflater)this.ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.groupitem = groupitem;
		this.groupchild = groupchild;
		
    	// Only a loading placeholder is set here; no failed-load image is configured.
    	bitmapUtils = c.g();
    	bitmapUtils.configDefaultLoadingImage(R.drawable.default_avatar);
    	bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
	}

	public Object getChild(int groupPosition, int childPosition) {
		return  groupchild.get(groupPosition).get(childPosition);
	}

	public long getChildId(int groupPosition, int childPosition) {
		// All children share id 0 and hasStableIds returns false, so the list cannot track
		// children by id.
		return 0;
	}

	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		ChildViewHolder holder;
		View view;
		if (convertView == null) {
			view = mInflater.inflate(R.layout.row_group_item, null);
			holder = new ChildViewHolder();
			holder.mIcon = (ImageView) view.findViewById(R.id.group_item_logo);
			holder.mChildName = (TextView) view.findViewById(R.id.group_item_name);
			holder.mSex= (TextView) view.findViewById(R.id.group_item_sex);
			holder.mAdres = (TextView) view.findViewById(R.id.group_item_ads);
			holder.mDetail = (TextView) view.findViewById(R.id.group_item_detail);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ChildViewHolder) view.getTag();
		}

		try {
			// mDetail is hidden on every bind, including recycled rows that may have shown it
			// before.
			holder.mDetail.setVisibility(View.GONE);
			// This check is the same as childPosition < size. For an out-of-range child, a
			// recycled row keeps the previous member's text and avatar.
			if (childPosition <= groupchild.get(groupPosition).size() - 1) {
				holder.mChildName.setText(groupchild.get(groupPosition).get(childPosition).real_name);
				// sex == 1 picks group_sexboy_shape; any other value, including 0, picks
				// group_sexgril_shape.
				holder.mSex.setBackgroundResource(groupchild.get(groupPosition).get(childPosition).sex == 1?R.drawable.group_sexboy_shape:R.drawable.group_sexgril_shape);
				holder.mAdres.setText(groupchild.get(groupPosition).get(childPosition).province);
				bitmapUtils.display(holder.mIcon, groupchild.get(groupPosition).get(childPosition).logo);				
			}
		} catch (IndexOutOfBoundsException e) {
		}
		return view;
	}

	public int getChildrenCount(int groupPosition) {		
		return groupchild.get(groupPosition).size();
	}

	public Object getGroup(int groupPosition) {
		return groupitem.get(groupPosition);
	}

	public int getGroupCount() {		
		return groupitem.size();
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupViewHolder holder;
		View view;
		if (convertView == null) {
			view = mInflater.inflate(R.layout.row_group_title, null);
			holder = new GroupViewHolder();
			holder.item = (LinearLayout)view.findViewById(R.id.row_group_top);
			holder.ibedit = (ImageButton)view.findViewById(R.id.group_remove);
		
			holder.mGroupName = (TextView)view.findViewById(R.id.group_title);
			holder.mGroupCount = (TextView)view.findViewById(R.id.group_count);
			holder.ibexpand = (ImageView)view.findViewById(R.id.group_expand);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (GroupViewHolder) view.getTag();

		}
		try{
		holder.mGroupName.setText(groupitem.get(groupPosition));
		// The count is padded with spaces, so a group of 3 members shows "( 3 )".
		holder.mGroupCount.setText("( "  +groupchild.get(groupPosition).size() + " )" );
		}catch(IndexOutOfBoundsException e){
			// A missing title or member list returns the row early. The edit button, click
			// listeners and arrow are then never set, so a recycled row keeps its previous state
			// for those.
			return view;
		}
        // Group 0 never shows the edit button, even in edit mode.
        if(IsEdit &&  groupPosition!= 0){//其它组列出编辑按钮
        	holder.ibedit.setVisibility(View.VISIBLE);        	
        }else{
        	holder.ibedit.setVisibility(View.GONE);
        }
        
        // ibedit stores the plain group index as its tag. item stores the index as a keyed tag
        // under R.id.row_group_top, which onClick reads back.
        holder.ibedit.setTag(groupPosition);
        holder.ibedit.setOnClickListener(itemOnClickListener);
        holder.item.setTag(R.id.row_group_top, groupPosition);
		holder.item.setOnClickListener(itemOnClickListener);        
		if(isExpanded){
			holder.ibexpand.setBackgroundResource(R.drawable.group_jiangtou_expand);
		}else{
			holder.ibexpand.setBackgroundResource(R.drawable.group_jiangtou);
		}		
		return view;
	}

	public boolean hasStableIds() {		
		return false;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	/**
	 * Calls notifyDataSetChanged so visible group rows rebind with the new IsEdit value.
	 */
	public void updateEditSate(boolean edit){
		this.IsEdit = edit;		
		notifyDataSetChanged();		
	}
       
    
    View.OnClickListener itemOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			switch (arg0.getId()) {
			case R.id.row_group_top:
				// A row gets this listener only after its keyed tag is set in getGroupView. The
				// tag therefore always holds the Integer index, which is parsed back through
				// toString.
				int position = Integer.parseInt(arg0.getTag(R.id.row_group_top).toString());				
					if(onGroupClientList != null)
						onGroupClientList.clickpostion(position);
				break;			
			// The remove button only shows a toast; no group is removed here.
			case R.id.group_remove:
				AppUtils.showToast(ctx, "deldte?");
				break;
			}
			
		}
	};
	class GroupViewHolder{
		LinearLayout  item;
		
		TextView mGroupName;
		TextView mGroupCount;
		ImageView ibexpand;
		ImageButton ibedit;
	}
	class ChildViewHolder{
		ImageView mIcon;
		TextView mChildName;
		TextView mSex;
		TextView mAdres;
		TextView mDetail;
	}
	/**
	 * Implemented by the host screen and assigned to onGroupClientList. It receives the index of
	 * the clicked group.
	 */
	public interface  groupclick{
		public void clickpostion(int p);
	}
	/**
	 * If this stays null, group clicks are ignored.
	 */
	public groupclick onGroupClientList;

}
