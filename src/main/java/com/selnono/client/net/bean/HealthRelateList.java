/*
 * Wraps one list of strings, medical_record, which is null until setMedical_record stores a list,
 * kept by reference.
 */
package com.selnono.client.net.bean;

import java.util.List;

public class HealthRelateList {
	private List<String> medical_record;

	public List<String> getMedical_record() {
		return medical_record;
	}

	public void setMedical_record(final List<String> medical_record) {
		this.medical_record = medical_record;
	}

}
