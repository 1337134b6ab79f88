/*
 * Request beans extend this to carry user_id and token. fastjson derives property names from the
 * getters, so the keys keep their snake_case spelling.
 */
package com.selnono.client.net.bean;

/**
 * Common part of the requests: the logged-in user's id and token.
 */
public class BasePostBean {
	private int user_id;
	private String token;

	public int getUser_id() {
		return user_id;
	}

	public String getToken() {
		return token;
	}

	public void setUser_id(final int user_id) {
		this.user_id = user_id;
	}

	public void setToken(final String token) {
		this.token = token;
	}

}
