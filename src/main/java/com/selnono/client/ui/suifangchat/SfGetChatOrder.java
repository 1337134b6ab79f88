/*
 * A chat recorder bean with an added coupon id and coupon amount, both plain int fields with
 * getters and setters and no further logic.
 */
package com.selnono.client.ui.suifangchat;

import com.selnono.client.net.bean.pictxt.ChatRecorderBean;

public class SfGetChatOrder extends ChatRecorderBean {
	private int coupon_id;
	private int coupon_money;
	
	public int getCoupon_id() {
		return coupon_id;
	}
	public int getCoupon_money() {
		return coupon_money;
	}
	public void setCoupon_id(int coupon_id) {
		this.coupon_id = coupon_id;
	}
	public void setCoupon_money(int coupon_money) {
		this.coupon_money = coupon_money;
	}

}
