/*
 * Carries a password change request (old and new password, token, user id and user type) through
 * plain accessors, and extends BaseError rather than BasePostBean.
 */
package com.selnono.client.net.bean.user;

import com.selnono.client.net.bean.BaseError;

public class UserModifyPwd extends BaseError{
	private String des_pass;
	private String src_pass;// 原密码
	private String token;
	private int user_id;
	/**
	 * Defaults to 2, the user code in the comment, so a doctor's request needs setUser_type(1).
	 */
	private int user_type=2;// 1医生,2用户
	public String getDes_pass() {
		return des_pass;
	}
	public String getSrc_pass() {
		return src_pass;
	}
	public String getToken() {
		return token;
	}
	public int getUser_id() {
		return user_id;
	}
	public int getUser_type() {
		return user_type;
	}
	public void setDes_pass(String des_pass) {
		this.des_pass = des_pass;
	}
	public void setSrc_pass(String src_pass) {
		this.src_pass = src_pass;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}
	public void setUser_type(int user_type) {
		this.user_type = user_type;
	}
	
}
