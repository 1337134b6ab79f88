/*
 * Handles the chat library's ack broadcast by marking the named message in the sender's
 * conversation as acked, then redraws the chat list. It reaches into ChatActivity for the adapter,
 * so it must be registered only after that adapter exists.
 */
package com.selnono.client.ui.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;

// 消息回执广播：标记对应消息已回执，并刷新列表
class AckMessageReceiver extends BroadcastReceiver {
    final ChatActivity activity;

    AckMessageReceiver(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // from names the conversation to search, and msgid names the message within it.
        String msgid = intent.getStringExtra("msgid");
        String from = intent.getStringExtra("from");

        EMConversation conversation = EMChatManager.getInstance()
                .getConversation(from);
        if (conversation != null) {
            // 把message设为已读
            EMMessage msg = conversation.getMessage(msgid);

            if (msg != null) {
                // Only the ack flag is set. A missing conversation or message is skipped without
                // error.
                msg.isAcked = true;
            }
        }
        // Stops lower-priority receivers of this ordered broadcast. The list is refreshed either
        // way.
        abortBroadcast();

        activity.adapter.notifyDataSetChanged();
    }
}
