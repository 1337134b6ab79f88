/*
 * An adapter that renders friend-request messages: each row parses the message's relate_file JSON
 * into a DocPerson for the name, title, department, hospital and avatar. The message status,
 * together with whether the sender's parsed id is the current AppConfig.userId, picks the button's
 * label and action. Accepting posts a send_invite to the message-center URL. On errcode 0 it marks
 * the message status 0 in memory and in InviteMessgeDao, inserts a DocGroup row for "doc_" or
 * "pat_" senders, and updates or extends the application's group list. Tapping a row of type 1 or
 * 3 opens MyPreView.
 */
package com.selnono.client.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ParseException;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.c;
import com.selnono.client.AppConfig;
import com.selnono.client.MDApplication;
import com.selnono.client.R;
import com.selnono.client.db.DocGroup;
import com.selnono.client.db.InviteMessgeDao;
import com.selnono.client.domain.ClientPerson;
import com.selnono.client.domain.DocPerson;
import com.selnono.client.domain.InviteMessage;
import com.selnono.client.domain.MDGroups;
import com.selnono.client.net.AppJsonCmdTransfer;
import com.selnono.client.net.bean.BaseError;
import com.selnono.client.net.bean.send_invite;
import com.selnono.client.ui.my.MyPreView;
import com.selnono.client.utils.AppUtils;

import org.apache.http.entity.StringEntity;

import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * 申请与通知adapter
 * 
 */
public class NewFriendsMsgAdapter extends ArrayAdapter<InviteMessage> {

	/**
	 * Used to inflate rows, build dialogs and toasts, and start activities; acceptInvitation casts
	 * it to Activity, so the adapter must be built with an Activity.
	 */
	Context context;
	/**
	 * Persists a message's new status after a successful accept.
	 */
	InviteMessgeDao messgeDao;
	public BitmapUtils bitmapUtils;

	public NewFriendsMsgAdapter(Context context, int textViewResourceId, List<InviteMessage> objects) {
		super(context, textViewResourceId, objects);
		this.context = context;
		messgeDao = new InviteMessgeDao(context);
		bitmapUtils = c.g();
		// Avatars are decoded at 16 bits per pixel with no alpha, half the memory of ARGB_8888.
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Final because the accept click listener reads holder.status after getView returns.
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.row_invite_msg, null);
			
