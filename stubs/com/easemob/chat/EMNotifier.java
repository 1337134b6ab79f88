// Stand-in for the EaseMob chat SDK 2.x: the new-message notification, its texts from the
// options' OnMessageNotifyListener and its click Intent from the OnNotificationClickListener.
package com.easemob.chat;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class EMNotifier {
	private static final int NOTIFY_ID = 341;
	private static final String CHANNEL = "chat";
	private static EMNotifier instance;
	private final Context context;

	private EMNotifier(Context context) {
		this.context = context;
	}

	public static synchronized EMNotifier getInstance(Context context) {
		if (instance == null)
			instance = new EMNotifier(context.getApplicationContext());
		return instance;
	}

	/** The SDK's sound and vibration; the stand-in makes neither. */
	public void notifyOnNewMsg() {
	}

	void notifyChatMsg(EMMessage message) {
		notifyOnNewMsg();
		EMChatOptions options = EMChatManager.getInstance().getChatOptions();
		if (!options.notificationEnable)
			return;
		int users = 0, messages = 0;
		for (EMConversation conversation : EMChatManager.getInstance().allConversations()) {
			if (conversation.getUnreadMsgCount() > 0)
				users++;
			messages += conversation.getUnreadMsgCount();
		}
		OnMessageNotifyListener texts = options.notifyListener;
		String title = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
		String text = message.getFrom();
		String ticker = text;
		int icon = 0;
		if (texts != null) {
			ticker = texts.onNewMessageNotify(message);
			text = texts.onLatestMessageNotify(message, users, messages);
			title = texts.onSetNotificationTitle(message);
			icon = texts.onSetSmallIcon(message);
		}
		if (icon == 0)
			icon = context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon : android.R.drawable.stat_notify_chat;
		Intent intent = options.notificationClickListener == null ? null
				: options.notificationClickListener.onNotificationClick(message);
		if (intent == null)
			intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL, "聊天", NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL);
		} else {
			builder = new Notification.Builder(context);
		}
		builder.setSmallIcon(icon).setContentTitle(title).setContentText(text).setTicker(ticker).setAutoCancel(true)
				.setWhen(message.getMsgTime()).setContentIntent(PendingIntent.getActivity(context, NOTIFY_ID, intent,
						PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		manager.notify(NOTIFY_ID, builder.build());
	}

	void cancel() {
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFY_ID);
	}
}
