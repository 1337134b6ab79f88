/*
 * Holds the data for a new contact (name, birthday, sex, mobile, doctor id and relation), each
 * behind a plain getter and setter.
 */
package com.selnono.client.net.bean.user;

import com.selnono.client.net.bean.BasePostBean;

/**
 * 创建新联系人
 */
public class UserPatReport extends BasePostBean{
	private String name;  // 姓名 
	/**
	 * A long that stays 0 until set; its unit is not fixed here.
	 */
	private long birthday;
	/**
	 * Defaults to 0, matching neither listed code, until it is set.
	 */
	private int sex; // 1男 2女
	private String mobile; // 手机号  
	private int doctor_id;
	private String relations;// 关系
	
	public long getBirthday() {
		return birthday;
	}

	public int getDoctor_id() {
		return doctor_id;
	}

	public String getMobile() {
		return mobile;
	}

	public String getName() {
		return name;
	}

	public String getRelations() {
		return relations;
	}

	public int getSex() {
		return sex;
	}

	public void setBirthday(long birthday) {
		this.birthday = birthday;
	}

	public void setDoctor_id(int doctor_id) {
		this.doctor_id = doctor_id;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setRelations(String relations) {
		this.relations = relations;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}
	
}
