/*
 * A mutable bean with private fields behind plain getters and setters. It stores text fields for
 * hospital, department, doctor, diagnosis and self-description, plus owner id, record id, two
 * timestamps and relate_file. Setters assign without checks, so a String field becomes null only
 * if a caller passes null.
 */
package com.selnono.client.domain;

public class MRecord {
	private String hospital_name = "";// 医院名称
	private String department = "";// 科室
	private String doctor_name = "";// 医生
	private String diagnose = "";// 疾病诊断
	private String self_description = "";// 首次就诊陈述
	/**
	 * user_id is a String here but an int in several other domain classes, and it is the only
	 * String field that starts null rather than empty.
	 */
	private String user_id;
	private long create_time;// 建立病历的时间
	/**
	 * mid keeps the int default of 0 until setMid is called.
	 */
	private int mid;
	private long upload_time;// 上传时间
	/**
	 * relate_file starts empty here, while in ActionRelateFileEntity and InviteMessage it starts
	 * null.
	 */
	private String relate_file = "";

	public long getCreate_time() {
		return create_time;
	}

	public String getDepartment() {
		return department;
	}

	public String getDiagnose() {
		return diagnose;
	}

	public String getDoctor_name() {
		return doctor_name;
	}

	public String getHospital_name() {
		return hospital_name;
	}

	public int getMid() {
		return mid;
	}

	public String getRelate_file() {
		return relate_file;
	}

	public String getSelf_description() {
		return self_description;
	}

	public long getUpload_time() {
		return upload_time;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setCreate_time(long create_time) {
		this.create_time = create_time;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	public void setDiagnose(String diagnose) {
		this.diagnose = diagnose;
	}

	public void setDoctor_name(String doctor_name) {
		this.doctor_name = doctor_name;
	}

	public void setHospital_name(String hospital_name) {
		this.hospital_name = hospital_name;
	}

	public void setMid(int mid) {
		this.mid = mid;
	}

	public void setRelate_file(String relate_file) {
		this.relate_file = relate_file;
	}

	public void setSelf_description(String self_description) {
		this.self_description = self_description;
	}

	public void setUpload_time(long upload_time) {
		this.upload_time = upload_time;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

}
