package com.selnono.client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMMessage;
import com.selnono.client.utils.AppUtils;

/**
 * 透传消息接收器对象
 *
 */
final class CmdMessageReceiver extends BroadcastReceiver {
    private MainActivity mainActivity;

	CmdMessageReceiver(MainActivity mainActivity) {
		this.mainActivity = mainActivity;
	}

	@Override
    public final void onReceive(Context context, Intent intent) {
		String messageType;
		
		EMMessage message = intent
				.getParcelableExtra("message");
		CmdMessageBody cmdMessageBody = (CmdMessageBody) message.getBody();
		messageType = cmdMessageBody.action;
		
		int type;
		// Action strings that are not integers return here silently; nothing is logged and no
		// fetch is made.
		try{
			type = Integer.parseInt(messageType);
			
		}catch(NumberFormatException ex){
			
			return;
		}
		
		AppUtils.log("get CMD MESG", String.valueOf(type));
		// Code 10002 runs both fetches. Any other number is logged above and then ignored.
		switch(type){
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
		 default:
			 
		}
		

	}
}
