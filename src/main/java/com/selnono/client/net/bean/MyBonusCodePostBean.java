/*
 * Extends BasePostBean with a number string, null until set, and two ints, target and doctor_id.
 */
package com.selnono.client.net.bean;

public class MyBonusCodePostBean extends BasePostBean {
	private String number;
	/**
	 * target is set to 0 explicitly, matching the int default.
	 */
	private int target = 0;
	private int doctor_id;

	public int getDoctor_id() {
		return doctor_id;
	}

	public void setDoctor_id(int doctor_id) {
		this.doctor_id = doctor_id;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public int getTarget() {
		return target;
	}

	public void setTarget(int target) {
		this.target = target;
	}
	

}
