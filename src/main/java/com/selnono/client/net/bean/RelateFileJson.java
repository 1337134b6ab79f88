/*
 * Wraps one String array, header_icon, null until set; the setter and getter pass the same array
 * reference, not a copy.
 */
package com.selnono.client.net.bean;

public class RelateFileJson {
	private String[] header_icon;

	public String[] getHeader_icon() {
		return header_icon;
	}

	public void setHeader_icon(final String[] header_icon) {
		this.header_icon = header_icon;
	}

}
