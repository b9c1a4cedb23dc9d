/*
 * Resolves and creates the app's storage directories. Every path returned ends with a separator,
 * so file names can simply be appended.
 */
package com.zalroro.hrcloudsp.data;

import android.content.Context;

import java.io.File;

public class PathAction {

	/**
	 * 应用存储根目录，以分隔符结尾。优先用应用的外部存储目录，取不到时用内部 files 目录；
	 * 都取不到时返回 null。
	 */
	public static String createRootDir(Context ct) {
		if (ct == null) return null;
		// getExternalFilesDir returns null when shared storage is not available, and then internal
		// files are used.
		File dir = ct.getExternalFilesDir(null);
		if (dir == null) dir = ct.getFilesDir();
		if (dir == null) return null;
		return addSeparator(dir.getAbsolutePath());
	}

	/**
	 * 目录不存在时创建（包括上级目录）。
	 */
	public static boolean createDirectory(String path) {
		if (path == null) return false;
		File dir = new File(path);
		// A path that already exists as a plain file returns false instead of being replaced.
		if (dir.exists()) return dir.isDirectory();
		// mkdirs also creates missing parent directories and returns false when it fails.
		return dir.mkdirs();
	}

	/**
	 * 目录末尾没有分隔符时补上。
	 */
	public static String addSeparator(String dir) {
		// "/x/files" becomes "/x/files/"; null and paths that already end with the separator are
		// returned unchanged.
		if (dir == null || dir.endsWith(File.separator)) return dir;
		return dir + File.separator;
	}
}
