// Stand-in for xUtils 2.x RequestCallBack (com.lidroid.xutils.http.callback): every method runs on the main thread.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/**
 * The library's callback also has onCancelled and a progress rate setting.
 */
public abstract class RequestCallBack<T> {
	public void onStart() {
	}

	/** Called once the request body is sent (isUploading true). */
	public void onLoading(long total, long current, boolean isUploading) {
	}

	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	/** An IO error or an HTTP status of 300 or more; msg is the error's message or the status text. */
	public abstract void onFailure(HttpException error, String msg);
}
