/*
 * Turns a tapped notification into an Intent by comparing the sender id with three fixed system
 * sender ids; the message body is never read.
 */
package com.selnono.client;

import android.content.Intent;

import com.easemob.chat.EMMessage;
import com.easemob.chat.OnNotificationClickListener;
import com.selnono.client.enums.MsgSystemFromEnum;
import com.selnono.client.ui.chat.ChatActivity;
import com.selnono.client.ui.contact.NewFriendsMsgActivity;
import com.selnono.client.ui.pictxt.PicTxtList;

/**
 * Screen opened by a tap on a new-message notification, chosen by the sender: the message centre, the
 * consultation list for the pic-text and follow-up services, else the chat with the sender.
 */
final class NotificationClickListener implements OnNotificationClickListener {
	private MDApplication application;

	NotificationClickListener(MDApplication application) {
		this.application = application;
	}

	@Override
	public final Intent onNotificationClick(EMMessage message) {
		String from = message.getFrom();
		Intent intent;
		// Because equals is called on the enum's index and not on from, a null sender throws
		// nothing and falls through to the chat screen.
		if (MsgSystemFromEnum.MESSAGECENTER.getIndex().equals(from)) {
			intent = new Intent(application, NewFriendsMsgActivity.class);
		} else if (MsgSystemFromEnum.TUWENZIXUN.getIndex().equals(from)
				|| MsgSystemFromEnum.SUIFANGZIXUN.getIndex().equals(from)) {
			intent = new Intent(application, PicTxtList.class);
		} else {
			intent = new Intent(application, ChatActivity.class);
			// Only the chat branch adds an extra: the sender id under "userId".
			intent.putExtra("userId", from);
		}
		return intent;
	}
}
