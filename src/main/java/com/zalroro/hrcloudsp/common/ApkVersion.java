/*
 * Reads this app's versionName from the package manager and returns "" on any failure.
 */
package com.zalroro.hrcloudsp.common;

import android.content.Context;

public class ApkVersion {

	/**
	 * 本应用的 versionName，取不到时返回 ""。
	 */
	public static String getApkVersion(Context ct) {
		try {
			return ct.getPackageManager().getPackageInfo(ct.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}
}
