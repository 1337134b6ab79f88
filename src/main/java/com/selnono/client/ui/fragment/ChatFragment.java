/*
 * Shows the contact tab: a fixed two-row list for the message centre and the assistant chat, above
 * an expandable list of peer doctors built from the application's group entries. InitGroup fills
 * the parallel header and child lists. refresh(), run on every resume, rebuilds them when
 * AppConfig.groupsChanged is set and pushes them into the adapter on the UI thread. Tapping a
 * doctor opens a chat with them. A long press opens a confirm dialog, and its result in
 * onActivityResult posts a delete request. That request's success callback marks the friend
 * removed and drops them from group 0. activityInstance holds the live fragment from
 * onActivityCreated until onDestroy.
 */
package com.selnono.client.ui.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.selnono.client.MDApplication;
import com.selnono.client.R;
import com.selnono.client.AppConfig;
import com.selnono.client.adapter.Group_PeerAdapter;
import com.selnono.client.adapter.Group_topitem_adapter;
import com.selnono.client.db.DocGroup;
import com.selnono.client.domain.DocPerson;
import com.selnono.client.domain.MDGroups;
import com.selnono.client.net.AppJsonCmdTransfer;
import com.selnono.client.net.bean.BaseError;
import com.selnono.client.net.bean.GroupBean;
import com.selnono.client.ui.chat.AlertDialog;
import com.selnono.client.ui.chat.ChatActivity;
import com.selnono.client.ui.contact.AddContactActivity;
import com.selnono.client.ui.contact.NewFriendsMsgActivity;
import com.selnono.client.ui.startpage.FindDocActivity;
import com.selnono.client.widget.CustomExpandableListView;
import com.selnono.client.utils.AppUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;

public class ChatFragment extends Fragment {
	/**
	 * Static, and set only while the fragment is between onActivityCreated and onDestroy. It is
	 * null outside that span.
	 */
	public static ChatFragment activityInstance;
	/**
	 * Looked up from the hosting activity's layout, not from this fragment's own view.
	 */
	public View errorItem;
	public TextView errorText;
	Group_topitem_adapter topadapter;
	Group_PeerAdapter tonghang_adapter;
	Context ctx;
	/**
	 * Sent as the typeid extra both to the doctor search opened by the + button and to the
	 * add-contact screen.
	 */
	ImageButton btnAddMore;// 顶部+号

	private View rootView;
	int type_id = 2;
	boolean hidden = false;

	/**
	 * t_groupitem and t_groupchild are index-aligned: header i owns child list i. InitGroup adds a
	 * header and its empty child list together to keep them aligned.
	 */
	List<String> t_groupitem = new ArrayList<String>();
	List<List<DocPerson>> t_groupchild = new ArrayList<List<DocPerson>>();

	/**
	 * Raw expandable-list position of the last long-pressed row, where 0 is the first group
	 * header. It stays -1 until a row is long-pressed.
	 */
	protected int listPosition = -1;
	CustomExpandableListView exlist_tonghang;
	DocGroup dbgroup;

