/*
 * Null-safe empty checks for strings.
 */
package com.zalroro.hrcloudsp.common;

public class StringUtil {

	/**
	 * null 或 "" 为空；只含空白的文本不算空。
	 */
	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static boolean isNotEmpty(String s) {
		return s != null && s.length() > 0;
	}
}
