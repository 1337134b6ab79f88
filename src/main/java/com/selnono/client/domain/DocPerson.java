/*
 * A record of public fields with no methods, read and assigned directly by callers. Most Strings
 * start empty, but relate_file, passwd, tech_title, notice, token and call_list start null.
 */
package com.selnono.client.domain;

public class DocPerson {
	public int online_status;

	public int user_id;
	public int use_status;
	public String relate_file;
	public String email = "";
	public String passwd;
	public String real_name = "";
	/**
	 * sex keeps the int default of 0, unlike ClientPerson where it starts at 1.
	 */
	public int sex;
	public String recommender = "";
	public String mobile = "";
	public String province = "";
	public String city = "";
	public String hospital = "";
	public String department = "";
	public String sub_department = "";
	public String specialty = "";
	public String summary = "";
	public String title = "";
	public String tech_title;
	public String sign = "";
	public String logo = "";
	public String notice;
	public long create_time;
	public long last_login_time;
	public String token;
	public String call_list;
	public int open_service;
	public int price;
	/**
	 * ViewStatus is capitalised unlike the other fields, so any name-based mapping must use this
	 * exact spelling.
	 */
	public int ViewStatus;// 是否可见
	public int auth_status;

}
