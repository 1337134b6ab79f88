/*
 * A mutable bean with private fields behind plain getters and setters that store values unchanged.
 * It carries ids, a status code, a creation time and two text fields, with no logic linking them.
 */
package com.selnono.client.domain;

public class Issue {
	private int doctor_id;
	private int main_id;
	private int issue_id;
	/**
	 * question_id is a String here, while Question and Answer hold question_id as an int, so
	 * matching them needs a conversion.
	 */
	private String question_id;
	/**
	 * status is a raw int; no set of allowed values is enforced.
	 */
	private int status;
	/**
	 * create_time is a long; this class fixes no unit for it.
	 */
	private long create_time;
	private String description;
	private String title;

	public long getCreate_time() {
		return create_time;
	}

	public String getDescription() {
		return description;
	}

	public int getDoctor_id() {
		return doctor_id;
	}

	public int getIssue_id() {
		return issue_id;
	}

	public int getMain_id() {
		return main_id;
	}

	public String getQuestion_id() {
		return question_id;
	}

	public int getStatus() {
		return status;
	}

	public String getTitle() {
		return title;
	}

	public void setCreate_time(long create_time) {
		this.create_time = create_time;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setDoctor_id(int doctor_id) {
		this.doctor_id = doctor_id;
	}

	public void setIssue_id(int issue_id) {
		this.issue_id = issue_id;
	}

	public void setMain_id(int main_id) {
		this.main_id = main_id;
	}

	public void setQuestion_id(String question_id) {
		this.question_id = question_id;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
