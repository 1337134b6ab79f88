package com.selnono.client.adapter;

import android.content.Intent;
import android.view.View;

import com.selnono.client.ui.my.MyPreView;

class MessageAdapter$8 implements View.OnClickListener {
	final MessageAdapter adapter;
	private final int userId;
	private final int userType;

	MessageAdapter$8(MessageAdapter adapter, int userType, int userId) {
		this.adapter = adapter;
		this.userType = userType;
		this.userId = userId;
	}

	@Override
	public void onClick(View view) {
		Intent intent = null;
		// Only userType 1 opens a preview. Any other type leaves intent null, and the click is
		// ignored.
		if (userType == 1) {
			intent = new Intent(adapter.context, MyPreView.class);
		}
		if (intent != null) {
			intent.putExtra("ID", userId);
			adapter.context.startActivity(intent);
		}
	}
}
