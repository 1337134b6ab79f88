/*
 * Extends BasePostBean with one name string, null until set.
 */
package com.selnono.client.net.bean;

public class LoginOut extends BasePostBean {

	String name;

	public String getName() {
		return name;
	}

	public void setName(final String name) {
		this.name = name;
	}

}
