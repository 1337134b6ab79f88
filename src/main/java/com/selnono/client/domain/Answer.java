/*
 * A mutable bean with one private field per value, read and written through plain getters and
 * setters that store arguments unchanged. No field is checked against another.
 */
package com.selnono.client.domain;

public class Answer {

	private int patient_id;
	private int issue_id;
	private int main_id;
	private int question_id;
	/**
	 * answer starts as null, unlike some other domain classes whose String fields start empty.
	 */
	private String answer;
	/**
	 * create_time is a long while the identifiers are int, so it can hold values beyond the int
	 * range.
	 */
	private long create_time;

	public String getAnswer() {
		return answer;
	}

	public long getCreate_time() {
		return create_time;
	}

	public int getIssue_id() {
		return issue_id;
	}

	public int getMain_id() {
		return main_id;
	}

	public int getPatient_id() {
		return patient_id;
	}

	public int getQuestion_id() {
		return question_id;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public void setCreate_time(long create_time) {
		this.create_time = create_time;
	}

	public void setIssue_id(int issue_id) {
		this.issue_id = issue_id;
	}

	public void setMain_id(int main_id) {
		this.main_id = main_id;
	}

	public void setPatient_id(int patient_id) {
		this.patient_id = patient_id;
	}

	public void setQuestion_id(int question_id) {
		this.question_id = question_id;
	}

}
