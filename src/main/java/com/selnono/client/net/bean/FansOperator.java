/*
 * Extends BasePostBean with three int fields, action_id, doctor_id and page_id. Each defaults to 0
 * and is stored without validation.
 */
package com.selnono.client.net.bean;

public class FansOperator extends BasePostBean {

	private int action_id;
	private int doctor_id;
	private int page_id;

	public int getAction_id() {
		return action_id;
	}

	public int getDoctor_id() {
		return doctor_id;
	}

	public int getPage_id() {
		return page_id;
	}

	public void setAction_id(final int action_id) {
		this.action_id = action_id;
	}

	public void setDoctor_id(final int doctor_id) {
		this.doctor_id = doctor_id;
	}

	public void setPage_id(final int page_id) {
		this.page_id = page_id;
	}

}
