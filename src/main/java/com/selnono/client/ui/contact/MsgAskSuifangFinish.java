/*
 * Shows the msg_ask_suifang_finish layout without a title bar and attaches a click listener to its
 * submit button.
 */
package com.selnono.client.ui.contact;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;

import com.selnono.client.R;
import com.selnono.client.ui.BaseActivity;

public class MsgAskSuifangFinish extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires requestWindowFeature to be called before setContentView; otherwise it
		// throws an AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.msg_ask_suifang_finish);
		Button btn = (Button) findViewById(R.id.msg_ask_suifang_submit);

		btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
	}
}
