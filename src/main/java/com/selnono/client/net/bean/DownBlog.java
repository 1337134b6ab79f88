/*
 * Extends BasePostBean with begin_date and end_date as longs, both 0 until set; nothing checks
 * that the begin value comes before the end value.
 */
package com.selnono.client.net.bean;

public class DownBlog extends BasePostBean {
	private long begin_date;
	private long end_date;

	public long getBegin_date() {
		return begin_date;
	}

	public long getEnd_date() {
		return end_date;
	}

	public void setBegin_date(final long begin_date) {
		this.begin_date = begin_date;
	}

	public void setEnd_date(final long end_date) {
		this.end_date = end_date;
	}

}
