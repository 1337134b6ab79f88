/*
 * Backs an expandable list of DocPerson entries grouped under the titles in groupitem, with
 * groupchild holding one member list per title at the same index. Child rows show name, title,
 * hospital, department and an avatar loaded by bitmapUtils. They also show a verified mark when
 * auth_status is 1 and a tip icon chosen by ViewStatus. UpdateChild swaps in new member lists and
 * redraws, and updateEditSate does the same for the edit flag. Group rows report clicks through
 * itemOnClickListener to onGroupClientList with the group index.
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
import com.selnono.client.domain.DocPerson;

import java.util.ArrayList;
import java.util.List;

public class Group_PeerAdapter extends BaseExpandableListAdapter {
	LayoutInflater mInflater = null;
	List<String> groupitem = new ArrayList<String>();
	List<List<DocPerson>> groupchild = new ArrayList<List<DocPerson>>();

	Context ctx;
	BitmapUtils bitmapUtils;
    
    boolean IsEdit = false;
    
	public Group_PeerAdapter(Context ctx,List<String> groupitem ,List<List<DocPerson>> groupchild){
		this.ctx = ctx;
		mInflater = (LayoutInflater)this.ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.groupitem = groupitem;
		this.groupchild = groupchild;
		
    	bitmapUtils = c.g();
    	bitmapUtils.configDefaultLoadingImage(R.drawable.default_avatar);
    	bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
	}
	/**
	 * Replaces only the member lists and leaves groupitem unchanged. The new list still needs one
	 * entry per existing title, or getChildrenCount throws IndexOutOfBoundsException for the
	 * missing group.
	 */
	public void UpdateChild(List<List<DocPerson>> groupchild){
		this.groupchild = groupchild;
		notifyDataSetChanged();
	}

	public Object getChild(int groupPosition, int childPosition) {
		return  groupchild.get(groupPosition).get(childPosition);
	}

	public long getChildId(int groupPosition, int childPosition) {
		// Every child shares id 0, and hasStableIds returns false.
		return 0;
	}

	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.row_group_peer, null);
			holder = new ChildViewHolder();
			holder.mIcon = (ImageView) convertView.findViewById(R.id.group_item_logo);
			holder.mType = (ImageView)convertView.findViewById(R.id.group_item_tip);
			holder.mChildName  = (TextView)convertView.findViewById(R.id.group_peer_name);
			holder.mTitle = (TextView)convertView.findViewById(R.id.group_peer_title);
			holder.mHosptial = (TextView)convertView.findViewById(R.id.group_peer_hosptail);
			holder.mDepartment = (TextView)convertView.findViewById(R.id.group_peer_department);
			holder.myV=(ImageView)convertView.findViewById(R.id.group_peer_v);			
			convertView.setTag(holder);
		} else {
			holder = (ChildViewHolder) convertView.getTag();
		}		
		// Any out-of-range index is caught silently and the row is returned as it is, so a
		// recycled row keeps the previous member's contents.
		try {			
				DocPerson item = groupchild.get(groupPosition).get(childPosition);
				
				// The verified mark myV is shown only when auth_status is exactly 1; every other
				// value hides it.
				if(item.auth_status == 1){
					holder.myV.setVisibility(View.VISIBLE);
				}else{
					holder.myV.setVisibility(View.GONE);
				}
				holder.mChildName.setText(item.real_name);
				holder.mTitle.setText(item.title);
				holder.mHosptial.setText(item.hospital);
				holder.mDepartment.setText(item.department);
				bitmapUtils.display(holder.mIcon, item.logo);
				// ViewStatus 1 shows list_tip_guanzhu and 2 shows list_tip_suifang. Any other
				// value clears the drawable, so a recycled row does not keep a stale tip.
				if(item.ViewStatus == 1)
					holder.mType.setImageResource(R.drawable.list_tip_guanzhu);
				else if(item.ViewStatus ==2)
					holder.mType.setImageResource(R.drawable.list_tip_suifang);
				else
					holder.mType.setImageDrawable(null);
		} catch (IndexOutOfBoundsException e) {
		}
		return convertView;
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
		// The group id is always 0, whereas Group_ExpandListAdapter returns the position.
		return 0;
	}

	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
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
			// The count has no spaces here, so 3 members shows "(3)".
			holder.mGroupCount.setText("("+groupchild.get(groupPosition).size() + ")" );
		}catch(IndexOutOfBoundsException e){
			// On a missing title or member list, the method returns before the edit button, arrow
			// and click listener are updated, so a recycled row keeps its old state for those.
			return view;
		}
        // Group 0 never shows the edit button, even when IsEdit is true.
        if(IsEdit && groupPosition!= 0){//其它组列出编辑按钮
        	holder.ibedit.setVisibility(View.VISIBLE);        	
        }else{
        	holder.ibedit.setVisibility(View.GONE);
        }    
        if(isExpanded){
			holder.ibexpand.setBackgroundResource(R.drawable.group_jiangtou_expand);
		}else{
			holder.ibexpand.setBackgroundResource(R.drawable.group_jiangtou);
		}
        // Only the row container is wired to itemOnClickListener. ibedit gets no tag and no
        // listener in this adapter.
        holder.item.setTag(R.id.row_group_top, groupPosition);
        holder.item.setOnClickListener(itemOnClickListener);
		return view;
	}
	public boolean hasStableIds() {		
		return false;
	}
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	public void updateEditSate(boolean edit){
		this.IsEdit = edit;		
		notifyDataSetChanged();		
	}
       
    
    View.OnClickListener itemOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {			
			switch (arg0.getId()) {
			case R.id.row_group_top:
				// The keyed tag is set just before this listener in getGroupView, so it holds the
				// Integer group index, which is parsed back via toString.
				int position = Integer.parseInt(arg0.getTag(R.id.row_group_top).toString());								
					if(onGroupClientList != null)
						onGroupClientList.clickpostion(position);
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
		ImageView mType;
		TextView mChildName;//专家名
		TextView mTitle;//职称
		TextView mHosptial;//医院
		TextView mDepartment;//科室
		public ImageView myV;//认证
	}
	public interface  groupclick{
		public void clickpostion(int p);
	}
	/**
	 * If this stays null, group clicks are ignored.
	 */
	public groupclick onGroupClientList;

}