	/**
	 * Sets the list's height to the sum of all row heights plus the dividers between them, so
	 * every row shows at once. For example, 2 rows of 60px with a 1px divider give 121px.
	 * measure(0, 0) measures each row with no size limit.
	 */
	private void setListViewHeight(ListView listView) {
		ListAdapter ListAdapter = listView.getAdapter();
		int totalHeight = 0;
		for (int i = 0, count = ListAdapter.getCount(); i < count; i++) {
			View listItem = ListAdapter.getView(i, null, listView);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// There are count - 1 gaps between rows, so the dividers are counted once fewer than the
		// rows.
		params.height = totalHeight
				+ (listView.getDividerHeight() * (ListAdapter.getCount() - 1));
		listView.setLayoutParams(params);
		listView.requestLayout();
	}

	/**
	 * Rebuilds headers and children from the application's group list. Entries with status 2 are
	 * skipped in both passes. Headers come from friend_id 0 entries and are deduplicated by name.
	 * They are built first because the second pass adds children to group 0, which must already
	 * exist.
	 */
	void InitGroup() {

		// Clears the flag that refresh() checks, so the lists are not rebuilt again until it is
		// set.
		AppConfig.groupsChanged = false;
		List<MDGroups> lstmdgroup = MDApplication.getInstance().getAllGroups();
		t_groupitem.clear();
		t_groupchild.clear();
		for (MDGroups s : lstmdgroup) {

			if (s.status == 2)
				continue;
			if (s.friend_id == 0) {
				if (!t_groupitem.contains(s.groudp_name)) {
					t_groupitem.add(s.groudp_name);
					t_groupchild.add(new ArrayList<DocPerson>());
				}

			}

		}
		// Only type_id 4 friends are listed, and all of them go into the first group.
		for (MDGroups s : lstmdgroup) {
			if (s.status == 2)
				continue;
			if (s.friend_id == 0)
				continue;

			if (s.type_id == 4) {
				DocPerson p = s.docPerson;
				// Any status other than 0 (2 has already been skipped) shows the doctor as a peer.
				// Status 0 shows them as a pending request.
				if (s.status != 0) {
					p.ViewStatus = 1;// 同行
				} else {
					p.ViewStatus = 2;// 申请
				}
				// Relies on the first pass having created at least one header. A type_id 4 friend
				// with no friend_id 0 entry for any group would find no group 0 to join.
				t_groupchild.get(0).add(p);
			}

		}

	}

	/**
	 * position is an index into group 0, not a list view position. The dialog is dismissed on both
	 * success and failure.
	 */
	void PostGroupJson(GroupBean txt, final int position, final int typeId) {
		// 初始化dialog
		final ProgressDialog dialog = new ProgressDialog(ctx);
		dialog.setMessage("正在删除...");
		// 上传文本
		HttpUtils util = new HttpUtils();

		RequestParams params = new RequestParams();
		try {
			// The body is the JSON of the bean, passed through AppUtils.encodeRequest. The reply
			// is passed back through AppUtils.decodeResponse before it is parsed.
			params.setBodyEntity(new StringEntity(AppUtils.encodeRequest(JSON.toJSONString(txt))));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		util.send(HttpRequest.HttpMethod.POST, AppJsonCmdTransfer.getWebSite(AppJsonCmdTransfer.APP_XML_GROUP),
				params, new com.lidroid.xutils.http.callback.RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						dialog.dismiss();
						AppUtils.showToast(ctx, msg);

					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						dialog.dismiss();
						String result = AppUtils.decodeResponse(arg0.result);
						AppUtils.log("addgroup", result);
						BaseError cmd_error = JSON.parseObject(result,
								BaseError.class);

						// errcode 0 means the server accepted the delete. Any other reply is shown
						// raw as a toast, and the list is left unchanged.
						if (cmd_error.getErrcode() == 0) {
							// Marks the friend with status 2 in the database and in memory. This
							// is the status InitGroup skips, so a later rebuild will not show the
							// friend again.
							dbgroup.UpdateFirendState(
									t_groupchild.get(0).get(position).user_id,
									typeId, 2);
							MDApplication
									.getInstance()
									.updateGroupStatus(
											t_groupchild.get(0).get(position).user_id,
											typeId, 2);
							// Removed last because the two updates above read user_id at this same
							// index.
							t_groupchild.get(0).remove(position);
							tonghang_adapter.notifyDataSetChanged();
						} else {
							AppUtils.showToast(ctx, result);
						}

					}

				});
		// send() returns before the reply arrives, so the dialog is shown here and later dismissed
		// by whichever callback runs.
		dialog.show();
	}

