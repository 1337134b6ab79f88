/*
 * Draws every message of one conversation. getCount and getItem read the chat SDK's conversation
 * directly, and getItemViewType maps message type and direction to an index into ROWS. getView
 * inflates that layout once per recycled row, caches its child views in a ViewHolder, then binds
 * the body and a click listener for each type. Text messages whose attributes mark a card go
 * through handleCard instead of emoticon rendering. The click listeners are static nested classes
 * that keep the adapter and start other screens through its activity; image and video taps also
 * send read acks for received one-to-one messages.
 */
package com.selnono.client.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.LocationMessageBody;
import com.easemob.chat.NormalFileMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VideoMessageBody;
import com.easemob.chat.VoiceMessageBody;
import com.easemob.util.DateUtils;
import com.easemob.util.FileUtils;
import com.easemob.util.LatLng;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.util.c;
import com.selnono.client.AppConfig;
import com.selnono.client.R;
import com.selnono.client.net.AppJsonCmdTransfer;
import com.selnono.client.net.bean.BlogBean;
import com.selnono.client.net.bean.BlogLike;
import com.selnono.client.ui.blog.BlogWebView;
import com.selnono.client.ui.chat.BaiduMapActivity;
import com.selnono.client.ui.chat.ContextMenu;
import com.selnono.client.ui.chat.ShowBigImage;
import com.selnono.client.ui.chat.ShowNormalFileActivity;
import com.selnono.client.ui.chat.ShowVideoActivity;
import com.selnono.client.ui.contact.ClientHealthPerview;
import com.selnono.client.ui.contact.ClientMsgRecord;
import com.selnono.client.ui.my.MyPreView;
import com.selnono.client.ui.saq.SaqAnswerView;
import com.selnono.client.ui.saq.SaqAutoView;
import com.selnono.client.ui.suifangchat.SfChatMyBonus;
import com.selnono.client.utils.AppUtils;
import com.selnono.client.utils.SmileUtils;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.entity.StringEntity;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.Date;

/**
 * Rows of one chat: a layout per message type and direction, plus card rows for TXT messages that
 * carry a questionnaire (mddoc_type 1), a health record (4: medical_id, user_id), a name card
 * (5: user_type, user_id) or a blog (attribute "blog", BlogBean json).
 */
public class MessageAdapter extends BaseAdapter {

	/**
	 * Layouts come in pairs: received at an even index, sent at the next odd one. getItemViewType
	 * returns row * 2 + direction, so this order must follow its row numbers 0 to 6.
	 */
	static final int[] ROWS = { R.layout.row_received_message, R.layout.row_sent_message,
			R.layout.row_received_picture, R.layout.row_sent_picture, R.layout.row_received_voice,
			R.layout.row_sent_voice, R.layout.row_received_location, R.layout.row_sent_location,
			R.layout.row_received_video, R.layout.row_sent_video, R.layout.row_received_file,
			R.layout.row_sent_file, R.layout.row_received_card, R.layout.row_sent_card };

	Activity activity;
	Context context;
	String username;
	int chatType;
	EMConversation conversation;
	LayoutInflater inflater;

	public MessageAdapter(Context context, String username, int chatType) {
		this.context = context;
		// The context must be an Activity, or this cast throws; the listeners start screens and
		// request results through it.
		this.activity = (Activity) context;
		this.username = username;
		this.chatType = chatType;
		inflater = LayoutInflater.from(context);
		// The conversation is fetched once by username. getCount and getItem read it on every
		// call, so the adapter keeps no copy of the messages.
		conversation = EMChatManager.getInstance().getConversation(username);
	}

	@Override
	public int getCount() {
		return conversation.getMsgCount();
	}

