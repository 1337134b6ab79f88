/*
 * A mutable bean with private fields behind plain getters and setters that store values unchanged.
 * The initial values are chosen so that a fresh instance has empty Strings, an id of 0 and a time
 * of -1.
 */
package com.selnono.client.domain;

public class OutPatient {
	private int out_call_id = 0;
	/**
	 * out_call_time starts at -1 rather than 0, so -1 marks an instance whose time was never set,
	 * unless a caller stores -1 on purpose.
	 */
	private int out_call_time = -1;
	private String out_patient_type = "";
	/**
	 * out_patient_price has no explicit initial value, so it is 0 until set, and is held as an
	 * int.
	 */
	private int out_patient_price;
	private String address = "";

	public String getAddress() {
		return address;
	}

	public int getOut_call_id() {
		return out_call_id;
	}

	public int getOut_call_time() {
		return out_call_time;
	}

	public int getOut_patient_price() {
		return out_patient_price;
	}

	public String getOut_patient_type() {
		return out_patient_type;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setOut_call_id(int out_call_id) {
		this.out_call_id = out_call_id;
	}

	public void setOut_call_time(int out_call_time) {
		this.out_call_time = out_call_time;
	}

	public void setOut_patient_price(int out_patient_price) {
		this.out_patient_price = out_patient_price;
	}

	public void setOut_patient_type(String out_patient_type) {
		this.out_patient_type = out_patient_type;
	}

}
