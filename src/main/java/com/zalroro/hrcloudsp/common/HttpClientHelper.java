/*
 * Gives each request its own Apache HttpClient with default settings.
 */
package com.zalroro.hrcloudsp.common;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;

public class HttpClientHelper {

	/**
	 * 每次请求用的新客户端：普通的 DefaultHttpClient（默认支持 http 和 https）。
	 * 超时等参数由调用方在 getParams() 上设置。
	 */
	public static HttpClient getNewHttpClient() {
		return new DefaultHttpClient();
	}
}
