// Stand-in for the EaseMob chat SDK 2.x: the messages exchanged with one user, in memory. As the
// SDK loads only the latest page of each conversation at login, older messages stay out of the
// shown list until loadMoreMsgFromDB brings them in.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {
	private final List<EMMessage> messages = new ArrayList<EMMessage>();
	/** Index of the first shown message. */
	private int start;
	private int unreadCount;

	public synchronized void addMessage(EMMessage message) {
		if (getMessage(message.getMsgId()) != null)
			return;
		messages.add(message);
		if (message.direct == EMMessage.Direct.RECEIVE && message.unread)
			unreadCount++;
	}

	public synchronized EMMessage getMessage(int position) {
		return messages.get(start + position);
	}

	public synchronized EMMessage getMessage(String msgId) {
		for (EMMessage message : messages) {
			if (message.getMsgId().equals(msgId))
				return message;
		}
		return null;
	}

	public synchronized int getMsgCount() {
		return messages.size() - start;
	}

	public int getUnreadMsgCount() {
		return unreadCount;
	}

	public synchronized void resetUnsetMsgCount() {
		unreadCount = 0;
		for (EMMessage message : messages)
			message.unread = false;
	}

	public synchronized void removeMessage(String msgId) {
		int index = messages.indexOf(getMessage(msgId));
		if (index < 0)
			return;
		messages.remove(index);
		if (index < start)
			start--;
	}

	/** The up to pageSize messages before startMsgId, now shown too. */
	public synchronized List<EMMessage> loadMoreMsgFromDB(String startMsgId, int pageSize) {
		int end = messages.indexOf(getMessage(startMsgId));
		if (end < 0)
			return new ArrayList<EMMessage>();
		int from = Math.max(0, end - pageSize);
		start = Math.min(start, from);
		return new ArrayList<EMMessage>(messages.subList(from, end));
	}

	public List<EMMessage> loadMoreGroupMsgFromDB(String startMsgId, int pageSize) {
		return loadMoreMsgFromDB(startMsgId, pageSize);
	}

	/** Sent messages the other side has not read yet. */
	synchronized List<EMMessage> unacked() {
		List<EMMessage> found = new ArrayList<EMMessage>();
		for (EMMessage message : messages) {
			if (message.direct == EMMessage.Direct.SEND && !message.isAcked)
				found.add(message);
		}
		return found;
	}

	/** At login the SDK shows only the latest page of a conversation. */
	synchronized void showLatest(int pageSize) {
		start = Math.max(0, messages.size() - pageSize);
	}
}
