/*
 * Holds a rating submission: doctor and patient ids, four ratings, free-text content, and order,
 * action and service ids. Every field is an int or a String behind a plain getter and setter.
 */
package com.selnono.client.net.bean.user;

import com.selnono.client.net.bean.BasePostBean;

/**
 * 评价
 */
public class UserEstimate extends BasePostBean{
	private int doctor_id;
	private int patient_id;
	/**
	 * No rating field is range-checked here; an unset rating stays 0, outside the 1 to 5 scale the
	 * comments list, so a bean sent without setting one carries 0.
	 */
	private int overall; // 1,2,3,4,5 
	private int communicate; // 1,2,3,4,5 
	private int effect; // 1,2,3,4,5 
	private int action_id; // 活动指定 
	private String content; // 内容
	/**
	 * Order and service ids default to 0 when never set.
	 */
	private int order_id;
	private int service;//1,2,3,4,5 服务态度
	private int service_id;
	
	public int getAction_id() {
		return action_id;
	}

	public int getCommunicate() {
		return communicate;
	}

	public String getContent() {
		return content;
	}

	public int getDoctor_id() {
		return doctor_id;
	}

	public int getEffect() {
		return effect;
	}

	public int getOrder_id() {
		return order_id;
	}

	public int getOverall() {
		return overall;
	}

	public int getPatient_id() {
		return patient_id;
	}

	public int getService() {
		return service;
	}

	public int getService_id() {
		return service_id;
	}

	public void setAction_id(int action_id) {
		this.action_id = action_id;
	}

	public void setCommunicate(int communicate) {
		this.communicate = communicate;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setDoctor_id(int doctor_id) {
		this.doctor_id = doctor_id;
	}

	public void setEffect(int effect) {
		this.effect = effect;
	}

	public void setOrder_id(int order_id) {
		this.order_id = order_id;
	}

	public void setOverall(int overall) {
		this.overall = overall;
	}

	public void setPatient_id(int patient_id) {
		this.patient_id = patient_id;
	}

	public void setService(int service) {
		this.service = service;
	}

	public void setService_id(int service_id) {
		this.service_id = service_id;
	}
}
