/*
 * Bridges a failed login back to MainActivity: it posts a status message through the activity's
 * handler, then calls loginEasemob after a fixed pause.
 */
package com.selnono.client;

/**
 * After a failed chat login: shows the "retrying" state of the connection bar (code 4 of
 * ConnectionStatusHandler), waits, and logs in again while the main screen is still open.
 */
final class LoginErrorRunnable implements Runnable {
	private LoginCallback loginCallback;

	LoginErrorRunnable(LoginCallback loginCallback) {
		this.loginCallback = loginCallback;
	}

	@Override
	public final void run() {
		MainActivity mainActivity = loginCallback.mainActivity;
		mainActivity.handler.sendEmptyMessage(4);
		try {
			Thread.sleep(5000);
		} catch (InterruptedException e) {
			// An interrupt cancels the retry, and nothing further is sent.
			return;
		}
		if (mainActivity.active) {
			mainActivity.loginEasemob();
		}
	}
}
