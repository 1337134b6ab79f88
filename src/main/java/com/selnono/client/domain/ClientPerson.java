/*
 * A record of public fields with no methods, so callers read and assign fields directly. Some
 * Strings start empty, while relate_file, passwd, real_name, mobile and token start null.
 */
package com.selnono.client.domain;

public class ClientPerson {
	public int online_status;

	public int user_id;
	public String sign = "";
	/**
	 * Every new instance carries this fixed non-empty value until a caller overwrites it.
	 */
	public String xiaomai_id = "selnono_10001";
	public String logo = "";
	public String relate_file;
	public String passwd;
	public String real_name;
	/**
	 * sex starts at 1 here, while DocPerson leaves its sex at 0.
	 */
	public int sex = 1;
	public long birthday;
	public String blood_type = "";
	public String allergies = "";
	public String province = "";
	public String city = "";
	public String street = "";
	public String trade = "";
	public long create_time;
	public long last_login_time;
	public String mobile;
	public int use_status;
	public String token;
}
