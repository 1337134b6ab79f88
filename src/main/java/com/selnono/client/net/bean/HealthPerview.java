/*
 * Carries one record's ids, a status, relate_file, two long timestamps and several text fields,
 * and extends BasePostBean, so it also holds whatever that base declares. Each field is set on its
 * own, with no checks between them.
 */
package com.selnono.client.net.bean;

public class HealthPerview extends BasePostBean {
	/**
	 * create_time and upload_time are separate longs; neither setter touches the other and nothing
	 * orders them.
	 */
	private long create_time;
	private int medical_id;
	/**
	 * mid sits beside medical_id and report_id as its own int; the class never derives one from
	 * another.
	 */
	private int mid;
	/**
	 * relate_file has no initialiser, so unlike the text fields below it reads null until set.
	 */
	private String relate_file;
	private int status;
	private long upload_time;
	private int report_id;
	/**
	 * These five strings start as "", so their getters return empty text instead of null before
	 * they are set.
	 */
	private String hospital_name = "";
	private String department = "";
	private int doctor_id;
	private String doctor_name = "";
	private String diagnose = "";
	private String self_description = "";

	public long getCreate_time() {
		return create_time;
	}

	public String getDepartment() {
		return department;
	}

	public String getDiagnose() {
		return diagnose;
	}

	public int getDoctor_id() {
		return doctor_id;
	}

	public String getDoctor_name() {
		return doctor_name;
	}

	public String getHospital_name() {
		return hospital_name;
	}

	public int getMedical_id() {
		return medical_id;
	}

	public int getMid() {
		return mid;
	}

	public String getRelate_file() {
		return relate_file;
	}

	public int getReport_id() {
		return report_id;
	}

	public String getSelf_description() {
		return self_description;
	}

	public int getStatus() {
		return status;
	}

	public long getUpload_time() {
		return upload_time;
	}

	public void setCreate_time(final long create_time) {
		this.create_time = create_time;
	}

	public void setDepartment(final String department) {
		this.department = department;
	}

	public void setDiagnose(final String diagnose) {
		this.diagnose = diagnose;
	}

	public void setDoctor_id(final int doctor_id) {
		this.doctor_id = doctor_id;
	}

	public void setDoctor_name(final String doctor_name) {
		this.doctor_name = doctor_name;
	}

	public void setHospital_name(final String hospital_name) {
		this.hospital_name = hospital_name;
	}

	public void setMedical_id(final int medical_id) {
		this.medical_id = medical_id;
	}

	public void setMid(final int mid) {
		this.mid = mid;
	}

	public void setRelate_file(final String relate_file) {
		this.relate_file = relate_file;
	}

	public void setReport_id(final int report_id) {
		this.report_id = report_id;
	}

	public void setSelf_description(final String self_description) {
		this.self_description = self_description;
	}

	public void setStatus(final int status) {
		this.status = status;
	}

	public void setUpload_time(final long upload_time) {
		this.upload_time = upload_time;
	}

}
