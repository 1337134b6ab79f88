/*
 * Carries registration data (name, password, uuid, verification code and user type) through plain
 * getters and setters, with no base class and no checks.
 */
package com.selnono.client.net.bean.user;

public class UerRegister {
	private String name;
	private String pass;
	private int user_type=2;//	身份 1医生2用户,默认用户
	private String uuid;
	/**
	 * Stored as an int, so leading zeros in an entered code are lost, and an unset code reads 0.
	 */
	private int verify_code;
	public String getName() {
		return name;
	}
	public String getPass() {
		return pass;
	}
	
	public int getUser_type() {
		return user_type;
	}
	public String getUuid() {
		return uuid;
	}
	
	public int getVerify_code() {
		return verify_code;
	}
	public void setName(String name) {
		this.name = name;
	}
	
	public void setPass(String pass) {
		this.pass = pass;
	}
	
	public void setUser_type(int user_type) {
		this.user_type = user_type;
	}
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
	
	public void setVerify_code(int verify_code) {
		this.verify_code = verify_code;
	}
	
	
}
