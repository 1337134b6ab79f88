package com.selnono.client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.selnono.client.ui.fragment.ChatFragment;

/**
 * 消息接受
 *
 */
final class MessageTypeReceiver extends BroadcastReceiver {
    private MainActivity mainActivity;

	MessageTypeReceiver(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

	@Override
    public final void onReceive(Context context, Intent intent) {
		String post_id = intent.getStringExtra("msgid");
		EMMessage message = EMChatManager.getInstance().getMessage(post_id);
		// A missing message_type defaults to 0 and reaches default. A missing group_info defaults
		// to "".
		int messageType = message.getIntAttribute("message_type",0);
		String groupInfo = message.getStringAttribute("group_info","");

		// Code 10010 acts like 10000. Codes 10011 and 10012 both sync a group and differ only in
		// the boolean flag.
		switch(messageType){
			case 10000:
				mainActivity.fetchInviteMessages();
				break;
			case 10001:
				mainActivity.fetchGroups();
				break;
			case 10002:
				mainActivity.fetchInviteMessages();
				mainActivity.fetchGroups();
				break;
			case 10010:
				mainActivity.fetchInviteMessages();
				break;
			case 10011:
				//群组同步
				mainActivity.onGroupSyncMessage(message.getFrom(), false, groupInfo);
				break;
			case 10012:
				//群组同步
				mainActivity.onGroupSyncMessage(message.getFrom(), true, groupInfo);
				break;
			default: break;
		}
		// The unread count and chat list refresh run for every message type, unknown ones
		// included.
		mainActivity.refreshUnreadCount();
		if(mainActivity.currentTab == 1 && ChatFragment.activityInstance != null){
			ChatFragment.activityInstance.refresh();
		}
	}
	
}
