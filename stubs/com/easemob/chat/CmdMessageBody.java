// Stand-in for the EaseMob chat SDK 2.x: a command (pass-through) message body.
package com.easemob.chat;

public class CmdMessageBody extends MessageBody {
	public String action;

	public CmdMessageBody(String action) {
		this.action = action;
	}
}
