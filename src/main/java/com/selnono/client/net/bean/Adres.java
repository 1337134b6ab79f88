/*
 * Data holder for two integers, id and level, each 0 until its setter is called.
 */
package com.selnono.client.net.bean;

/**
 * Request of cmd 4: the children of address/department id at the given level.
 */
public class Adres {
	private int id;
	private int level;

	public int getId() {
		return id;
	}

	public int getLevel() {
		return level;
	}

	public void setId(final int id) {
		this.id = id;
	}

	public void setLevel(final int level) {
		this.level = level;
	}

}
