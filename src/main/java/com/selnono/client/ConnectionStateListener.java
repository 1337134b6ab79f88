package com.selnono.client;

import com.easemob.chat.ConnectionListener;

final class ConnectionStateListener implements ConnectionListener {
    private MainActivity mainActivity;

	ConnectionStateListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

	@Override
    public final void onConnected() {
		// Codes 1 and 2 are handled by ConnectionStatusHandler: 1 hides the chat error bar and 2
		// shows it.
		mainActivity.handler.sendEmptyMessage(1);
	}

	@Override
	public final void onConnecting(String progress) {

	}

	@Override
	public final void onDisConnected(String error) {
		// If the error text contains "conflict", the conflict dialog is shown instead of the error
		// bar. A null error falls through to code 2.
		if(error != null && error.contains("conflict")){
			mainActivity.showConflictDialog();
		}else{
			mainActivity.handler.sendEmptyMessage(2);
		}
		
	}

	@Override
    public final void onReConnected() {
		
		mainActivity.handler.sendEmptyMessage(1);
	}

	@Override
	public final void onReConnecting() {
	}
}
