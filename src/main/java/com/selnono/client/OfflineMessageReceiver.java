package com.selnono.client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class OfflineMessageReceiver extends BroadcastReceiver {
    OfflineMessageReceiver(MainActivity mainActivity) {
    }

    @Override
	public final void onReceive(Context context, Intent intent) {
		// Either array may be null. Entries are only printed.
		String[] users = intent.getStringArrayExtra("fromuser");
		String[] groups = intent.getStringArrayExtra("fromgroup");
		if(users != null){
			for(String user : users){
				System.out.println("收到user离线消息："+user);
			}
		}
		if(groups != null){
			for(String group : groups){
				System.out.println("收到group离线消息："+group);
			} 
		}
		// Aborting the ordered broadcast keeps it from reaching lower-priority receivers.
		abortBroadcast();
	}

}
