package com.selnono.client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;

/**
 * 消息回执BroadcastReceiver
 *
 */
final class MessageAckReceiver extends BroadcastReceiver {
	/**
	 * The activity argument is not kept.
	 */
	MessageAckReceiver(MainActivity mainActivity) {
	}

	@Override
    public final void onReceive(Context context, Intent intent) {
		String msgid = intent.getStringExtra("msgid");
		String from = intent.getStringExtra("from");
		EMConversation conversation = EMChatManager.getInstance().getConversation(from);
		// If the conversation or the message is missing, nothing is marked.
		if (conversation != null) {
			// 把message设为已读
			EMMessage msg = conversation.getMessage(msgid);
			
			if(msg != null){
				msg.isAcked = true;
			}
		}
		
		// The ordered broadcast is aborted in every case, even when no message was found.
		abortBroadcast();
		
	}
}
