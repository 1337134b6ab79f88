// Stand-in for the EaseMob chat SDK 2.x: start-up of the in-process chat service.
package com.easemob.chat;

import android.content.Context;

public class EMChat {
	private static final EMChat INSTANCE = new EMChat();
	Context appContext;

	public static EMChat getInstance() {
		return INSTANCE;
	}

	public void init(Context context) {
		appContext = context.getApplicationContext();
	}

	/**
	 * Ignores the flag, unlike the SDK, which toggles debug logging.
	 */
	public void setDebugMode(boolean debug) {
	}

	/** The real SDK holds messages back until the app says its listeners are registered. */
	public void setAppInited() {
	}

	public boolean isLoggedIn() {
		return EMChatManager.getInstance().getCurrentUser() != null;
	}
}
