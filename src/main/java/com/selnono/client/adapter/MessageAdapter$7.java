package com.selnono.client.adapter;

import android.content.Intent;
import android.view.View;

import com.selnono.client.ui.contact.ClientMsgRecord;

class MessageAdapter$7 implements View.OnClickListener {
	final MessageAdapter adapter;
	private final int userId;
	private final int medicalId;

	/**
	 * medicalId comes before userId here. Swapping the arguments silently swaps the "HID" and "ID"
	 * extras.
	 */
	MessageAdapter$7(MessageAdapter adapter, int medicalId, int userId) {
		this.adapter = adapter;
		this.medicalId = medicalId;
		this.userId = userId;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent(adapter.context,
				ClientMsgRecord.class);
		intent.putExtra("HID", medicalId);
		intent.putExtra("ID", userId);
		adapter.context.startActivity(intent);
	}
}
