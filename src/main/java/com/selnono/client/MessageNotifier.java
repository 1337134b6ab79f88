/*
 * Supplies notification text to the chat SDK for incoming messages. Text messages show their
 * content, and other types show a fixed phrase, prefixed in new-message notices by the sender's
 * name. The title callback also reads the `message_type` attribute and starts a sync. It calls
 * `MainActivity.instance` while that exists; otherwise it calls the application's `syncGroup` for
 * the two group codes only.
 */
package com.selnono.client;

import com.easemob.chat.EMMessage;
import com.easemob.chat.OnMessageNotifyListener;
import com.easemob.chat.TextMessageBody;
import com.selnono.client.domain.MDGroups;
import com.selnono.client.utils.AppUtils;
import com.selnono.client.utils.SmileUtils;

final class MessageNotifier implements OnMessageNotifyListener {

	private MDApplication application;

	MessageNotifier(MDApplication app) {
		this.application = app;
	}

	@Override
	public final String onLatestMessageNotify(EMMessage message, int fromUsersNum, int messageNum) {
		String latestMessageTitle;
		switch (message.getType()) {
		case TXT:
			TextMessageBody txtBody = (TextMessageBody) message.getBody();
			latestMessageTitle = SmileUtils.getSmiledText(MDApplication.context, txtBody.getMessage()).toString();
			break;
		case IMAGE:
			latestMessageTitle = "  给您发了张图片";
			break;
		case LOCATION:
			latestMessageTitle = " 给您发了个位置信息";
			break;
		case FILE:
			latestMessageTitle = " 给您发了份文件";
			break;
		case VOICE:
			latestMessageTitle = " 给您发了段语音信息";
			break;
		case VIDEO:
			latestMessageTitle = " 给您发了段视频信息";
			break;
		default:
			latestMessageTitle = "您接收到一条消息";
			break;
		}
		return latestMessageTitle;
	}

	@Override
	public final String onNewMessageNotify(EMMessage message) {
		// The fallback name is kept unless the sender's group is type 4, in which case the
		// doctor's real name is used.
		String username = "健康助手";
		if (AppConfig.userId == 0) {
			MDApplication.getUid();
		}
		MDGroups group = AppUtils.findGroup(message.getFrom());
		if (group != null && group.type_id == 4) {
			username = group.docPerson.real_name;
		}
		String titleString;

		switch (message.getType()) {
		// For text messages the notice is the message text alone, without the sender name.
		case TXT:
			TextMessageBody txtBody = (TextMessageBody) message.getBody();
			titleString = SmileUtils.getSmiledText(MDApplication.context, txtBody.getMessage()).toString();
			break;
		case IMAGE:
			titleString = username + " 给您发了张图片信息";
			break;
		case VIDEO:
			titleString = username + " 给您发了段视频信息";
			break;
		case LOCATION:
			titleString = username + " 给您发了个位置信息";
			break;
		case VOICE:
			titleString = username + " 给您发了段语音信息";
			break;
		case FILE:
			titleString = username + " 给您发了份文件";
			break;
		default:
			titleString = "您接收到一条新消息";
			break;
		}
		return titleString;
	}

	@Override
	public final int onSetSmallIcon(EMMessage message) {
		return 0;
	}

	@Override
	public final String onSetNotificationTitle(EMMessage message) {
		String username = "健康助手";
		if (AppConfig.userId == 0) {
			MDApplication.getUid();
		}
		MDGroups group = AppUtils.findGroup(message.getFrom());
		if (group != null && group.type_id == 4) {
			username = group.docPerson.real_name;
		}

		// 根据消息的 message_type 属性同步数据
		int customAttr = message.getIntAttribute("message_type", 0);
		if(customAttr > 0 && MainActivity.instance != null)
		{
			switch (customAttr) {
			case 10000:
				MainActivity.instance.fetchInviteMessages();
				break;
			case 10001:
				MainActivity.instance.fetchGroups();
				break;
			case 10002:
				MainActivity.instance.fetchInviteMessages();
				MainActivity.instance.fetchGroups();
				break;
			case 10010:
				MainActivity.instance.fetchInviteMessages();
				break;
			case 10011: {
					String group_info = message.getStringAttribute("group_info", "");
					MainActivity.instance.onGroupSyncMessage(message.getFrom(), false, group_info);
				}
				break;
			case 10012: {
				String group_info = message.getStringAttribute("group_info", "");
				MainActivity.instance.onGroupSyncMessage(message.getFrom(), true, group_info);
				}
				break;	
		
			default:
				break;
			}
		}else 
		{
			// Reached when there is no activity (or no code). Only the two group codes are handled
			// here, through the application; the fetch-only codes are dropped until the activity
			// next syncs.
			if(customAttr > 0 && ((customAttr == 10011) 
				|| customAttr == 10012))
			{
				String group_info = message.getStringAttribute("group_info", "");
				this.application.syncGroup(message.getFrom(), group_info);
			}
		}
		// The title is the sender name chosen above, whether or not a sync was started.
		return username;
	}
}
