// Stand-in for xUtils 2.x HttpRequest (com.lidroid.xutils.http.client): only its nested HttpMethod is used.
package com.lidroid.xutils.http.client;

public class HttpRequest {
	public enum HttpMethod {
		/**
		 * The library's HttpMethod also has GET, PUT, DELETE and others.
		 */
		POST
	}
}
