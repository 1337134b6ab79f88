/*
 * Wraps an error code and message around a list of GroupSyncBean records.
 */
package com.selnono.client.net.bean;

import java.util.ArrayList;
import java.util.List;

public class DownGroupBack {
	private int errcode;
	private String errmsg;
	/**
	 * Initialised empty, so callers can iterate it without a null check until setResponse stores
	 * another list, whose reference is kept as is.
	 */
	private List<GroupSyncBean> response = new ArrayList<GroupSyncBean>();

	public int getErrcode() {
		return errcode;
	}

	public String getErrmsg() {
		return errmsg;
	}

	public List<GroupSyncBean> getResponse() {
		return response;
	}

	public void setErrcode(final int errcode) {
		this.errcode = errcode;
	}

	public void setErrmsg(final String errmsg) {
		this.errmsg = errmsg;
	}

	public void setResponse(final List<GroupSyncBean> response) {
		this.response = response;
	}

}