			holder.lintop = (LinearLayout) convertView.findViewById(R.id.row_invmsg);
			holder.avator = (ImageView) convertView.findViewById(R.id.avatar);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.title = (TextView) convertView.findViewById(R.id.msg_title);
			holder.hospital = (TextView) convertView.findViewById(R.id.msg_hos);
			holder.sex = (TextView) convertView.findViewById(R.id.msg_sex);
			holder.reason = (TextView) convertView.findViewById(R.id.message);
			holder.msg_msg = (TextView) convertView.findViewById(R.id.msg_msg);
			holder.status = (Button) convertView.findViewById(R.id.user_state);
			// The holder rides on the row view, so a recycled row skips the findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Final so both click listeners can reach this item after binding.
		final InviteMessage msg = getItem(position);
		if (msg != null) {
			
			// The reason is set before the early returns, so a row that stops binding below still
			// shows it; it shows no earlier item's name, avatar or accept action either.
			holder.reason.setText(msg.getReason());
			holder.name.setText("");
			holder.avator.setImageDrawable(null);
			holder.status.setOnClickListener(null);
			// A negative friend id ends binding here and leaves title, hospital and the button's
			// text as they were.
			int firendId = AppUtils.parseId(msg.getFrom());
			if (firendId < 0) {
				return convertView;
			}
			
			// The index is stored on the message itself; the row click later re-reads the item
			// through getItem with it.
			msg.setPostion(position);
			// When relate_file parses to null, binding stops with the cleared name and avatar.
			DocPerson person = JSON.parseObject(msg.getRelate_file(), DocPerson.class);
			if(person == null){
				return convertView;
			}
			// These visibilities are reset on every bind because a recycled row may carry another
			// item's state.
			holder.sex.setVisibility(View.GONE);
			holder.msg_msg.setVisibility(View.VISIBLE);
			holder.title.setVisibility(View.VISIBLE);
			holder.name.setText(person.real_name);
			holder.title.setText(person.title);
			holder.hospital.setText(person.department);
			// This overwrites the reason set above, so the reason text only survives when binding
			// stops early.
			holder.reason.setText(person.hospital);
			// split takes a regex, and only the first piece is shown. A reason made only of '#'
			// characters splits into no items, so the else branch shows it whole; a missing reason
			// shows nothing.
			String[] items = msg.getReason() == null ? new String[0] : msg.getReason().split("#*#");
			if(items.length > 0){
				holder.msg_msg.setText(items[0]);
			}else{
				holder.msg_msg.setText(msg.getReason());
			}
			bitmapUtils.display(holder.avator, person.logo);
			// Branches in order: status 0 and the sender's id equal to the user's; status 1 from
			// anyone but "pat_"+userId; status 0 from someone else; status 1 with the user's own
			// id. For example, with userId 7 and parseId giving 12, status 1 takes the second
			// branch and shows the accept button. The first branch changes only text and
			// background.
			if (msg.getStatus()  == 0 && firendId == AppConfig.userId) {
				holder.status.setText("已添加");
				holder.status.setBackgroundDrawable(null);
			} else if ((msg.getStatus()  == 1) && (!msg.getFrom().equals("pat_" + AppConfig.userId))) {
				
				// The button is made visible and enabled again, since a recycled row may have been
				// disabled by another branch.
				holder.status.setVisibility(View.VISIBLE);
				holder.status.setBackgroundResource(R.drawable.msg_add);
				holder.status.setText("同意");
				holder.status.setEnabled(true);
				// With no reason, the reason view shows two spaces in place of the hospital.
				if (msg.getReason() == null) {
					holder.reason.setText("  ");
				}
				// The holder's button is passed along so a successful accept can relabel and
				// disable it.
				holder.status.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						acceptInvitation(holder.status, msg);
					}
				});
			} else if(msg.getStatus()  == 0 && firendId != AppConfig.userId){
				holder.status.setText("已同意");
				holder.status.setBackgroundDrawable(null);
				holder.status.setEnabled(false);
			} else if(msg.getStatus()  == 1 && firendId == AppConfig.userId){
				holder.status.setText("等待对方同意");
				holder.status.setBackgroundDrawable(null);
				holder.status.setEnabled(false);
			}
			
			holder.lintop.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					try {
						// Uses the position stored at bind time rather than the view's current
						// place.
						final int id = msg.getPostion();
						if(id < 0) return;
						InviteMessage message = getItem(id);
						if (message == null) {
							return;
						}
						int friendId = AppUtils.parseId(message.getFrom());
						if (friendId < 0) {
							return;
						}
						// A relate_file under 5 characters is treated as holding no profile and
						// the click is ignored.
						if(message.getRelate_file().length() < 5) return;
						// Only types 1 and 3 open the profile screen, which receives the user id,
						// the raw relate_file JSON and the status.
						if(message.getType() == 1 ||  message.getType() == 3){
							DocPerson person = JSON.parseObject(message.getRelate_file(), DocPerson.class);
							if(person != null){
								Intent intent = new Intent(context, MyPreView.class);
								intent.putExtra("ID", person.user_id);
								intent.putExtra("DOC", message.getRelate_file());
								intent.putExtra("STATUS", message.getStatus());
								context.startActivity(intent);
							}
							
						}
						
					} catch (ParseException e) {
						return;
					}
				}
			});
		}

		return convertView;
	}

	/**
	 * 同意好友请求
	 */
	final void acceptInvitation(final Button button, final InviteMessage msg) {
		// The dialog shows only after the network check passes; the request callbacks and the
		// error path are what dismiss it.
		final ProgressDialog pd = new ProgressDialog(context);
		pd.setMessage("正在同意...");
		pd.setCanceledOnTouchOutside(false);
		
		// With no network, a toast is shown and nothing is sent or changed.
		if(!AppUtils.isNetworkAvailable(context)) {
			AppUtils.showToast(context, "当前网络不可用,请检查网络连接");
			return;
		}
		
		

		// The thread's work is posted straight back to the UI thread, where the request is built
		// and sent.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					((Activity)context).runOnUiThread(new Runnable() {
						public void run() {
							send_invite invite = new send_invite();
							// Seconds since the epoch; for example, 5,250 ms becomes 5.
							invite.setCreate_time(System.currentTimeMillis()/ 1000);
							// The current user is the receiver as "pat_"+userId, and the original
							// sender is echoed back. Status 0 is the same value stored locally
							// once the call succeeds.
							invite.setRecv_id("pat_" + AppConfig.userId);
							invite.setSend_id(msg.getFrom());
							invite.setToken(AppConfig.token);
							invite.setType(msg.getType());
							invite.setStatus(0);
							RequestParams params = new RequestParams();
							try {
								// If StringEntity throws, the stack trace is printed and the
								// request still goes out without this body.
								params.setBodyEntity(new StringEntity(AppUtils.encodeRequest(JSON.toJSONString(invite))));
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							HttpUtils httpUtils = new HttpUtils();
							httpUtils.send(HttpMethod.POST, AppJsonCmdTransfer.getWebSite(AppJsonCmdTransfer.APP_XML_MSGCENTER),
									params, new RequestCallBack<String>() {
										@Override
										public void onFailure(HttpException arg0, String arg1) {
											pd.dismiss();
											Toast.makeText(context,"同意失败: " + arg1, Toast.LENGTH_LONG).show();
										}
										@Override
										public void onSuccess(ResponseInfo<String> arg0) {

											// Accepted only when the server's errcode is 0; else
											// its message is shown and nothing changes.
											pd.dismiss();
											BaseError error = JSON.parseObject(AppUtils.decodeResponse(arg0.result), BaseError.class);
											if (error.getErrcode() != 0) {
												Toast.makeText(context,"同意失败: " + error.getErrmsg(), Toast.LENGTH_LONG).show();
												return;
											}
											button.setText("已同意");
											// With status 0, a later rebind takes one of the
											// status-0 branches instead of showing the accept
											// button again.
											msg.setStatus(0);
											ContentValues values = new ContentValues();
											values.put("status", 0);
											// 更新db
											messgeDao.updateMessage(msg.getId(),values);
											DocGroup dao = new DocGroup(context);
											int friendId = AppUtils.parseId(msg.getFrom());
											// Type 4 is stored for "doc_" senders and type 1 for
											// "pat_". For other prefixes no group row is inserted,
											// but the entry is still added in memory.
											if(friendId >= 0){
												MDGroups add = new MDGroups();
												add.friend_id = friendId;
												add.status = 0;
												if(msg.getFrom().startsWith("doc_")){
													dao.InsertGroup(AppConfig.userId,friendId,4,"",msg.getRelate_file(),0,0);
													add.type_id = 4;
													add.docPerson = JSON.parseObject(msg.getRelate_file(), DocPerson.class);
												}
												else if(msg.getFrom().startsWith("pat_")){
													dao.InsertGroup(AppConfig.userId,friendId,1,"",msg.getRelate_file(),0,0);
													add.type_id = 1;
													add.clientPersion = JSON.parseObject(msg.getRelate_file(), ClientPerson.class);
												}
												// A friend already in the list only has its status
												// set to 0; otherwise the new MDGroups entry is
												// appended.
												if(AppUtils.findFriend(msg.getFrom()) != null){
													AppUtils.updateFriendStatus(msg.getFrom(), 0);
												}else{
													MDApplication.getInstance().getAllGroups().add(add);
												}
												button.setBackgroundDrawable(null);
												button.setEnabled(false);
												// Marks the group list as changed for other code
												// that reads this flag.
												AppConfig.groupsChanged = true;
											}
										}
									});
							
						}
					});

				} catch (final Exception e) {
					((Activity)context).runOnUiThread(new Runnable() {
						public void run() {
							pd.dismiss();
							Toast.makeText(context, "同意失败: " + e.getMessage(), Toast.LENGTH_LONG).show();
						}
					});
				}
			}
		}).start();
		// acceptInvitation runs from a click on the UI thread, so the posted runnable and its
		// callbacks cannot run before this show.
		pd.show();
	}
	
	
	/**
	 * 好友请求item
	 * 
	 */
	private static class ViewHolder {
		
		/**
		 * Cached row views, filled once per inflated row and reused on every later bind.
		 */
		LinearLayout lintop;
		ImageView avator;
		TextView name;
		TextView reason;
		TextView title;
		TextView hospital;
		TextView sex;
		TextView msg_msg;
		Button status;
	}
}
