/*
 * Converts between an int and four bytes, most significant first, so values written and read back
 * match.
 */
package com.zalroro.hrcloudsp.data;

/**
 * int 与 4 字节的互转，高位在前（big-endian）。ReadFile 与 WriteFile 用同一顺序。
 */
public class ByteAction {

	public static void intToByteB(int v, byte[] b) {
		// 0x01020304 becomes {1, 2, 3, 4}; b must have at least four elements.
		b[0] = (byte) (v >> 24);
		b[1] = (byte) (v >> 16);
		b[2] = (byte) (v >> 8);
		b[3] = (byte) v;
	}

	public static int byteToIntB(byte[] b) {
		// & 0xff stops sign extension: byte -1 counts as 255, not -1.
		return ((b[0] & 0xff) << 24) | ((b[1] & 0xff) << 16) | ((b[2] & 0xff) << 8) | (b[3] & 0xff);
	}
}