	@Override
	public EMMessage getItem(int position) {
		return conversation.getMessage(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void refresh() {
		// Posting to the UI thread lets refresh be called from any thread, such as chat SDK
		// callbacks.
		activity.runOnUiThread(this::notifyDataSetChanged);
	}

	static boolean isCard(EMMessage message) {
		// A missing mddoc_type reads as 0 and a missing blog as null. Types 6 and 7 are not cards,
		// so they stay plain text rows handled by TextClickListener.
		int type = message.getIntAttribute("mddoc_type", 0);
		return type == 1 || type == 4 || type == 5 || message.getStringAttribute("blog", null) != null;
	}

	@Override
	public int getViewTypeCount() {
		// Must equal ROWS.length, so that every value getItemViewType returns (0 to 13) is a valid
		// type.
		return ROWS.length;
	}

	@Override
	public int getItemViewType(int position) {
		EMMessage message = getItem(position);
		// row is a pair number from 0 to 6 over ROWS; the direction then picks the member of the
		// pair.
		int row;
		switch (message.getType()) {
		case IMAGE:
			row = 1;
			break;
		case VOICE:
			row = 2;
			break;
		case LOCATION:
			row = 3;
			break;
		case VIDEO:
			row = 4;
			break;
		case FILE:
			row = 5;
			break;
		default:
			// TXT and any type not listed land here. For example, a received text with mddoc_type
			// 4 gives row 6 and view type 12 (row_received_card), while a sent plain text gives
			// view type 1.
			row = isCard(message) ? 6 : 0;
		}
		return row * 2 + (message.direct == EMMessage.Direct.SEND ? 1 : 0);
	}

	/**
	 * Returns the first of the ids found in the row, so one holder field can serve layouts that
	 * name the same role differently; returns null when none is present.
	 */
	static View find(View row, int... ids) {
		for (int id : ids) {
			View v = row.findViewById(id);
			if (v != null)
				return v;
		}
		return null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final EMMessage message = getItem(position);
		ViewHolder holder;
		if (convertView == null) {
			// The layout is chosen by view type only on inflate. A recycled convertView always
			// comes with the same view type, so its cached holder matches.
			convertView = inflater.inflate(ROWS[getItemViewType(position)], null);
			holder = new ViewHolder();
			// Search order matters: if a layout holds more than one of these ids, the earlier one
			// wins.
			holder.iv = (ImageView) find(convertView, R.id.iv_sendPicture, R.id.iv_voice, R.id.chatting_content_iv, R.id.iv_card);
			// tv takes the text, voice length, location or card text, whichever the layout has.
			holder.tv = (TextView) find(convertView, R.id.tv_chatcontent, R.id.tv_length, R.id.tv_location, R.id.tv_card);
			holder.pb = (ProgressBar) find(convertView, R.id.pb_sending);
			holder.staus_iv = (ImageView) find(convertView, R.id.msg_status);
			holder.tv_ack = (TextView) find(convertView, R.id.tv_ack);
			holder.iv_read_status = (ImageView) find(convertView, R.id.iv_unread_voice);
			holder.timeLength = (TextView) find(convertView, R.id.chatting_length_iv);
			holder.size = (TextView) find(convertView, R.id.chatting_size_iv);
			holder.playBtn = (ImageView) find(convertView, R.id.chatting_status_btn);
			holder.container_status_btn = (LinearLayout) find(convertView, R.id.container_status_btn);
			// ll_container is the file container on file rows and the card container on card rows;
			// both handleCard and bubble rely on it.
			holder.ll_container = (LinearLayout) find(convertView, R.id.ll_file_container, R.id.ll_card);
			holder.tv_file_name = (TextView) find(convertView, R.id.tv_file_name);
			holder.tv_file_size = (TextView) find(convertView, R.id.tv_file_size);
			holder.tv_file_download_state = (TextView) find(convertView, R.id.tv_file_state);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Every layout in ROWS must have a timestamp view, since it is looked up without a null
		// check.
		TextView timestamp = (TextView) convertView.findViewById(R.id.timestamp);
		// A timestamp shows on the first row and whenever a message comes more than 60000 ms after
		// the previous one. For example, messages at 10:00:00 and 10:00:45 hide the second stamp,
		// and one at 10:02:00 then shows it.
		if (position == 0 || message.getMsgTime() - getItem(position - 1).getMsgTime() > 60000) {
			timestamp.setText(DateUtils.getTimestampString(new Date(message.getMsgTime())));
			timestamp.setVisibility(View.VISIBLE);
		} else {
			timestamp.setVisibility(View.GONE);
		}

		switch (message.getType()) {
		case IMAGE: {
			ImageMessageBody body = (ImageMessageBody) message.getBody();
			// A null local url becomes "", which never exists as a file. The thumbnail url is then
			// shown, and the click listener later takes its remote branch.
			String local = body.getLocalUrl() == null ? "" : body.getLocalUrl();
			c.g().display(holder.iv, new File(local).exists() ? local : body.getThumbnailUrl());
			holder.iv.setOnClickListener(new ImageClickListener(this, local, message, body.getRemoteUrl()));
			break;
		}
		case VOICE: {
			VoiceMessageBody body = (VoiceMessageBody) message.getBody();
			// The voice length shows with a trailing double quote, so a length of 12 shows as 12".
			holder.tv.setText(body.getLength() + "\"");
			holder.iv.setOnClickListener(new VoicePlayClickListener(message, holder.iv_read_status, activity));
			// Not every voice layout has the unread dot; where it exists, it shows until the
			// message is acked.
			if (holder.iv_read_status != null)
				holder.iv_read_status.setVisibility(message.isAcked ? View.GONE : View.VISIBLE);
			break;
		}
		case LOCATION: {
			LocationMessageBody body = (LocationMessageBody) message.getBody();
			holder.tv.setText(body.getAddress());
			holder.tv.setOnClickListener(new MapClickListener(this,
					new LatLng(body.getLatitude(), body.getLongitude()), body.getAddress()));
			break;
		}
		case VIDEO: {
			VideoMessageBody body = (VideoMessageBody) message.getBody();
			holder.timeLength.setText(body.getLength() + "\"");
			// Integer division gives whole KB, so 1500 bytes shows 1KB and anything under 1024
			// bytes shows 0KB.
			holder.size.setText(body.getVideoFileLength() / 1024 + "KB");
			String thumb = body.getLocalThumb();
			// The local thumbnail is used only when its path is set and the file exists; otherwise
			// the remote thumbnail url is used.
			c.g().display(holder.iv, thumb != null && new File(thumb).exists() ? thumb : body.getThumbnailUrl());
			holder.iv.setOnClickListener(new VideoClickListener(this, message));
			break;
		}
		case FILE: {
			final NormalFileMessageBody body = (NormalFileMessageBody) message.getBody();
			final File file = new File(body.getLocalUrl());
			holder.tv_file_name.setText(body.getFileName());
			holder.tv_file_size.setText(body.getFileSize() / 1024 + "KB");
			holder.tv_file_download_state.setText(file.exists() ? "已下载" : "未下载");
			// Existence is checked again on tap, so a file downloaded after binding opens directly
			// instead of through ShowNormalFileActivity.
			holder.ll_container.setOnClickListener(v -> {
				if (file.exists())
					FileUtils.openFile(file, activity);
				else
					activity.startActivity(new Intent(context, ShowNormalFileActivity.class).putExtra("msgbody", (Parcelable) body));
			});
			break;
		}
		default:
			// Every type not handled above is read as a text body.
			String text = ((TextMessageBody) message.getBody()).getMessage();
			if (isCard(message)) {
				// Card rows show the raw text without emoticon spans and get no long-press menu.
				holder.tv.setText(text);
				handleCard(message, holder, convertView);
			} else {
				holder.tv.setText(SmileUtils.getSmiledText(context, text), TextView.BufferType.SPANNABLE);
				// ContextMenu receives the position captured at bind time.
				holder.tv.setOnLongClickListener(new TextLongClickListener(this, position));
				holder.tv.setOnClickListener(new TextClickListener(this, message));
			}
		}

		// Only sent rows touch the spinner, the failure icon and the ack label, so received
		// layouts need not contain them.
		if (message.direct == EMMessage.Direct.SEND) {
			// CREATE or INPROGRESS shows the spinner, FAIL shows the status icon instead, and any
			// other status hides both.
			holder.pb.setVisibility(message.status == EMMessage.Status.INPROGRESS
					|| message.status == EMMessage.Status.CREATE ? View.VISIBLE : View.GONE);
			holder.staus_iv.setVisibility(message.status == EMMessage.Status.FAIL ? View.VISIBLE : View.GONE);
			holder.tv_ack.setVisibility(message.isAcked ? View.VISIBLE : View.GONE);
		}
		return convertView;
	}

	/** The part of a row that takes its taps. */
	public View bubble(View row) {
		// Prefers ll_container (file and card rows), then iv, then tv. The row must come from
		// getView so that its tag is a ViewHolder.
		ViewHolder holder = (ViewHolder) row.getTag();
		return holder.ll_container != null ? holder.ll_container : holder.iv != null ? holder.iv : holder.tv;
	}

	void handleCard(EMMessage message, ViewHolder holder, View row) {
		int type = message.getIntAttribute("mddoc_type", 0);
		TextView like = (TextView) row.findViewById(R.id.tv_card_like);
		// Hidden first because rows are recycled; only the blog branch shows it again.
		like.setVisibility(View.GONE);
		View.OnClickListener listener;
		// These branches follow isCard: a card row has type 1, 4 or 5, or else carries a blog
		// attribute.
		if (type == 1) {
			listener = new QuestionnaireClickListener(this, message, message.getStringAttribute("issue", ""));
		} else if (type == 4) {
			listener = new HealthRecordClickListener(this, message.getIntAttribute("medical_id", 0),
					message.getIntAttribute("user_id", 0));
		} else if (type == 5) {
			listener = new NameCardClickListener(this, message.getIntAttribute("user_type", 0),
					message.getIntAttribute("user_id", 0));
		} else {
			// Reaching this branch means the type was none of 1, 4 or 5, so isCard passed on the
			// blog attribute and the JSON string is present.
			final BlogBean blog = JSON.parseObject(message.getStringAttribute("blog", null), BlogBean.class);
			listener = new BlogClickListener(this, blog);
			like.setVisibility(View.VISIBLE);
			like.setOnClickListener(v -> {
				// The like request names the signed-in user and the blog's article id; each tap
				// sends a new request.
				BlogLike bl = new BlogLike();
				bl.setToken(AppConfig.token);
				bl.setUser_id(AppConfig.userId);
				bl.setBlog_id(blog.getArticle_id());
				PostLikeJson(JSON.toJSONString(bl));
			});
		}
		// On card rows, ll_container is whichever of ll_file_container or ll_card the layout has.
		holder.ll_container.setOnClickListener(listener);
	}

	/** The reply is only logged (LikeCallBack). */
	public void PostLikeJson(String json) {
		RequestParams params = new RequestParams();
		try {
			// The JSON goes through AppUtils.encodeRequest before it becomes the POST body.
			params.setBodyEntity(new StringEntity(AppUtils.encodeRequest(json)));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		// The address for the blog-like command comes from AppJsonCmdTransfer.getWebSite, and the
		// HTTP library sends the request asynchronously.
		new HttpUtils().send(HttpMethod.POST, AppJsonCmdTransfer.getWebSite(AppJsonCmdTransfer.APP_XML_BLOGLIKE), params, new LikeCallBack(this));
	}

	/**
	 * Holds one chat row's child views. Any field a row type doesn't assign stays null.
	 */
	public static class ViewHolder {
		ImageView iv;
		TextView tv;
		ProgressBar pb;
		ImageView staus_iv;
		ImageView head_iv;
		ImageView iv_read_status;
		// 显示已读回执状态
		TextView tv_ack;

		TextView timeLength;
		TextView size;
		LinearLayout container_status_btn;
		LinearLayout ll_container;
		// 显示userid
		TextView tv_userId;
		ImageView playBtn;
		TextView tv_file_name;
		TextView tv_file_size;
		TextView tv_file_download_state;
	}

	static class TextLongClickListener implements View.OnLongClickListener {
		final MessageAdapter adapter;
		private final int position;

		/**
		 * position is the adapter position captured when the row was bound.
		 */
		TextLongClickListener(MessageAdapter adapter, int position) {
			this.adapter = adapter;
			this.position = position;
		}

		@Override
		public boolean onLongClick(View view) {
			Intent intent = new Intent(adapter.activity,
					ContextMenu.class).putExtra("position", this.position);
			intent.putExtra("type", EMMessage.Type.TXT.ordinal());

			// Request code 3 returns to the activity's onActivityResult with the row position and the
			// TXT type ordinal.
			adapter.activity.startActivityForResult(intent, 3);
			// Returning true consumes the long press, so no click follows it.
			return true;
		}
	}

	static class TextClickListener implements View.OnClickListener {
		final MessageAdapter adapter;
		private final EMMessage message;

		TextClickListener(MessageAdapter adapter, EMMessage message) {
			this.adapter = adapter;
			this.message = message;
		}

		@Override
		public void onClick(View view) {
			// A missing mddoc_type reads as 0. Any type other than 6 or 7 leaves intent null, and the
			// click does nothing.
			int mddocType = message.getIntAttribute("mddoc_type", 0);
			Intent intent = null;
			if (mddocType == 6) {
				// This call happens only for type 6, before the preview opens.
				MobclickAgent.onEvent(adapter.context, "wanshanbinglixiangying");
				intent = new Intent(adapter.context,
						ClientHealthPerview.class);
			} else if (mddocType == 7) {
				intent = new Intent(adapter.context,
						SfChatMyBonus.class);
			}
			if (intent != null) {
				adapter.context.startActivity(intent);
			}
		}
	}

	static class QuestionnaireClickListener implements View.OnClickListener {
		final MessageAdapter adapter;
		private final EMMessage message;
		private final String issueString;

		/**
		 * issueString is read from the "issue" attribute by handleCard at bind time and is empty
		 * when the attribute is missing.
		 */
		QuestionnaireClickListener(MessageAdapter adapter, EMMessage message,
				String issueString) {
			this.adapter = adapter;
			this.message = message;
			this.issueString = issueString;
		}

		@Override
		public void onClick(View view) {
			// Received messages use the issue string from the adapter. Sent messages read issue and
			// answer from their own attributes.
			if (this.message.direct == EMMessage.Direct.RECEIVE) {
				if (!AppUtils.isEmpty(this.issueString)) {
					Intent intent = new Intent(adapter.activity,
							SaqAutoView.class);
					intent.putExtra("ISSUE", this.issueString);
					// Both branches use request code 26. An empty issue opens nothing.
					adapter.activity.startActivityForResult(intent, 26);
				}
			} else {
				String issue = this.message.getStringAttribute("issue", "");
				if (!AppUtils.isEmpty(issue)) {
					Intent intent = new Intent(adapter.activity,
							SaqAnswerView.class);
					intent.putExtra("open", 1);
					intent.putExtra("issue", issue);
					intent.putExtra("answer",
							this.message.getStringAttribute("answer", ""));
					adapter.activity.startActivityForResult(intent, 26);
				}
			}
		}
	}

	/**
	 * Opens BlogWebView with the article content as the "web" extra.
	 */
	static class BlogClickListener implements View.OnClickListener {
		final MessageAdapter adapter;
		private final BlogBean blogbean;

		/**
		 * blogbean is parsed once at bind time and shared with the like button of the same row.
		 */
		BlogClickListener(MessageAdapter adapter, BlogBean blogbean) {
			this.adapter = adapter;
			this.blogbean = blogbean;
		}

		@Override
		public void onClick(View view) {
			Intent intent = new Intent(adapter.context,
					BlogWebView.class);
			intent.putExtra("web", blogbean.getArticle_content());
			adapter.context.startActivity(intent);
		}
	}

	static class HealthRecordClickListener implements View.OnClickListener {
		final MessageAdapter adapter;
		private final int userId;
		private final int medicalId;

		/**
		 * medicalId comes before userId here. Swapping the arguments silently swaps the "HID" and "ID"
		 * extras.
		 */
		HealthRecordClickListener(MessageAdapter adapter, int medicalId, int userId) {
			this.adapter = adapter;
			this.medicalId = medicalId;
			this.userId = userId;
		}

		@Override
		public void onClick(View view) {
			Intent intent = new Intent(adapter.context,
					ClientMsgRecord.class);
			intent.putExtra("HID", medicalId);
			intent.putExtra("ID", userId);
			adapter.context.startActivity(intent);
		}
	}

	static class NameCardClickListener implements View.OnClickListener {
		final MessageAdapter adapter;
		private final int userId;
		private final int userType;

		/**
		 * Here the type comes before the id, and handleCard passes user_type then user_id to
		 * match.
		 */
		NameCardClickListener(MessageAdapter adapter, int userType, int userId) {
			this.adapter = adapter;
			this.userType = userType;
			this.userId = userId;
		}

		@Override
		public void onClick(View view) {
			Intent intent = null;
			// Only userType 1 opens a preview. Any other type leaves intent null, and the click is
			// ignored.
			if (userType == 1) {
				intent = new Intent(adapter.context, MyPreView.class);
			}
			if (intent != null) {
				intent.putExtra("ID", userId);
				adapter.context.startActivity(intent);
			}
		}
	}

	/**
	 * Both outcomes only log under the "like" tag. The result is neither parsed nor shown to the user.
	 */
	static class LikeCallBack extends RequestCallBack<String> {
		final MessageAdapter adapter;

		LikeCallBack(MessageAdapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public void onFailure(HttpException exception,
				String message) {
			AppUtils.log("like", message);
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			AppUtils.log("like", responseInfo.result);
		}
	}

	static class ImageClickListener implements View.OnClickListener {
		final MessageAdapter adapter;
		private final String localFullSizePath;
		private final EMMessage message;
		private final String remote;

		ImageClickListener(MessageAdapter adapter, String localFullSizePath,
				EMMessage message, String remote) {
			// Opens the full-size image viewer and sends a read ack for a received one-to-one message.
			this.adapter = adapter;
			this.localFullSizePath = localFullSizePath;
			this.message = message;
			this.remote = remote;
		}

		@Override
		public void onClick(View view) {
			System.err.println("image view on click");
			Intent intent = new Intent(adapter.activity,
					ShowBigImage.class);
			// localFullSizePath is "" when the body had no local url; that path never exists, so
			// the remote branch is taken.
			File file = new File(localFullSizePath);
			// A local full-size file is passed as a uri. Without one, the viewer gets the remote path
			// and the body's secret instead.
			if (file.exists()) {
				Uri uri = Uri.fromFile(file);
				intent.putExtra("uri", uri);
				System.err.println("here need to check why download everytime");
			} else {
				intent.putExtra("secret",
						((ImageMessageBody) message.getBody()).getSecret());
				intent.putExtra("remotepath", remote);
			}
			// isAcked is set only after ackMessageRead returns, so a failed ack stays false and is
			// tried again on the next click.
			if ((message != null)
					&& (message.direct == EMMessage.Direct.RECEIVE)
					&& (!message.isAcked)
					&& (message.getChatType() != EMMessage.ChatType.GroupChat)) {
				try {
					EMChatManager.getInstance().ackMessageRead(message.getFrom(),
							message.getMsgId());
					message.isAcked = true;
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			// The viewer opens whether the ack succeeded, failed or was skipped.
			adapter.activity.startActivity(intent);
		}
	}

	/**
	 * Opens the video player with local, remote and secret paths, and acks received one-to-one
	 * messages.
	 */
	static class VideoClickListener implements View.OnClickListener {
		final MessageAdapter adapter;
		private final EMMessage message;

		VideoClickListener(MessageAdapter adapter, EMMessage message) {
			this.adapter = adapter;
			this.message = message;
		}

		@Override
		public void onClick(View view) {
			VideoMessageBody body = (VideoMessageBody) this.message
					.getBody();

			System.err.println("video view is on click");
			Intent intent = new Intent(adapter.activity,
					ShowVideoActivity.class);
			// All three values are passed whether or not the local file exists, unlike the image
			// listener, which picks one source.
			intent.putExtra("localpath", body.getLocalUrl());
			intent.putExtra("secret", body.getSecret());
			intent.putExtra("remotepath", body.getRemoteUrl());
			if ((this.message != null)
					&& (this.message.direct == EMMessage.Direct.RECEIVE)
					&& (!this.message.isAcked)
					&& (this.message.getChatType() != EMMessage.ChatType.GroupChat)) {
				// isAcked is set only after ackMessageRead returns, so a failed ack stays false and is
				// tried again on the next click.
				try {
					EMChatManager.getInstance().ackMessageRead(
							this.message.getFrom(), this.message.getMsgId());
					this.message.isAcked = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			adapter.activity.startActivity(intent);
		}
	}

	/**
	 * 显示地图消息
	 */
	static class MapClickListener implements View.OnClickListener {

		final MessageAdapter adapter;
		LatLng location;
		String address;

		/**
		 * loc is built at bind time from the body's latitude and longitude, and address is the
		 * same text the row shows.
		 */
		public MapClickListener(MessageAdapter adapter, LatLng loc,
				String address) {
			this.adapter = adapter;
			location = loc;
			this.address = address;
		}

		@Override
		public void onClick(View v) {
			// The intent is built from the adapter's context but started through adapter.activity.
			Intent intent = new Intent(adapter.context, BaiduMapActivity.class);
			// Latitude and longitude go as separate extras. A null location throws here.
			intent.putExtra("latitude", location.latitude);
			intent.putExtra("longitude", location.longitude);
			intent.putExtra("address", address);
			adapter.activity.startActivity(intent);
		}

	}
}
