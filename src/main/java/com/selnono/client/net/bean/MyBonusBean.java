/*
 * Holds one entry's main_id, name, money amount, two description strings, a doctor_id and two
 * coupon codes as plain mutable state.
 */
package com.selnono.client.net.bean;

public class MyBonusBean {
	private int main_id;
	private String name;
	/**
	 * money is an int with no unit or scaling applied by this class.
	 */
	private int money;
	private String term_desc;
	private String use_desc;
	/**
	 * doctor_id, coupon_type and coupon_target have explicit starting values of 0, 1 and 3, so a
	 * new instance reports those until their setters run.
	 */
	private int doctor_id = 0;
	private int coupon_type = 1;
	private int coupon_target = 3;
	
	
	public int getDoctor_id() {
		return doctor_id;
	}

	public void setDoctor_id(int doctor_id) {
		this.doctor_id = doctor_id;
	}

	public int getCoupon_type() {
		return coupon_type;
	}

	public void setCoupon_type(int coupon_type) {
		this.coupon_type = coupon_type;
	}

	public int getCoupon_target() {
		return coupon_target;
	}

	public void setCoupon_target(int coupon_target) {
		this.coupon_target = coupon_target;
	}

	public int getMain_id() {
		return main_id;
	}

	public void setMain_id(int main_id) {
		this.main_id = main_id;
	}

	public int getMoney() {
		return money;
	}

	public void setMoney(int money) {
		this.money = money;
	}

	public String getTerm_desc() {
		return term_desc;
	}

	public void setTerm_desc(String term_desc) {
		this.term_desc = term_desc;
	}

	public String getUse_desc() {
		return use_desc;
	}

	public void setUse_desc(String use_desc) {
		this.use_desc = use_desc;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}


}
