/*
 * Hashes UTF-8 text with MD5 into a lowercase hex string.
 */
package com.zalroro.hrcloudsp.common;

import java.security.MessageDigest;

public class MD5 {

	/**
	 * 文本（UTF-8）的 MD5，32 位小写十六进制。密码、sign 和图片缓存文件名都用它。
	 * null 按 "" 处理。
	 */
	public static String getMD5(String text) {
		if (text == null) text = "";
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// The high nibble comes first and forDigit gives lowercase: byte 0x0f becomes
				// "0f". The leading zero is kept, so the result is always 32 characters.
				sb.append(Character.forDigit((b >> 4) & 0x0f, 16));
				sb.append(Character.forDigit(b & 0x0f, 16));
			}
			return sb.toString();
		} catch (Exception e) {
			// "" on failure, which callers cannot tell apart from a real hash only by length.
			return "";
		}
	}
}
