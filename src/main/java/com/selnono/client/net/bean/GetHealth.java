/*
 * Extends BasePostBean with medical_id and patient_id, both 0 until set, plus a type value.
 */
package com.selnono.client.net.bean;

public class GetHealth extends BasePostBean {
	private int medical_id;
	private int patient_id;
	/**
	 * type starts at 1, unlike the other ints, so it stays 1 unless setType changes it.
	 */
	private int type = 1;

	public int getMedical_id() {
		return medical_id;
	}

	public int getPatient_id() {
		return patient_id;
	}

	public int getType() {
		return type;
	}

	public void setMedical_id(final int medical_id) {
		this.medical_id = medical_id;
	}

	public void setPatient_id(final int patient_id) {
		this.patient_id = patient_id;
	}

	public void setType(final int type) {
		this.type = type;
	}

}
