/*
 * Shows a list layout and can run one JSON request on an AppJsonNetComThread behind a progress
 * dialog, which the handler closes on any message the thread posts back.
 */
package com.selnono.client.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.selnono.client.R;
import com.selnono.client.net.AppJsonNetComThread;

public class NetTestActivity extends BaseActivity {

	AppJsonNetComThread netComThread;
	ProgressDialog progDialog;

	/**
	 * Creates the non-cancelable dialog once and reuses it; each call starts a fresh thread, and
	 * netComThread keeps only the newest one.
	 */
	private void PostMsg(int cmdIndex, String sendjson, boolean update) {
		
		if(progDialog == null){
	 		progDialog = new ProgressDialog(this);
			progDialog.setCancelable(false);
		}
		netComThread = new AppJsonNetComThread(handler);
		netComThread.setCmdIndex(cmdIndex);
		netComThread.SetJsonStr(sendjson);
		netComThread.start();
		progDialog.show();
	}

	Handler handler = new Handler(Looper.myLooper()) {
		@Override
		public void handleMessage(Message msg) {

			progDialog.dismiss();
			switch (msg.what) {
			default:
				break;
			}
		}
	};
 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.simplelistview_ui);

	}
}
