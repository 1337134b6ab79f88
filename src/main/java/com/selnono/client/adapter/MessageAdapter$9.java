package com.selnono.client.adapter;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.selnono.client.utils.AppUtils;

/**
 * Both outcomes only log under the "like" tag. The result is neither parsed nor shown to the user.
 */
class MessageAdapter$9 extends RequestCallBack<String> {
	final MessageAdapter adapter;

	MessageAdapter$9(MessageAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onFailure(HttpException exception,
			String message) {
		AppUtils.log("like", message);
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		AppUtils.log("like", responseInfo.result);
	}
}
