package com.selnono.client.adapter;

import android.content.Intent;
import android.view.View;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.VideoMessageBody;
import com.selnono.client.ui.chat.ShowVideoActivity;

/**
 * Opens the video player with local, remote and secret paths, and acks received one-to-one
 * messages.
 */
class MessageAdapter$24 implements View.OnClickListener {
	final MessageAdapter adapter;
	private final EMMessage message;

	MessageAdapter$24(MessageAdapter adapter, EMMessage message) {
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
