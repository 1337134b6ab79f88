/*
 * Carries the two begin dates for syncing summary and detail data, each a long read and written by
 * a plain getter and setter; an unset date stays 0.
 */
package com.selnono.client.net.bean.pictxt;

import com.selnono.client.net.bean.BasePostBean;

public class ChatSyncBean extends BasePostBean{
	private long summary_begin_date;//	简介数据同步起始日期(标准时间戳)
	private long detail_begin_date;//	细节数据同步起始日期(标准时间戳)
	public long getDetail_begin_date() {
		return detail_begin_date;
	}
	public long getSummary_begin_date() {
		return summary_begin_date;
	}
	public void setDetail_begin_date(long detail_begin_date) {
		this.detail_begin_date = detail_begin_date;
	}
	public void setSummary_begin_date(long summary_begin_date) {
		this.summary_begin_date = summary_begin_date;
	}
	
}
