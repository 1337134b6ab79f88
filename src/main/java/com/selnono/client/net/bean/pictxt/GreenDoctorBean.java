/*
 * Holds a mobile number, a user name and an array of medical record ids through plain accessors.
 */
package com.selnono.client.net.bean.pictxt;

import com.selnono.client.net.bean.BasePostBean;

public class GreenDoctorBean extends BasePostBean{
	private String mobile;
	private String user_name;//	用户名
	/**
	 * The setter and getter pass the same array reference, so changes made through either side are
	 * shared.
	 */
	private int[] medical_record;// 是数组
	public int[] getMedical_record() {
		return medical_record;
	}
	public String getMobile() {
		return mobile;
	}
	public String getUser_name() {
		return user_name;
	}
	public void setMedical_record(int[] medical_record) {
		this.medical_record = medical_record;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}
}
