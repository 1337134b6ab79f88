/*
 * Adds an order_sn string to the user id and token inherited from BasePostBean.
 */
package com.selnono.client.net.bean;

/**
 * Request of cmd 33: cancel a phone order.
 */
public class TeleCancelOrder extends BasePostBean {
	private String order_sn;

	public String getOrder_sn() {
		return order_sn;
	}

	public void setOrder_sn(final String order_sn) {
		this.order_sn = order_sn;
	}

}
