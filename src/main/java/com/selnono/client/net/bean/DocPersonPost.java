/*
 * Gathers a person's profile, location codes, credentials and optional contact fields into one
 * mutable object with no base class and no logic. Some String fields start as empty strings while
 * the rest start null, so a new instance read before any setter runs gives "" for some fields and
 * null for others. Each setter overwrites its field with the exact value given.
 */
package com.selnono.client.net.bean;

public class DocPersonPost {
	/**
	 * hospital, department, sub_department, realname and relate_file have no initialiser, so they
	 * stay null until set.
	 */
	private String hospital;

	/**
	 * title starts as an empty string rather than null, so reading it before setTitle yields "".
	 */
	private String title = "";
	private String department;
	/**
	 * province, city and sex are plain ints defaulting to 0; no lookup or range check is done on
	 * them.
	 */
	private int province;

	private int city;
	private int sex;

	private String sub_department;
	private String realname;
	private String relate_file;
	private String token; // 用户token

	private String passwd; // 用户密码
	private String email = ""; // 用户email,可选
	private String mobile = ""; // 用户手机，可选
	/**
	 * recommender and specialty start empty like email and mobile, unlike the other strings here.
	 */
	private String recommender = "";
	private String specialty = "";
	private int user_id;

	public int getCity() {
		return city;
	}

	public String getDepartment() {
		return department;
	}

	public String getEmail() {
		return email;
	}

	public String getHospital() {
		return hospital;
	}

	public String getMobile() {
		return mobile;
	}

	public String getPasswd() {
		return passwd;
	}

	public int getProvince() {
		return province;
	}

	public String getRealname() {
		return realname;
	}

	public String getRecommender() {
		return recommender;
	}

	public String getRelate_file() {
		return relate_file;
	}

	public int getSex() {
		return sex;
	}

	public String getSpecialty() {
		return specialty;
	}

	public String getSub_department() {
		return sub_department;
	}

	public String getTitle() {
		return title;
	}

	public String getToken() {
		return token;
	}

	public int getUser_id() {
		return user_id;
	}

	public void setCity(final int city) {
		this.city = city;
	}

	public void setDepartment(final String department) {
		this.department = department;
	}

	public void setEmail(final String email) {
		this.email = email;
	}

	public void setHospital(final String hospital) {
		this.hospital = hospital;
	}

	public void setMobile(final String mobile) {
		this.mobile = mobile;
	}

	public void setPasswd(final String passwd) {
		this.passwd = passwd;
	}

	public void setProvince(final int province) {
		this.province = province;
	}

	public void setRealname(final String realname) {
		this.realname = realname;
	}

	public void setRecommender(final String recommender) {
		this.recommender = recommender;
	}

	public void setRelate_file(final String relate_file) {
		this.relate_file = relate_file;
	}

	public void setSex(final int sex) {
		this.sex = sex;
	}

	public void setSpecialty(final String specialty) {
		this.specialty = specialty;
	}

	public void setSub_department(final String sub_department) {
		this.sub_department = sub_department;
	}

	public void setTitle(final String title) {
		this.title = title;
	}

	public void setToken(final String token) {
		this.token = token;
	}

	public void setUser_id(final int user_id) {
		this.user_id = user_id;
	}

}
