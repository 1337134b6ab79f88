package com.selnono.client.adapter;

import android.content.Intent;
import android.view.View;

import com.easemob.chat.EMMessage;
import com.selnono.client.ui.contact.ClientHealthPerview;
import com.selnono.client.ui.suifangchat.SfChatMyBonus;
import com.umeng.analytics.MobclickAgent;

class MessageAdapter$4 implements View.OnClickListener {
	final MessageAdapter adapter;
	private final EMMessage message;

	MessageAdapter$4(MessageAdapter adapter, EMMessage message) {
		this.adapter = adapter;
		this.message = message;
	}

	@Override
	public void onClick(View view) {
		// A missing mddoc_type reads as 0. Any type other than 6 or 7 leaves intent null, and the
		// click does nothing.
		int mddocType = message.getIntAttribute("mddoc_type", 0);
		Intent intent = null;
		if (mddocType == 6) {
			// This call happens only for type 6, before the preview opens.
			MobclickAgent.onEvent(adapter.context, "wanshanbinglixiangying");
			intent = new Intent(adapter.context,
					ClientHealthPerview.class);
		} else if (mddocType == 7) {
			intent = new Intent(adapter.context,
					SfChatMyBonus.class);
		}
		if (intent != null) {
			adapter.context.startActivity(intent);
		}
	}
}