	/**
	 * Returns the index of the first header whose text equals name, or -1 if none matches.
	 */
	int getgroupid(String name, int typeid) {

		// The typeid argument plays no part in the match; only the header text is compared.
		for (int i = 0; i < t_groupitem.size(); i++) {
			if (t_groupitem.get(i).equals(name))
				return i;
		}
		return -1;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		ctx = this.getActivity();
		// Published before the lists and adapters exist. Code reaching the fragment through
		// activityInstance at this point sees a fragment whose peer adapter is not yet created,
		// because refresh() first runs on resume.
		activityInstance = this;
		errorItem = getActivity().findViewById(R.id.rl_error_item);
		errorText = (TextView) getActivity().findViewById(R.id.tv_connect_errormsg);
		dbgroup = new DocGroup(ctx);
		// Builds the lists once here. refresh() rebuilds them only when AppConfig.groupsChanged is
		// set again.
		InitGroup();
		btnAddMore = (ImageButton) getActivity().findViewById(
				R.id.ct_right_btn);
		btnAddMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(ctx, FindDocActivity.class);
				i.putExtra("typeid", type_id);
				startActivity(i);
			}
		});

		ListView msgcenter = (ListView) getActivity().findViewById(
				R.id.ct_msgcenter);
		String msgs[] = { "消息中心", "小麦助手" };
		// The adapter receives the current message-centre count to show as the first row's badge.
		topadapter = new Group_topitem_adapter(ctx, msgs, MDApplication.getInstance().getMsgCenter());
		msgcenter.setAdapter(topadapter);
		// Sized after setAdapter because the measurement reads its rows from the adapter.
		setListViewHeight(msgcenter);
		exlist_tonghang = (CustomExpandableListView) getActivity()
				.findViewById(R.id.exlist_tonghang);
		msgcenter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					final int position, long id) {
				if (position == 0) {
					Intent i = new Intent(ctx, NewFriendsMsgActivity.class);
					startActivity(i);
					// Resets the count and clears the badge as the message centre opens.
					MDApplication.getInstance().setMsgCenter(0);
					topadapter.updateNFCOUNT(0);

				} else if (position == 1) {
					Intent i = new Intent(ctx, ChatActivity.class);
					// Row 1 always opens the same fixed chat id, whatever the user.
					i.putExtra("userId", "selnono_10001");
					startActivity(i);
				}
			}

		});

		exlist_tonghang
				.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
					@Override
					public boolean onChildClick(ExpandableListView parent,
							View v, int groupPosition, int childPosition,
							long id) {

						int userid = t_groupchild.get(groupPosition)
								.get(childPosition).user_id;
						Intent intent = new Intent(getActivity(),
								ChatActivity.class);

						// Chat ids of doctors are the prefix doc_ followed by the numeric user_id,
						// so user 42 opens doc_42.
						intent.putExtra("userId", "doc_" + userid);
						startActivity(intent);
						return true;
					}
				});

		exlist_tonghang
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						// 位置0是分组标题，之后才是第一组的医生
						if (position < 1
								|| position - 1 >= t_groupchild.get(0).size()) {
							return false;
						}
						// Stores the raw list position. onActivityResult subtracts 1 to get the
						// index in group 0.
						listPosition = position;

						Intent i = new Intent(getActivity(), AlertDialog.class);

						i.putExtra("cancel", true);
						i.putExtra("titleIsCancel", true);
						i.putExtra("msg", "确定删除医生:"
								+ t_groupchild.get(0).get(position - 1).real_name);
						// Request code 123 must match the branch in onActivityResult that sends
						// the delete.
						startActivityForResult(i, 123);
						return true;
					}
				});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			// Request code 21 expects a code extra, defaulting to 1. Only the value 3 leads on to
			// the add-contact screen.
			if (requestCode == 21) {
				int flag = data.getIntExtra("code", 1);
				if (flag == 3) {
					Intent i = new Intent(ctx, AddContactActivity.class);
					i.putExtra("typeid", type_id);
					startActivity(i);
				}
			} else if (requestCode == 123) {
				// Checks the network before building the request and stops with a message if it
				// fails.
				if (!AppUtils.isNetworkAvailable(getActivity())) {
					AppUtils.showToast(getActivity(), "请求服务器失败 请检查网络连接");
					return;
				}
				// action_id 5 with type_id 1 and the doctor as friend_id form the delete request
				// posted to the group endpoint.
				GroupBean groupBean = new GroupBean();
				groupBean.setToken(AppConfig.token);
				groupBean.setAction_id(5);
				groupBean.setOwner_id(AppConfig.userId);
				groupBean.setType_id(1);
				groupBean.setFriend_id(t_groupchild.get(0).get(listPosition - 1).user_id);
				// Type 4 matches the only type InitGroup lists.
				PostGroupJson(groupBean, listPosition - 1, 4);

			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The inflated view is kept and reused. It must be detached from its old parent before
		// being returned, because a view can have only one parent.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_contact, container,
					false);
		}
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}

		return rootView;
	}

	/**
	 * Always reports the key as unhandled.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		return false;
	}

	@Override
	public void onResume() {

		super.onResume();

		// Runs on every resume so the list and the new-message count pick up changes made
		// elsewhere.
		refresh();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		activityInstance = null;
	}

	// 在界面线程刷新同行列表和新消息数
	public void refresh() {
		try {
			// When the fragment is detached, getActivity() returns null. The resulting exception
			// is caught and printed.
			getActivity().runOnUiThread(new Runnable() {
				public void run() {
					boolean refresh = false;
					if (AppConfig.groupsChanged) {
						InitGroup();
						refresh = true;
					}
					// The adapter is created only once, with group 0 expanded. After that, the
					// lists are pushed only when InitGroup has just run.
					if (tonghang_adapter == null) {
						tonghang_adapter = new Group_PeerAdapter(ctx,
								t_groupitem, t_groupchild);
						tonghang_adapter.onGroupClientList = new Group_PeerAdapter.groupclick() {

							@Override
							public void clickpostion(int position) {
								// Clicks on a group header toggle it: an expanded group collapses
								// and a collapsed one expands.
								if (exlist_tonghang.isGroupExpanded(position)) {
									exlist_tonghang.collapseGroup(position);
								} else {
									exlist_tonghang.expandGroup(position);
								}

							}
						};

						exlist_tonghang.setAdapter(tonghang_adapter);
						exlist_tonghang.expandGroup(0);

					}

					if (refresh) {
						tonghang_adapter.UpdateChild(t_groupchild);
					}
					// Runs on every refresh, even when the lists were not rebuilt, so the
					// message-centre badge follows the application's count.
					topadapter.updateNFCOUNT(MDApplication.getInstance().getMsgCenter());

				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
