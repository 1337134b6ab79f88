// Stand-in for the EaseMob chat SDK 2.x: the chat service, in process. Login accepts any account;
// each account's conversations stay in memory for the run. A sent message is stored and marked
// sent; it is read by the other side when a message from that side arrives (the SDK's read-receipt
// broadcast). A message for the logged-in account (StandInChat) is stored and goes out as the
// SDK's ordered broadcast (one after the other, as on a device), then as a notification (EMNotifier).
package com.easemob.chat;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;

import com.easemob.EMCallBack;

import java.util.ArrayDeque;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {
	private static final EMChatManager INSTANCE = new EMChatManager();
	/** Messages per conversation shown after login; older ones come with loadMoreMsgFromDB. */
	private static final int PAGE_SIZE = 20;

	private final EMChatOptions options = new EMChatOptions();
	private final List<ConnectionListener> connectionListeners = new CopyOnWriteArrayList<ConnectionListener>();
	/** Conversations by account, then by the other user's name. */
	private final Map<String, Map<String, EMConversation>> accounts = new ConcurrentHashMap<String, Map<String, EMConversation>>();
	private volatile String currentUser;
	/** Broadcasts waiting for the one in flight (sending) to go through. */
	private final Queue<Intent> pending = new ArrayDeque<Intent>();
	private boolean sending;

	public static EMChatManager getInstance() {
		return INSTANCE;
	}

	/** Accepts any account; the callback runs on a background thread, as the SDK's does. */
	public void login(final String user, String password, final EMCallBack callback) {
		new Thread(new Runnable() {
			public void run() {
				for (EMConversation conversation : conversations(user).values())
					conversation.showLatest(PAGE_SIZE);
				currentUser = user;
				for (ConnectionListener listener : connectionListeners)
					listener.onConnected();
				callback.onSuccess();
			}
		}, "easemob-login").start();
	}

	/**
	 * Here logout only forgets the current account and tells no listener, while the SDK's logout
	 * also closes its connection to the chat server.
	 */
	public void logout() {
		currentUser = null;
	}

	public String getCurrentUser() {
		return currentUser;
	}

	/**
	 * This stub always returns a fixed value, while the SDK returns the access token its server
	 * issued at login.
	 */
	public String getAccessToken() {
		return "standin-token";
	}

	public EMChatOptions getChatOptions() {
		return options;
	}

	public void addConnectionListener(ConnectionListener listener) {
		connectionListeners.add(listener);
		if (currentUser != null)
			listener.onConnected();
	}

	public void removeConnectionListener(ConnectionListener listener) {
		connectionListeners.remove(listener);
	}

	/** An activity of the app is in front: its new-message notification goes. */
	public void activityResumed() {
		Context context = EMChat.getInstance().appContext;
		if (context != null)
			EMNotifier.getInstance(context).cancel();
	}

	public String getNewMessageBroadcastAction() {
		return "easemob.newmsg.standin";
	}

	public String getCmdMessageBroadcastAction() {
		return "easemob.cmdmsg.standin";
	}

	public String getAckMessageBroadcastAction() {
		return "easemob.ackmsg.standin";
	}

	/** Offline messages at login (extras "fromuser", "fromgroup"): messages reach only a logged-in account here, so none. */
	public String getOfflineMessageBroadcastAction() {
		return "easemob.offlinemsg.standin";
	}

	private Map<String, EMConversation> conversations(String account) {
		return accounts.computeIfAbsent(account, k -> new ConcurrentHashMap<String, EMConversation>());
	}

	Collection<EMConversation> allConversations() {
		return conversations(String.valueOf(currentUser)).values();
	}

	public EMConversation getConversation(String username) {
		return conversations(String.valueOf(currentUser)).computeIfAbsent(username, k -> new EMConversation());
	}

	public EMMessage getMessage(String msgId) {
		for (EMConversation conversation : allConversations()) {
			EMMessage message = conversation.getMessage(msgId);
			if (message != null)
				return message;
		}
		return null;
	}

	public int getUnreadMsgsCount() {
		int count = 0;
		for (EMConversation conversation : allConversations())
			count += conversation.getUnreadMsgCount();
		return count;
	}

	public void sendMessage(EMMessage message, EMCallBack callback) {
		getConversation(message.getTo()).addMessage(message);
		message.status = EMMessage.Status.SUCCESS;
		if (callback != null)
			callback.onSuccess();
	}

	/** The read receipt goes to the other side, which the stand-in does not hold. */
	public void ackMessageRead(String to, String msgId) {
	}

	/** A message from another account arrives for the logged-in one. */
	void deliver(EMMessage message) {
		if (currentUser == null)
			throw new IllegalStateException("no chat account is logged in");
		message.direct = EMMessage.Direct.RECEIVE;
		message.setTo(currentUser);
		// The sender has read what was sent to it.
		for (EMMessage sent : getConversation(message.getFrom()).unacked())
			broadcast(new Intent(getAckMessageBroadcastAction()).putExtra("msgid", sent.getMsgId())
					.putExtra("from", message.getFrom()));
		if (message.getType() == EMMessage.Type.CMD) {
			// Command messages are not stored, and make no notification.
			broadcast(new Intent(getCmdMessageBroadcastAction()).putExtra("msgid", message.getMsgId())
					.putExtra("message", (Parcelable) message));
			return;
		}
		message.unread = true;
		getConversation(message.getFrom()).addMessage(message);
		broadcast(new Intent(getNewMessageBroadcastAction()).putExtra("msgid", message.getMsgId())
				.putExtra("from", message.getFrom()).putExtra("type", message.getType().ordinal()));
		EMNotifier.getInstance(EMChat.getInstance().appContext).notifyChatMsg(message);
	}

	/** The account was logged in on another device: the connection listeners hear of it on the main thread. */
	void conflict() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				for (ConnectionListener listener : connectionListeners)
					listener.onDisConnected("conflict: logged in on another device");
			}
		});
	}

	/** Ordered broadcasts go one after the other, the next once the previous one has gone through, as on a device. */
	private synchronized void broadcast(Intent intent) {
		pending.add(intent);
		if (!sending)
			next();
	}

	/** The result of a broadcast runs on its handler once every receiver has had it, aborted or not; then the next goes. */
	private synchronized void next() {
		Intent intent = pending.poll();
		sending = intent != null;
		if (sending)
			EMChat.getInstance().appContext.sendOrderedBroadcast(intent, null, new BroadcastReceiver() {
				public void onReceive(Context context, Intent result) {
				}
			}, new Handler(Looper.getMainLooper()) {
				public void dispatchMessage(Message result) {
					super.dispatchMessage(result);
					next();
				}
			}, Activity.RESULT_OK, null, null);
	}
}
