/*
 * File-system helpers for deleting single files or whole trees and copying one file. Paths are
 * plain strings, and directories are joined to names by simple concatenation.
 */
package com.zalroro.hrcloudsp.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileAction {

	/**
	 * 删除文件（存在时）。
	 */
	public static void deleteFile(String path) {
		if (path == null) return;
		File file = new File(path);
		// isFile makes this skip directories and paths that do not exist; the result of delete is
		// ignored.
		if (file.isFile()) file.delete();
	}

	/**
	 * 递归删除目录内容；deleteSelf 为 true 时连 path 本身一起删除（path 也可以是普通文件）。
	 * path 为 null 或不存在时什么也不做。
	 */
	public static void deleteDir(String path, boolean deleteSelf) {
		if (path == null) return;
		deleteFiles(new File(path), deleteSelf);
	}

	private static void deleteFiles(File file, boolean deleteSelf) {
		// A path that does not exist ends the call here, including during recursion.
		if (!file.exists()) return;
		if (file.isDirectory()) {
			// listFiles returns null on an I/O error, and then no children are deleted.
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					// Everything below the top level is always deleted; deleteSelf applies only to
					// the path passed in.
					deleteFiles(child, true);
				}
			}
		}
		if (deleteSelf) file.delete();
	}

	/**
	 * 把 srcDir + srcName 复制为 dstDir + dstName，两个目录都以分隔符结尾。
	 */
	public static boolean copyFile(String srcDir, String dstDir, String srcName, String dstName) throws IOException {
		// "/a/b/" + "c.jpg" works, but "/a/b" + "c.jpg" gives "/a/bc.jpg", so callers must add the
		// separator.
		File src = new File(srcDir + srcName);
		if (!src.exists()) return false;
		InputStream is = new FileInputStream(src);
		OutputStream os = null;
		try {
			// An existing destination file is overwritten. If it cannot be opened the exception
			// propagates and the finally block still closes the input.
			os = new FileOutputStream(dstDir + dstName);
			byte[] buffer = new byte[4096];
			int len;
			while ((len = is.read(buffer)) != -1) {
				os.write(buffer, 0, len);
			}
		} finally {
			is.close();
			if (os != null) os.close();
		}
		return true;
	}
}
