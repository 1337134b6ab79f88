// Stand-in for the EaseMob chat SDK 2.x: base of the message bodies. Bodies travel in Intents as
// Parcelables; the stand-in parcels them through Java serialization (one CREATOR for all kinds).
package com.easemob.chat;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public abstract class MessageBody implements Parcelable, Serializable {
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeSerializable(this);
	}

	public static final Parcelable.Creator<MessageBody> CREATOR = new Parcelable.Creator<MessageBody>() {
		public MessageBody createFromParcel(Parcel in) {
			return (MessageBody) in.readSerializable();
		}

		public MessageBody[] newArray(int size) {
			return new MessageBody[size];
		}
	};
}
