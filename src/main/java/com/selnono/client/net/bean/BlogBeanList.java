/*
 * Pairs an error code and message with a list of BlogBean entries.
 */
package com.selnono.client.net.bean;

import java.util.ArrayList;
import java.util.List;

public class BlogBeanList {
	private int errcode;
	private String errmsg;
	/**
	 * Starts as an empty ArrayList, so getResponse returns an empty list, not null, until
	 * setResponse swaps in the caller's own list, which may be null.
	 */
	private List<BlogBean> response = new ArrayList<BlogBean>();

	public int getErrcode() {
		return errcode;
	}

	public String getErrmsg() {
		return errmsg;
	}

	public List<BlogBean> getResponse() {
		return response;
	}

	public void setErrcode(final int errcode) {
		this.errcode = errcode;
	}

	public void setErrmsg(final String errmsg) {
		this.errmsg = errmsg;
	}

	public void setResponse(final List<BlogBean> response) {
		this.response = response;
	}

}
