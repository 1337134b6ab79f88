/*
 * Extends BasePostBean with a single int medical_id, 0 until setMedical_id is called.
 */
package com.selnono.client.net.bean;

public class HealthDelte extends BasePostBean {
	private int medical_id;

	public int getMedical_id() {
		return medical_id;
	}

	public void setMedical_id(final int medical_id) {
		this.medical_id = medical_id;
	}

}
