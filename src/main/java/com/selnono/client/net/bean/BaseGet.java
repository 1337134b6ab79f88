package com.selnono.client.net.bean;

/**
 * Adds search_id, which stays 0 until it is set, and wx_qrcode.
 */
public class BaseGet extends BasePostBean {
	private int search_id;
	private String wx_qrcode;

	public int getSearch_id() {
		return search_id;
	}

	public void setSearch_id(final int search_id) {
		this.search_id = search_id;
	}

	public String getWx_qrcode() {
		return wx_qrcode;
	}

	public void setWx_qrcode(final String wx_qrcode) {
		this.wx_qrcode = wx_qrcode;
	}

}
