/*
 * Adds token and user_id to whatever BaseError holds. The two fields match the pair that
 * BasePostBean sends with each request.
 */
package com.selnono.client.net.bean.user;

import com.selnono.client.net.bean.BaseError;

/**
 * Reply of cmd 0 (envelope), and the {token, user_id} response of cmd 2.
 */
public class UserLoginBack extends BaseError {
	private String token;
	private int user_id;

	public String getToken() {
		return token;
	}

	public int getUser_id() {
		return user_id;
	}

	public void setToken(final String token) {
		this.token = token;
	}

	public void setUser_id(final int user_id) {
		this.user_id = user_id;
	}

}
