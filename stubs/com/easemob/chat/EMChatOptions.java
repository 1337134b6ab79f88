// Stand-in for the EaseMob chat SDK 2.x: chat options; EMNotifier reads the notification ones. The
// stand-in has no invitations, sound, vibration or speaker, so those settings are taken and not kept.
package com.easemob.chat;

public class EMChatOptions {
	boolean notificationEnable = true;
	OnNotificationClickListener notificationClickListener;
	OnMessageNotifyListener notifyListener;

	public void setAcceptInvitationAlways(boolean value) {
	}

	public void setNotificationEnable(boolean value) {
		notificationEnable = value;
	}

	public void setNoticeBySound(boolean value) {
	}

	public void setNoticedByVibrate(boolean value) {
	}

	public void setUseSpeaker(boolean value) {
	}

	public void setOnNotificationClickListener(OnNotificationClickListener listener) {
		notificationClickListener = listener;
	}

	public void setNotifyText(OnMessageNotifyListener listener) {
		notifyListener = listener;
	}
}
