/*
 * Writes logs under a single tag.
 */
package com.zalroro.hrcloudsp.common;

import android.util.Log;

/**
 * android.util.Log 的薄封装。消息可以为 null（常见于 e.getMessage()）。
 */
public class LogUtil {
	private static final String TAG = "hrcloudsp";

	public static void i(String msg) {
		// String.valueOf turns a null message into the text "null", so the log call never gets
		// null.
		Log.i(TAG, String.valueOf(msg));
	}

	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	public static void v(String msg) {
		Log.v(TAG, String.valueOf(msg));
	}
}
