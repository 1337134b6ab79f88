/*
 * Holds a user's profile and session data: token, contact and personal details, address, trade,
 * user type, login flags and timestamps. Every field sits behind a plain getter and setter with no
 * checks, and the defaults set at declaration are what a freshly built object reports.
 */
package com.selnono.client.net.bean.user;

public class UserInfoDetail {
	public int getApp_from() {
		return app_from;
	}
	/**
	 * Unlike most string fields here it has no default, so it reads null until set.
	 */
	private String relate_file;
	public String getRelate_file() {
		return relate_file;
	}
	public void setRelate_file(String relate_file) {
		this.relate_file = relate_file;
	}

	/**
	 * These string fields start empty rather than null; a setter given null replaces that, so the
	 * empty default holds only until first set.
	 */
	private String token = "";
	private String mobile;
	private String real_name = "";
	/**
	 * Starts at 1; the setter enforces no range.
	 */
	private int sex = 1;
	private long birthday;
	private String blood_type = "";
	private String allergies = "";
	private String logo;
	private int user_type = 2;// 1 doctor 2 user
	private int user_id;
	private String province = "";// 省份
	private String city = "";
	private String street = "";
	private String trade = "";// 行业
	/**
	 * Starts at 2 and is read by the getter declared at the top of the class.
	 */
	private int app_from = 2;
	/**
	 * Unset it is 0, so a new object reads as a first login under the existing comment's meaning.
	 */
	private int is_first;// 0 第一次登陆,显示完成资料,之后显示修改
	/**
	 * Likewise, unset means 0, offline.
	 */
	private int online_status;// 0 离线,1在线
	/**
	 * Both times are longs that stay 0 until set; no unit is fixed here.
	 */
	private long create_time;
	private long last_login_time;
	public String getAllergies() {
		return allergies;
	}
	public void setApp_from(int app_from) {
		this.app_from = app_from;
	}

	public long getBirthday() {
		return birthday;
	}
	public String getBlood_type() {
		return blood_type;
	}
	public String getCity() {
		return city;
	}
	
	public long getCreate_time() {
		return create_time;
	}
	public int getIs_first() {
		return is_first;
	}
	public long getLast_login_time() {
		return last_login_time;
	}

	public String getLogo() {
		return logo;
	}
	public String getMobile() {
		return mobile;
	}
	public int getOnline_status() {
		return online_status;
	}
	
	public String getProvince() {
		return province;
	}
	public String getReal_name() {
		return real_name;
	}
	public int getSex() {
		return sex;
	}
	public String getStreet() {
		return street;
	}
	public String getToken() {
		return token;
	}
	public String getTrade() {
		return trade;
	}
	public int getUser_id() {
		return user_id;
	}
	public int getUser_type() {
		return user_type;
	}
	public void setAllergies(String allergies) {
		this.allergies = allergies;
	}
	
	public void setBirthday(long birthday) {
		this.birthday = birthday;
	}
	
	public void setBlood_type(String blood_type) {
		this.blood_type = blood_type;
	}
	public void setCity(String city) {
		this.city = city;
	}
	
	public void setCreate_time(long create_time) {
		this.create_time = create_time;
	}
	public void setIs_first(int is_first) {
		this.is_first = is_first;
	}
	public void setLast_login_time(long last_login_time) {
		this.last_login_time = last_login_time;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}
	
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public void setOnline_status(int online_status) {
		this.online_status = online_status;
	}

	public void setProvince(String province) {
		this.province = province;
	}
	public void setReal_name(String real_name) {
		this.real_name = real_name;
	}
	public void setSex(int sex) {
		this.sex = sex;
	}
	public void setStreet(String street) {
		this.street = street;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public void setTrade(String trade) {
		this.trade = trade;
	}
	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}
	public void setUser_type(int user_type) {
		this.user_type = user_type;
	}
	
}
