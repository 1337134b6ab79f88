/*
 * Carries one chat_id next to the user id and token inherited from BasePostBean.
 */
package com.selnono.client.net.bean.pictxt;

import com.selnono.client.net.bean.BasePostBean;

/**
 * Request of cmds 42/47: the chat has been read.
 */
public class ChatReadCallBack extends BasePostBean {
	private int chat_id;

	public int getChat_id() {
		return chat_id;
	}

	public void setChat_id(final int chat_id) {
		this.chat_id = chat_id;
	}

}
