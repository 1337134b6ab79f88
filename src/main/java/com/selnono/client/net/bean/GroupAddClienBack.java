/*
 * Holds an error code and message plus a list of ClientPerson objects from the domain package.
 */
package com.selnono.client.net.bean;

import com.selnono.client.domain.ClientPerson;

import java.util.ArrayList;
import java.util.List;

public class GroupAddClienBack {
	private int errcode;
	private String errmsg;
	/**
	 * An empty ArrayList by default, so getResponse is non-null until setResponse replaces it with
	 * the caller's list.
	 */
	private List<ClientPerson> response = new ArrayList<ClientPerson>();

	public int getErrcode() {
		return errcode;
	}

	public String getErrmsg() {
		return errmsg;
	}

	public List<ClientPerson> getResponse() {
		return response;
	}

	public void setErrcode(final int errcode) {
		this.errcode = errcode;
	}

	public void setErrmsg(final String errmsg) {
		this.errmsg = errmsg;
	}

	public void setResponse(final List<ClientPerson> response) {
		this.response = response;
	}

}
