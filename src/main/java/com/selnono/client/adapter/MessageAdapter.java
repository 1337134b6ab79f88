package com.selnono.client.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.util.c;
import com.selnono.client.AppConfig;
import com.selnono.client.R;
import com.selnono.client.net.AppJsonCmdTransfer;
import com.selnono.client.net.bean.BlogBean;
import com.selnono.client.net.bean.BlogLike;
import com.selnono.client.ui.chat.ShowNormalFileActivity;
import com.selnono.client.utils.AppUtils;
import com.selnono.client.utils.SmileUtils;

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
		this.activity = (Activity) context;
		this.username = username;
		this.chatType = chatType;
		inflater = LayoutInflater.from(context);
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
		activity.runOnUiThread(this::notifyDataSetChanged);
	}

	static boolean isCard(EMMessage message) {
		int type = message.getIntAttribute("mddoc_type", 0);
		return type == 1 || type == 4 || type == 5 || message.getStringAttribute("blog", null) != null;
	}

	@Override
	public int getViewTypeCount() {
		return ROWS.length;
	}

	@Override
	public int getItemViewType(int position) {
		EMMessage message = getItem(position);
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
			row = isCard(message) ? 6 : 0;
		}
		return row * 2 + (message.direct == EMMessage.Direct.SEND ? 1 : 0);
	}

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
		MessageAdapter$ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(ROWS[getItemViewType(position)], null);
			holder = new MessageAdapter$ViewHolder();
			holder.iv = (ImageView) find(convertView, R.id.iv_sendPicture, R.id.iv_voice, R.id.chatting_content_iv, R.id.iv_card);
			holder.tv = (TextView) find(convertView, R.id.tv_chatcontent, R.id.tv_length, R.id.tv_location, R.id.tv_card);
			holder.pb = (ProgressBar) find(convertView, R.id.pb_sending);
			holder.staus_iv = (ImageView) find(convertView, R.id.msg_status);
			holder.tv_ack = (TextView) find(convertView, R.id.tv_ack);
			holder.iv_read_status = (ImageView) find(convertView, R.id.iv_unread_voice);
			holder.timeLength = (TextView) find(convertView, R.id.chatting_length_iv);
			holder.size = (TextView) find(convertView, R.id.chatting_size_iv);
			holder.playBtn = (ImageView) find(convertView, R.id.chatting_status_btn);
			holder.container_status_btn = (LinearLayout) find(convertView, R.id.container_status_btn);
			holder.ll_container = (LinearLayout) find(convertView, R.id.ll_file_container, R.id.ll_card);
			holder.tv_file_name = (TextView) find(convertView, R.id.tv_file_name);
			holder.tv_file_size = (TextView) find(convertView, R.id.tv_file_size);
			holder.tv_file_download_state = (TextView) find(convertView, R.id.tv_file_state);
			convertView.setTag(holder);
		} else {
			holder = (MessageAdapter$ViewHolder) convertView.getTag();
		}

		TextView timestamp = (TextView) convertView.findViewById(R.id.timestamp);
		if (position == 0 || message.getMsgTime() - getItem(position - 1).getMsgTime() > 60000) {
			timestamp.setText(DateUtils.getTimestampString(new Date(message.getMsgTime())));
			timestamp.setVisibility(View.VISIBLE);
		} else {
			timestamp.setVisibility(View.GONE);
		}

		switch (message.getType()) {
		case IMAGE: {
			ImageMessageBody body = (ImageMessageBody) message.getBody();
			String local = body.getLocalUrl() == null ? "" : body.getLocalUrl();
			c.g().display(holder.iv, new File(local).exists() ? local : body.getThumbnailUrl());
			holder.iv.setOnClickListener(new MessageAdapter$23(this, local, message, body.getRemoteUrl()));
			break;
		}
		case VOICE: {
			VoiceMessageBody body = (VoiceMessageBody) message.getBody();
			holder.tv.setText(body.getLength() + "\"");
			holder.iv.setOnClickListener(new VoicePlayClickListener(message, holder.iv_read_status, activity));
			if (holder.iv_read_status != null)
				holder.iv_read_status.setVisibility(message.isAcked ? View.GONE : View.VISIBLE);
			break;
		}
		case LOCATION: {
			LocationMessageBody body = (LocationMessageBody) message.getBody();
			holder.tv.setText(body.getAddress());
			holder.tv.setOnClickListener(new MessageAdapter$MapClickListener(this,
					new LatLng(body.getLatitude(), body.getLongitude()), body.getAddress()));
			break;
		}
		case VIDEO: {
			VideoMessageBody body = (VideoMessageBody) message.getBody();
			holder.timeLength.setText(body.getLength() + "\"");
			holder.size.setText(body.getVideoFileLength() / 1024 + "KB");
			String thumb = body.getLocalThumb();
			c.g().display(holder.iv, thumb != null && new File(thumb).exists() ? thumb : body.getThumbnailUrl());
			holder.iv.setOnClickListener(new MessageAdapter$24(this, message));
			break;
		}
		case FILE: {
			final NormalFileMessageBody body = (NormalFileMessageBody) message.getBody();
			final File file = new File(body.getLocalUrl());
			holder.tv_file_name.setText(body.getFileName());
			holder.tv_file_size.setText(body.getFileSize() / 1024 + "KB");
			holder.tv_file_download_state.setText(file.exists() ? "已下载" : "未下载");
			holder.ll_container.setOnClickListener(v -> {
				if (file.exists())
					FileUtils.openFile(file, activity);
				else
					activity.startActivity(new Intent(context, ShowNormalFileActivity.class).putExtra("msgbody", (Parcelable) body));
			});
			break;
		}
		default:
			String text = ((TextMessageBody) message.getBody()).getMessage();
			if (isCard(message)) {
				holder.tv.setText(text);
				handleCard(message, holder, convertView);
			} else {
				holder.tv.setText(SmileUtils.getSmiledText(context, text), TextView.BufferType.SPANNABLE);
				holder.tv.setOnLongClickListener(new MessageAdapter$3(this, position));
				holder.tv.setOnClickListener(new MessageAdapter$4(this, message));
			}
		}

		if (message.direct == EMMessage.Direct.SEND) {
			holder.pb.setVisibility(message.status == EMMessage.Status.INPROGRESS
					|| message.status == EMMessage.Status.CREATE ? View.VISIBLE : View.GONE);
			holder.staus_iv.setVisibility(message.status == EMMessage.Status.FAIL ? View.VISIBLE : View.GONE);
			holder.tv_ack.setVisibility(message.isAcked ? View.VISIBLE : View.GONE);
		}
		return convertView;
	}

	/** The part of a row that takes its taps. */
	public View bubble(View row) {
		MessageAdapter$ViewHolder holder = (MessageAdapter$ViewHolder) row.getTag();
		return holder.ll_container != null ? holder.ll_container : holder.iv != null ? holder.iv : holder.tv;
	}

	void handleCard(EMMessage message, MessageAdapter$ViewHolder holder, View row) {
		int type = message.getIntAttribute("mddoc_type", 0);
		TextView like = (TextView) row.findViewById(R.id.tv_card_like);
		like.setVisibility(View.GONE);
		View.OnClickListener listener;
		if (type == 1) {
			listener = new MessageAdapter$5(this, message, message.getStringAttribute("issue", ""));
		} else if (type == 4) {
			listener = new MessageAdapter$7(this, message.getIntAttribute("medical_id", 0),
					message.getIntAttribute("user_id", 0));
		} else if (type == 5) {
			listener = new MessageAdapter$8(this, message.getIntAttribute("user_type", 0),
					message.getIntAttribute("user_id", 0));
		} else {
			final BlogBean blog = JSON.parseObject(message.getStringAttribute("blog", null), BlogBean.class);
			listener = new MessageAdapter$6(this, blog);
			like.setVisibility(View.VISIBLE);
			like.setOnClickListener(v -> {
				BlogLike bl = new BlogLike();
				bl.setToken(AppConfig.token);
				bl.setUser_id(AppConfig.userId);
				bl.setBlog_id(blog.getArticle_id());
				PostLikeJson(JSON.toJSONString(bl));
			});
		}
		holder.ll_container.setOnClickListener(listener);
	}

	/** The reply is only logged (MessageAdapter$9). */
	public void PostLikeJson(String json) {
		RequestParams params = new RequestParams();
		try {
			params.setBodyEntity(new StringEntity(AppUtils.encodeRequest(json)));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		new HttpUtils().send(HttpMethod.POST, AppJsonCmdTransfer.getWebSite(19), params, new MessageAdapter$9(this));
	}
}
