/*
 * Holds a sync request for one target: begin dates for summary and detail data plus a target id,
 * all read and written by plain accessors without checks.
 */
package com.selnono.client.net.bean.pictxt;

import com.selnono.client.net.bean.BasePostBean;

public class ChatDocReqBean extends BasePostBean{
	private long detail_begin_date;// 细节数据同步起始日期(标准时间戳)
	private long summary_begin_date;// 简介数据同步起始日期(标准时间戳)
	/**
	 * An int, so it stays 0 until set.
	 */
	private int target_id;
	public long getDetail_begin_date() {
		return detail_begin_date;
	}
	public long getSummary_begin_date() {
		return summary_begin_date;
	}
	public int getTarget_id() {
		return target_id;
	}
	public void setDetail_begin_date(long detail_begin_date) {
		this.detail_begin_date = detail_begin_date;
	}
	public void setSummary_begin_date(long summary_begin_date) {
		this.summary_begin_date = summary_begin_date;
	}
	public void setTarget_id(int target_id) {
		this.target_id = target_id;
	}
	
}
