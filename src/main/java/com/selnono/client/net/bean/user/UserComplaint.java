/*
 * Adds target, content and complaint_type to the inherited user id and token. Target and content
 * are free text, and complaint_type is a plain int whose value is not checked here.
 */
package com.selnono.client.net.bean.user;

import com.selnono.client.net.bean.BasePostBean;

/**
 * Request of cmd 50: a complaint about a target (e.g. a blog).
 */
public class UserComplaint extends BasePostBean {
	private String target;
	private String content;
	private int complaint_type;

	public String getTarget() {
		return target;
	}

	public String getContent() {
		return content;
	}

	public int getComplaint_type() {
		return complaint_type;
	}

	public void setTarget(final String target) {
		this.target = target;
	}

	public void setContent(final String content) {
		this.content = content;
	}

	public void setComplaint_type(final int complaint_type) {
		this.complaint_type = complaint_type;
	}

}
