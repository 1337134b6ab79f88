/*
 * Holds an error code and message plus a list of DocPerson objects from the domain package.
 */
package com.selnono.client.net.bean;

import com.selnono.client.domain.DocPerson;

import java.util.ArrayList;
import java.util.List;

public class GroupAddPeerBack {
	private int errcode;
	private String errmsg;
	/**
	 * Starts as an empty list, so it reads non-null before setResponse; setResponse keeps the
	 * given list by reference.
	 */
	private List<DocPerson> response = new ArrayList<DocPerson>();

	public int getErrcode() {
		return errcode;
	}

	public String getErrmsg() {
		return errmsg;
	}

	public List<DocPerson> getResponse() {
		return response;
	}

	public void setErrcode(final int errcode) {
		this.errcode = errcode;
	}

	public void setErrmsg(final String errmsg) {
		this.errmsg = errmsg;
	}

	public void setResponse(final List<DocPerson> response) {
		this.response = response;
	}

}
