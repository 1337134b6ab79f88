package com.selnono.client.adapter;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.selnono.client.ui.chat.ShowBigImage;

import java.io.File;

class MessageAdapter$23 implements View.OnClickListener {
	final MessageAdapter adapter;
	private final String localFullSizePath;
	private final EMMessage message;
	private final String remote;

	MessageAdapter$23(MessageAdapter adapter, String localFullSizePath,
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
		adapter.activity.startActivity(intent);
	}
}
