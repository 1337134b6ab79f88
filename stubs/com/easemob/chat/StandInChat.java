// Part of the stand-in for the EaseMob chat SDK 2.x (not an SDK class): the door through which the
// start console and tests make a message from another account arrive for the logged-in one, or
// report a login on another device.
package com.easemob.chat;

public final class StandInChat {
	private StandInChat() {
	}

	public static EMMessage receiveText(String from, String text) {
		EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
		message.addBody(new TextMessageBody(text));
		message.setFrom(from);
		return receive(message);
	}

	public static EMMessage receiveCmd(String from, String action) {
		EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.CMD);
		message.addBody(new CmdMessageBody(action));
		message.setFrom(from);
		return receive(message);
	}

	/**
	 * Delivers a message built by the caller (e.g. createReceiveMessage, addBody, setAttribute,
	 * setFrom): stored in the conversation with its sender as received and unread, broadcast and
	 * notified; a CMD message goes out as the command broadcast only.
	 */
	public static EMMessage receive(EMMessage message) {
		EMChatManager.getInstance().deliver(message);
		return message;
	}

	/** The logged-in account was logged in on another device: the SDK's conflict disconnection. */
	public static void loggedInElsewhere() {
		EMChatManager.getInstance().conflict();
	}
}
