/*
 * Wraps android.util.Base64 for the signing code: decode takes the platform's default alphabet,
 * and encode gives one unwrapped line.
 */
package com.selnono.client.ui.tele.alipy;

/**
 * Plain Base64 for SignUtils: the key text in, the signature out (no line breaks).
 */
public class Base64 {
	public static byte[] decode(String str) {
		return android.util.Base64.decode(str, android.util.Base64.DEFAULT);
	}

	public static String encode(byte[] data) {
		return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
	}
}
