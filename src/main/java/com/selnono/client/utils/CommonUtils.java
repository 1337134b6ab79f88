package com.selnono.client.utils;

/**
 * Second names of AppUtils helpers used by MDApplication.
 */
public class CommonUtils {

	public static boolean isEmpty(String s) {
		return AppUtils.isEmpty(s);
	}

	/** "doc_12" → 12; -1 when there is no id. */
	public static int getDocId(String from) {
		return AppUtils.parseId(from);
	}
}
