package com.selnono.client.net.bean;

/**
 * Adds only search_id, which stays 0 until it is set.
 */
public class BaseGet extends BasePostBean {
	private int search_id;

	public int getSearch_id() {
		return search_id;
	}

	public void setSearch_id(final int search_id) {
		this.search_id = search_id;
	}

}
