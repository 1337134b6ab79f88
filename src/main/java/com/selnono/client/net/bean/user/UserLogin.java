/*
 * Holds a name, a password and a first_login int. Unlike most requests it does not extend
 * BasePostBean, so it carries no user id or token.
 */
package com.selnono.client.net.bean.user;

/**
 * Request of cmd 0 (login).
 */
public class UserLogin {
	private String name;
	private String pass;
	private int first_login;

	public String getName() {
		return name;
	}

	public String getPass() {
		return pass;
	}

	public int getFirst_login() {
		return first_login;
	}

	public void setName(final String name) {
		this.name = name;
	}

	public void setPass(final String pass) {
		this.pass = pass;
	}

	public void setFirst_login(final int first_login) {
		this.first_login = first_login;
	}

}
