// Stand-in for the EaseMob chat SDK 2.x: app key and chat file server. The stand-in has no file
// server: file bodies carry their own URLs, so the storage URL is empty.
package com.easemob.chat;

public class EMChatConfig {
	private static final EMChatConfig INSTANCE = new EMChatConfig();
	public String APPKEY = "standin#selnono";

	public static EMChatConfig getInstance() {
		return INSTANCE;
	}

	public String getStorageUrl() {
		return "";
	}
}
