/*
 * Extends BasePostBean with action_id, which starts at 1, and param, which starts as an empty
 * string rather than null.
 */
package com.selnono.client.net.bean;

public class GroupAddCline extends BasePostBean {

	private int action_id = 1;
	private String param = "";

	public int getAction_id() {
		return action_id;
	}

	public String getParam() {
		return param;
	}

	public void setAction_id(final int action_id) {
		this.action_id = action_id;
	}

	public void setParam(final String param) {
		this.param = param;
	}

}
