// Stand-in for the EaseMob chat SDK 2.x: a chat message (type, direction, body, attributes, state).
// It travels in Intents as a Parcelable; the stand-in parcels it through Java serialization.
package com.easemob.chat;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.HashMap;

public class EMMessage implements Parcelable, Serializable {
	/** TXT stays first: its ordinal travels in Intents. */
	public enum Type { TXT, IMAGE, VIDEO, LOCATION, VOICE, FILE, CMD }

	public enum Direct { SEND, RECEIVE }

	public enum ChatType { Chat, GroupChat }

	public enum Status { SUCCESS, FAIL, INPROGRESS, CREATE }

	private static long lastId;

	private final Type type;
	private MessageBody body;
	private String from;
	private String to;
	private String msgId;
	private long msgTime = System.currentTimeMillis();
	/**
	 * This stub always uses Chat, while the SDK lets a message be set to a group chat.
	 */
	private final ChatType chatType = ChatType.Chat;
	private final HashMap<String, Object> attributes = new HashMap<String, Object>();
	public Direct direct;
	public Status status = Status.CREATE;
	public boolean isAcked;
	boolean unread;

	private EMMessage(Type type, Direct direct) {
		this.type = type;
		this.direct = direct;
		synchronized (EMMessage.class) {
			lastId = Math.max(lastId + 1, msgTime);
			msgId = String.valueOf(lastId);
		}
	}

	public static EMMessage createSendMessage(Type type) {
		EMMessage message = new EMMessage(type, Direct.SEND);
		message.from = EMChatManager.getInstance().getCurrentUser();
		return message;
	}

	public static EMMessage createReceiveMessage(Type type) {
		EMMessage message = new EMMessage(type, Direct.RECEIVE);
		message.to = EMChatManager.getInstance().getCurrentUser();
		message.unread = true;
		return message;
	}

	public Type getType() {
		return type;
	}

	public MessageBody getBody() {
		return body;
	}

	public void addBody(MessageBody body) {
		this.body = body;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public void setReceipt(String to) {
		this.to = to;
	}

	public String getMsgId() {
		return msgId;
	}

	public long getMsgTime() {
		return msgTime;
	}

	public ChatType getChatType() {
		return chatType;
	}

	public void setAttribute(String key, int value) {
		attributes.put(key, value);
	}

	public void setAttribute(String key, String value) {
		attributes.put(key, value);
	}

	public int getIntAttribute(String key, int defaultValue) {
		Object value = attributes.get(key);
		return value instanceof Integer ? (Integer) value : defaultValue;
	}

	public String getStringAttribute(String key, String defaultValue) {
		Object value = attributes.get(key);
		return value instanceof String ? (String) value : defaultValue;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeSerializable(this);
	}

	public static final Parcelable.Creator<EMMessage> CREATOR = new Parcelable.Creator<EMMessage>() {
		public EMMessage createFromParcel(Parcel in) {
			return (EMMessage) in.readSerializable();
		}

		public EMMessage[] newArray(int size) {
			return new EMMessage[size];
		}
	};
}
