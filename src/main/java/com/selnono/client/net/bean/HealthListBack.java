/*
 * Holds an error code and message with a list of HealthPerview entries.
 */
package com.selnono.client.net.bean;

import java.util.ArrayList;
import java.util.List;

public class HealthListBack {
	private int errcode;
	private String errmsg;
	/**
	 * Empty rather than null by default; setResponse keeps whatever list reference it is given,
	 * null included.
	 */
	private List<HealthPerview> response = new ArrayList<HealthPerview>();

	public int getErrcode() {
		return errcode;
	}

	public String getErrmsg() {
		return errmsg;
	}

	public List<HealthPerview> getResponse() {
		return response;
	}

	public void setErrcode(final int errcode) {
		this.errcode = errcode;
	}

	public void setErrmsg(final String errmsg) {
		this.errmsg = errmsg;
	}

	public void setResponse(final List<HealthPerview> response) {
		this.response = response;
	}

}
