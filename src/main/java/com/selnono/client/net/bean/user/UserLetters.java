/*
 * Adds a letter title and content, plus three integer ids (action, doctor and patient), to the
 * inherited user id and token. Every int stays 0 and every string stays null until its setter
 * runs, and no setter checks its value.
 */
package com.selnono.client.net.bean.user;

import com.selnono.client.net.bean.BasePostBean;

/**
 * Request of cmd 36: a thank-you letter to a doctor.
 */
public class UserLetters extends BasePostBean {
	private int action_id;
	private String title;
	private String content;
	private int doctor_id;
	private int patient_id;

	public int getAction_id() {
		return action_id;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public int getDoctor_id() {
		return doctor_id;
	}

	public int getPatient_id() {
		return patient_id;
	}

	public void setAction_id(final int action_id) {
		this.action_id = action_id;
	}

	public void setTitle(final String title) {
		this.title = title;
	}

	public void setContent(final String content) {
		this.content = content;
	}

	public void setDoctor_id(final int doctor_id) {
		this.doctor_id = doctor_id;
	}

	public void setPatient_id(final int patient_id) {
		this.patient_id = patient_id;
	}

}
