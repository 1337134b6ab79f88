/*
 * A mutable bean with private fields behind plain getters and setters that store values unchanged.
 * No check links question_type to the content of cand_item.
 */
package com.selnono.client.domain;

public class Question {

	private int main_id;
	private int question_id;
	private String title;
	/**
	 * question_type is a raw int with no enforced set of values.
	 */
	private int question_type;
	/**
	 * cand_item is a single String that starts null until setCand_item is called.
	 */
	private String cand_item;

	public String getCand_item() {
		return cand_item;
	}

	public int getMain_id() {
		return main_id;
	}

	public int getQuestion_id() {
		return question_id;
	}

	public int getQuestion_type() {
		return question_type;
	}

	public String getTitle() {
		return title;
	}

	public void setCand_item(String cand_item) {
		this.cand_item = cand_item;
	}

	public void setMain_id(int main_id) {
		this.main_id = main_id;
	}

	public void setQuestion_id(int question_id) {
		this.question_id = question_id;
	}

	public void setQuestion_type(int question_type) {
		this.question_type = question_type;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
