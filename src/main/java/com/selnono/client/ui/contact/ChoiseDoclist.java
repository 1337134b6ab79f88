/*
 * Shows a doctor picker that lists the application's cached groups and doctors in an expandable
 * list. Tapping a doctor either opens a chat with that doctor, carrying a forwarded message id, or
 * just closes the screen. InitGroup fills two parallel lists: group names, and the doctors for
 * each group. onCreate reads the extras and builds the data before the list view is looked up.
 * onResume then calls refresh, which creates the adapter once and rebuilds the data only when
 * AppConfig.groupsChanged is set.
 */
package com.selnono.client.ui.contact;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ImageButton;

import com.selnono.client.AppConfig;
import com.selnono.client.MDApplication;
import com.selnono.client.R;
import com.selnono.client.adapter.Group_PeerAdapter;
import com.selnono.client.adapter.Group_PeerAdapter.groupclick;
import com.selnono.client.adapter.Group_topitem_adapter;
import com.selnono.client.db.DocGroup;
import com.selnono.client.domain.DocPerson;
import com.selnono.client.domain.MDGroups;
import com.selnono.client.ui.BaseActivity;
import com.selnono.client.ui.chat.ChatActivity;
import com.selnono.client.widget.CustomExpandableListView;

import java.util.ArrayList;
import java.util.List;

//选择医生
public class ChoiseDoclist extends BaseActivity
{

	CustomExpandableListView exlist_tonghang;
	ImageButton btnAddMore;
	boolean hidden;
	Group_PeerAdapter tonghang_adapter;
	Group_topitem_adapter topadapter;
	/**
	 * t_groupitem and t_groupchild are parallel: entry i of t_groupchild holds the doctors shown
	 * under group name i, and InitGroup always adds to both together so their sizes match.
	 */
	int type_id = 2;
	List<String> t_groupitem = new ArrayList<String>();
	List<List<DocPerson>> t_groupchild = new ArrayList<List<DocPerson>>();
	protected int listPosition = -1;
	DocGroup dbgroup;
	/**
	 * Read from the "ACTION" extra; only the value 1 opens a chat when a doctor is tapped, and any
	 * other value just closes the screen.
	 */
	int ACTIONTYPE = 0;
	String forward_msg_id;

	/**
	 * Clears AppConfig.groupsChanged first, so refresh will not rebuild again until something else
	 * sets it. Example: the rows [group "A", group "A", group "B", friend X with type_id 4 and
	 * status 0] give the names ["A","B"] and the doctor lists [[X],[]].
	 */
	void InitGroup()
	{
		AppConfig.groupsChanged = false;
		List<MDGroups> result = MDApplication.getInstance().getAllGroups();
		// 重置
		t_groupitem.clear();
		t_groupchild.clear();
		// 加入分组
		for (MDGroups docGroup : result)
		{
			// 状态2为已删除
			if (docGroup.status == 2)
				continue;
			// Rows with friend_id 0 are group rows; the contains check collapses duplicate names
			// into one entry.
			if (docGroup.friend_id == 0)
			{
				if (!t_groupitem.contains(docGroup.groudp_name))
				{
					t_groupitem.add(docGroup.groudp_name);
					t_groupchild.add(new ArrayList<DocPerson>());
				}
			}
		}
		// This second pass depends on the first pass having created the groups, because each
		// accepted doctor is put into index 0.
		for (MDGroups doctor : result)
		{
			if (doctor.status == 2)
				continue;
			if (doctor.friend_id != 0)
			{
				// Friend rows with any other type_id are skipped without touching their
				// ViewStatus.
				if (doctor.type_id != 4)
					continue;
				DocPerson tdoc = doctor.docPerson;
				// A status other than 0 (status 2 was skipped above) sets ViewStatus 1 and leaves
				// the doctor out of the list; status 0 sets ViewStatus 2 and adds the doctor.
				if (doctor.status != 0)
				{
					tdoc.ViewStatus = 1;
					continue;
				}
				tdoc.ViewStatus = 2;
				int gid = 0;// 默认在第一组
				t_groupchild.get(gid).add(tdoc);
			}
		}
	}

	/**
	 * Linear search that returns the index of the first group name equal to name, or -1 when none
	 * matches.
	 */
	int getgroupid(String name, int deft)
	{
		for (int i = 0; i < t_groupitem.size(); i++)
			if (t_groupitem.get(i).equals(name))
				return i;
		return -1;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.choise_doc_ui);
		// 提取参数
		Bundle extras = getIntent().getExtras();
		// Without extras, ACTIONTYPE stays 0 and forward_msg_id stays null.
		if (extras != null)
		{
			ACTIONTYPE = extras.getInt("ACTION", 0);
			forward_msg_id = extras.getString("forward_msg_id");
		}
		dbgroup = new DocGroup(this);
		InitGroup();
		exlist_tonghang = (CustomExpandableListView) this.findViewById(R.id.choise_doc_list);
		exlist_tonghang.setOnChildClickListener(new OnChildClickListener()
		{
			@Override
			public boolean onChildClick(ExpandableListView arg0, View arg1, int group_id, int child_id, long arg4)
			{
				// 选中医生，转发时打开与该医生的对话
				int docid = t_groupchild.get(group_id).get(child_id).user_id;
				if (ACTIONTYPE == 1)
				{
					try
					{
						// Finishes the running chat screen through its static instance before
						// opening a new one; any exception, such as a null activityInstance, is
						// ignored.
						ChatActivity.activityInstance.finish();
					}
					catch (Exception e)
					{
					}
					Intent mainlogin = new Intent(ChoiseDoclist.this, ChatActivity.class);
					// The chat target is "doc_" plus the doctor's user id, for example doctor 57
					// becomes "doc_57".
					mainlogin.putExtra("userId", "doc_" + docid);
					mainlogin.putExtra("forward_msg_id", forward_msg_id);
					startActivity(mainlogin);
				}
				ChoiseDoclist.this.finish();
				return true;
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Checking for a repeat count of 0 makes a held back key finish the screen only once.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		{
			finish();
			return true;
		}
		else
		{
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		refresh();
	}

	/**
	 * onResume calls this on the UI thread, so runOnUiThread runs the body immediately there.
	 */
	public void refresh()
	{
		try
		{
			this.runOnUiThread(new Runnable()
			{
				public void run()
				{
					boolean doupdate = false;
					if (AppConfig.groupsChanged)
					{
						InitGroup();
						doupdate = true;
					}
					// The adapter is built once on the same list objects; later InitGroup calls
					// change those lists in place, and UpdateChild refreshes the view.
					if (tonghang_adapter == null)
					{
						tonghang_adapter = new Group_PeerAdapter(ChoiseDoclist.this, t_groupitem, t_groupchild);
						// A tap on a group header toggles that group between expanded and
						// collapsed.
						tonghang_adapter.onGroupClientList = new groupclick()
						{
							@Override
							public void clickpostion(int postion)
							{
								if (exlist_tonghang.isGroupExpanded(postion))
								{
									exlist_tonghang.collapseGroup(postion);
								}
								else
								{
									exlist_tonghang.expandGroup(postion);
								}
							}
						};
						exlist_tonghang.setAdapter(tonghang_adapter);
						// The first group is expanded at the start, because every listed doctor is
						// placed in it.
						exlist_tonghang.expandGroup(0);
					}
					if (doupdate)
					{
						tonghang_adapter.UpdateChild(t_groupchild);
					}
					// This screen shows no message-center row, so it has no count to update.
					if (topadapter != null)
					{
						topadapter.updateNFCOUNT(MDApplication.getInstance().getMsgCenter());
					}
				}

			});

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
