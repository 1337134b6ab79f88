// Stand-in for the EaseMob chat SDK 2.x: connection state listener.
package com.easemob.chat;

public interface ConnectionListener {
	void onConnected();

	void onConnecting(String progress);

	void onDisConnected(String error);

	void onReConnected();

	void onReConnecting();
}
