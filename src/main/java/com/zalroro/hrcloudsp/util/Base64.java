/*
 * Encodes bytes to single-line Base64 through the platform encoder.
 */
package com.zalroro.hrcloudsp.util;

public class Base64 {

	/**
	 * 不分行的 Base64 编码（头像 JPEG 以文本放进 JSON）。
	 */
	public static byte[] encodeBase64(byte[] data) {
		return android.util.Base64.encode(data, android.util.Base64.NO_WRAP);
	}
}
