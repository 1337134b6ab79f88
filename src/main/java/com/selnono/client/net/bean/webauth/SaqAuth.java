/*
 * Holds four request fields on top of BasePostBean, each read and written through its own getter
 * and setter; rand, doc_id and action_id keep Java defaults (null, 0, 0) until set.
 */
package com.selnono.client.net.bean.webauth;

import com.selnono.client.net.bean.BasePostBean;

public class SaqAuth extends BasePostBean{
	int from= 2; // 默认 2
	String rand;
	int doc_id;
	int action_id;

	public int getAction_id() {
		return action_id;
	}

	public void setAction_id(int action_id) {
		this.action_id = action_id;
	}
	public int getFrom() {
		return from;
	}

	public int getDoc_id() {
		return doc_id;
	}

	public String getRand() {
		return rand;
	}

	public void setDoc_id(int doc_id) {
		this.doc_id = doc_id;
	}

	public void setFrom(int from) {
		this.from = from;
	}

	public void setRand(String rand) {
		this.rand = rand;
	}
}
