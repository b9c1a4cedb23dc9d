/*
 * Hashes text with MD5 by delegating to MD5.getMD5.
 */
package com.zalroro.hrcloudsp.common;

public class Md5Encrypt {

	/**
	 * 与 MD5.getMD5 相同的格式（小写十六进制），两者的结果进同一个请求字段。
	 */
	public static String md5(String text) {
		return MD5.getMD5(text);
	}
}
