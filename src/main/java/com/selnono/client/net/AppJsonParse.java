/*
 * Turns a login reply JSON string into a UserLoginBack using fastjson.
 */
package com.selnono.client.net;

import com.alibaba.fastjson.JSON;
import com.selnono.client.net.bean.user.UserLoginBack;
import com.selnono.client.utils.AppUtils;

public class AppJsonParse {
    private static final String TAG = AppJsonParse.class.getSimpleName();

    /**
     * Returns null when parsing throws, after logging the message, so callers must check for null.
     */
    public static UserLoginBack parseLoginBackJson(String json) {
		UserLoginBack msg = null;
		try {
			msg = JSON.parseObject(json, UserLoginBack.class);
		} catch (Exception e) {
			AppUtils.logError(TAG, e.getMessage());
		}
		return msg;
	}
}
