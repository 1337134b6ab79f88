package com.selnono.client.adapter;

import android.content.Intent;
import android.view.View;

import com.easemob.chat.EMMessage;
import com.selnono.client.ui.saq.SaqAnswerView;
import com.selnono.client.ui.saq.SaqAutoView;
import com.selnono.client.utils.AppUtils;

class MessageAdapter$5 implements View.OnClickListener {
	final MessageAdapter adapter;
	private final EMMessage message;
	private final String issueString;

	MessageAdapter$5(MessageAdapter adapter, EMMessage message,
			String issueString) {
		this.adapter = adapter;
		this.message = message;
		this.issueString = issueString;
	}

	@Override
	public void onClick(View view) {
		// Received messages use the issue string from the adapter. Sent messages read issue and
		// answer from their own attributes.
		if (this.message.direct == EMMessage.Direct.RECEIVE) {
			if (!AppUtils.isEmpty(this.issueString)) {
				Intent intent = new Intent(adapter.activity,
						SaqAutoView.class);
				intent.putExtra("ISSUE", this.issueString);
				// Both branches use request code 26. An empty issue opens nothing.
				adapter.activity.startActivityForResult(intent, 26);
			}
		} else {
			String issue = this.message.getStringAttribute("issue", "");
			if (!AppUtils.isEmpty(issue)) {
				Intent intent = new Intent(adapter.activity,
						SaqAnswerView.class);
				intent.putExtra("open", 1);
				intent.putExtra("issue", issue);
				intent.putExtra("answer",
						this.message.getStringAttribute("answer", ""));
				adapter.activity.startActivityForResult(intent, 26);
			}
		}
	}
}
