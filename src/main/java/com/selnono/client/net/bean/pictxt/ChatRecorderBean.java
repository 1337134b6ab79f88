/*
 * Collects the data of one consultation record: patient and doctor ids, name, symptom text, price
 * and free-care values, related lab sheets, chat id, source type and the two sync begin dates.
 * Each field has a plain getter and setter, and none of them validates or converts its value, so
 * ranges such as source_type's two codes are kept only by callers.
 */
package com.selnono.client.net.bean.pictxt;

import com.selnono.client.net.bean.BasePostBean;

public class ChatRecorderBean extends BasePostBean{

	private String name;// 姓名
	private int free_care;
	private int price;
	private String message;// 症状描述
	private int doctor_id;
	private int patient_id;
	private long summary_begin_date;// 简介数据同步起始日期(标准时间戳)
	private long detail_begin_date;// 细节数据同步起始日期(标准时间戳)
	/**
	 * Starts as the text "{}" rather than null; passing null to the setter replaces that default.
	 */
	private String relate_file = "{}";// 关联化验单
	/**
	 * Left unset, it stays 0, which is the value the existing comment gives for a draft.
	 */
	private int chat_id;// 草稿情况下为零
	/**
	 * Defaults to 0, which is neither listed code, until it is set.
	 */
	private int source_type;// 1 快速问诊 2筛选问诊
	public int getChat_id() {
		return chat_id;
	}
	public long getDetail_begin_date() {
		return detail_begin_date;
	}
	public int getDoctor_id() {
		return doctor_id;
	}
	public int getFree_care() {
		return free_care;
	}
	public String getMessage() {
		return message;
	}
	public String getName() {
		return name;
	}
	public int getPatient_id() {
		return patient_id;
	}
	public int getPrice() {
		return price;
	}
	public String getRelate_file() {
		return relate_file;
	}
	public int getSource_type() {
		return source_type;
	}
	public long getSummary_begin_date() {
		return summary_begin_date;
	}
	public void setChat_id(int chat_id) {
		this.chat_id = chat_id;
	}
	public void setDetail_begin_date(long detail_begin_date) {
		this.detail_begin_date = detail_begin_date;
	}
	public void setDoctor_id(int doctor_id) {
		this.doctor_id = doctor_id;
	}
	public void setFree_care(int free_care) {
		this.free_care = free_care;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setPatient_id(int patient_id) {
		this.patient_id = patient_id;
	}
	public void setPrice(int price) {
		this.price = price;
	}
	public void setRelate_file(String relate_file) {
		this.relate_file = relate_file;
	}
	public void setSource_type(int source_type) {
		this.source_type = source_type;
	}
	public void setSummary_begin_date(long summary_begin_date) {
		this.summary_begin_date = summary_begin_date;
	}
	
}
