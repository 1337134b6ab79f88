// Stand-in for xUtils 2.x HttpException (com.lidroid.xutils.exception).
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
	public HttpException(String message, Throwable cause) {
		super(message, cause);
	}
}
