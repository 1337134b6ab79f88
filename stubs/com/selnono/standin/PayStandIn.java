// Stand-in for the WeChat Pay and Alipay SDKs (billing services, not to be had here): a payment asked of it is
// not made, so it answers unpaid; only a test's own call setPaid(true) makes it answer paid.
package com.selnono.standin;

public class PayStandIn {
	private static boolean paid;

	public static void setPaid(boolean value) {
		paid = value;
	}

	/** Pays the order in request (the pay host's reply to cmd 38): the trade number when paid, null when unpaid. */
	public static String pay(String request) {
		// Ignores request, unlike the real SDKs, which submit it for payment.
		return paid ? "STANDIN" + System.currentTimeMillis() : null;
	}
}
