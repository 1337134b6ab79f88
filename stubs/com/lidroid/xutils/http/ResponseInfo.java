// Stand-in for xUtils 2.x ResponseInfo (com.lidroid.xutils.http): the reply handed to onSuccess.
package com.lidroid.xutils.http;

/**
 * The library's ResponseInfo also carries the status code and headers.
 */
public class ResponseInfo<T> {
	/** The body text (send) or the downloaded file (download). */
	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
