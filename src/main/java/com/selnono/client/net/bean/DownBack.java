/*
 * Pairs an error code and message with a list of string arrays.
 */
package com.selnono.client.net.bean;

import java.util.ArrayList;
import java.util.List;

public class DownBack {
	private int errcode;
	private String errmsg;
	/**
	 * Begins empty, not null; setResponse keeps the caller's list, and each String[] element is
	 * held by reference, not copied.
	 */
	private List<String[]> response = new ArrayList<String[]>();

	public int getErrcode() {
		return errcode;
	}

	public String getErrmsg() {
		return errmsg;
	}

	public List<String[]> getResponse() {
		return response;
	}

	public void setErrcode(final int errcode) {
		this.errcode = errcode;
	}

	public void setErrmsg(final String errmsg) {
		this.errmsg = errmsg;
	}

	public void setResponse(final List<String[]> response) {
		this.response = response;
	}

}
