/*
 * Converts text to single-line Base64 over its UTF-8 bytes.
 */
package com.zalroro.hrcloudsp.common;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

public class Base64Util {

	/**
	 * 文本（UTF-8）的 Base64，不换行，直接放进 JSON。
	 */
	public static String encode(String text) throws UnsupportedEncodingException {
		// NO_WRAP leaves out the line breaks the default flags add every 76 characters. A null
		// text throws NullPointerException.
		return Base64.encodeToString(text.getBytes("UTF-8"), Base64.NO_WRAP);
	}
}
