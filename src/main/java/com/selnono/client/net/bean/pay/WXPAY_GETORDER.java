/*
 * Carries a payment order request (order number, integer price, product name and output type),
 * each value exposed by a plain getter and setter that stores it unchecked.
 */
package com.selnono.client.net.bean.pay;

import com.selnono.client.net.bean.BasePostBean;

public class WXPAY_GETORDER extends BasePostBean{
	private String order_no;
	private int order_price;
	/**
	 * Starts as "json"; the setter can replace it, including with null.
	 */
	private String out_type="json";
	private String product_name;
	public String getOrder_no() {
		return order_no;
	}
	public int getOrder_price() {
		return order_price;
	}
	public String getOut_type() {
		return out_type;
	}
	public String getProduct_name() {
		return product_name;
	}
	public void setOrder_no(String order_no) {
		this.order_no = order_no;
	}
	public void setOrder_price(int order_price) {
		this.order_price = order_price;
	}
	public void setOut_type(String out_type) {
		this.out_type = out_type;
	}
	public void setProduct_name(String product_name) {
		this.product_name = product_name;
	}
}
