/*
 * Mutable holder for an error code, a message and a response string, each set on its own;
 * GroupBean extends it.
 */
package com.selnono.client.net.bean;

public class BaseError {
	private int errcode;
	private String errmsg;
	private String response = "";

	public int getErrcode() {
		return errcode;
	}

	public String getErrmsg() {
		return errmsg;
	}

	public String getResponse() {
		return response;
	}

	/**
	 * Takes a boxed Integer and unboxes it into the int field, so passing null throws a
	 * NullPointerException.
	 */
	public void setErrcode(final Integer integer) {
		errcode = integer;
	}

	public void setErrmsg(final String errmsg) {
		this.errmsg = errmsg;
	}

	public void setResponse(final String response) {
		this.response = response;
	}

}
