/*
 * Plain mutable holder for an id, next_level and three strings that start empty rather than null;
 * every getter and setter reads or writes its field directly with no checks.
 */
package com.selnono.client.net.bean;

public class AdresBack {
	private String headerString = "";
	private String name = "";
	private String s_name = "";
	/**
	 * Package-private, so code in the same package can change id without calling setId.
	 */
	int id;
	private int next_level;

	public String getHeaderString() {
		return headerString;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getNext_level() {
		return next_level;
	}

	public String getS_name() {
		return s_name;
	}

	public void setHeaderString(String headerString) {
		this.headerString = headerString;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNext_level(int next_level) {
		this.next_level = next_level;
	}

	public void setS_name(String s_name) {
		this.s_name = s_name;
	}

}
