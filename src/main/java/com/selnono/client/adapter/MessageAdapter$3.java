package com.selnono.client.adapter;

import android.content.Intent;
import android.view.View;

import com.easemob.chat.EMMessage;
import com.selnono.client.ui.chat.ContextMenu;

class MessageAdapter$3 implements View.OnLongClickListener {
	final MessageAdapter adapter;
	private final int position;

	MessageAdapter$3(MessageAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public boolean onLongClick(View view) {
		Intent intent = new Intent(adapter.activity,
				ContextMenu.class).putExtra("position", this.position);
		intent.putExtra("type", EMMessage.Type.TXT.ordinal());

		// Request code 3 returns to the activity's onActivityResult with the row position and the
		// TXT type ordinal.
		adapter.activity.startActivityForResult(intent, 3);
		// Returning true consumes the long press, so no click follows it.
		return true;
	}
}
