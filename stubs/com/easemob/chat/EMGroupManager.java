// Stand-in for the EaseMob chat SDK 2.x: chat groups. The app uses no chat groups, so the
// stand-in's server has none to fetch.
package com.easemob.chat;

public class EMGroupManager {
	private static final EMGroupManager INSTANCE = new EMGroupManager();

	public static EMGroupManager getInstance() {
		return INSTANCE;
	}

	/**
	 * This stub does nothing and returns nothing, while the SDK's call fetches the account's
	 * groups from its server.
	 */
	public void getGroupsFromServer() {
	}
}
