/*
 * Writes files in the layout ReadFile reads back. An instance holds one stream: openFile replaces
 * it, writeS, writeString and writeInt append to it in order, and closeFile releases it. The
 * static helpers write a whole file in one call. Every method swallows its exceptions.
 */
package com.zalroro.hrcloudsp.data;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class WriteFile
{
	private static final String strCoding = "utf-8";

	private OutputStream fs;

	/**
	 * Four-byte buffer that writeInt refills through ByteAction.intToByteB on each call.
	 */
	private byte[] pGData;

	public WriteFile()
	{
		fs = null;

		pGData = new byte[4];
	}

	public boolean openFile(String fullfilename)
	{
		boolean hz = false;

		try {
			if (fs != null) {
				fs.close();
				fs = null;
			}

			if (fs == null) {
				File file = new File(fullfilename);
				if (!file.exists())
					file.createNewFile();
				// FileOutputStream without append truncates an existing file, so earlier contents
				// are lost.
				fs = new FileOutputStream(file);
				if (fs != null)
					hz = true;
			}
		} catch (Exception e) {
		}

		return hz;
	}

	public void writeS(byte[] pData, int iLen)
	{
		try {
			if (fs != null)
				fs.write(pData, 0, iLen);
		} catch (Exception e) {
		}
	}

	public void closeFile()
	{
		try {
			if (fs != null) {
				fs.close();
				fs = null;
			}
		} catch (Exception e) {
		}
	}

	public void writeString(String strData)
	{
		int idata = 0;
		byte[] pdata = null;

		try {
			// A null or empty string leaves idata at 0, so a single 0 byte is written, which
			// ReadFile.readString turns back into null.
			if (strData != null && !strData.equals("")) {
				pdata = strData.getBytes(strCoding);
				idata = pdata.length;
			}

			// the length is written as a single byte before the data
			fs.write(idata);
			if (idata > 0)
				fs.write(pdata);
		} catch (Exception e) {
		}
	}

	public void writeInt(int iData)
	{
		try {
			// Writes exactly four bytes, matching the four that ReadFile.readInt expects.
			ByteAction.intToByteB(iData, pGData);
			fs.write(pGData);
		} catch (Exception e) {
		}
	}

	public static boolean writeSmallFile(String fullfilename, byte[] pData)
	{
		boolean hz = true;

		try {
			File file = new File(fullfilename);
			// The file is truncated as soon as the stream opens, before pData is checked.
			OutputStream fs = new FileOutputStream(file);
			if (fs != null) {
				if (pData != null) {
					fs.write(pData);
					fs.close();
				}
			}
		} catch (Exception e) {
			hz = false;
		}

		return hz;
	}

	public static void writeStringFile(String fullfilename, String strData)
	{
		writeStringFile(fullfilename, strData, strCoding);
	}

	public static void writeStringFile(String fullfilename, String strData, String textCode)
	{
		try {
			File file = new File(fullfilename);
			OutputStream fs = new FileOutputStream(file);
			if (fs != null) {
				// Text is encoded with textCode, so reading it back needs the same charset in
				// ReadFile.readStringFile.
				if (strData != null) {
					byte[] pData = strData.getBytes(textCode);
					fs.write(pData);
					fs.close();
				}
			}
		} catch (Exception e) {
		}
	}
}
