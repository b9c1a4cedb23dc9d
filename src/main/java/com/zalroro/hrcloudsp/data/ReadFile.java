/*
 * Reads files in two ways: an instance holds one open stream that openFile replaces, that readS,
 * readString and readInt then consume in order, and that closeFile releases; the static helpers
 * read a whole file in one call. readString and readInt expect the layout that WriteFile's
 * writeString and writeInt produce: a length byte before UTF-8 text, and four bytes decoded by
 * ByteAction.byteToIntB. Each method catches its own failures, which show up only as false, null
 * or 0.
 */
package com.zalroro.hrcloudsp.data;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

public class ReadFile
{
	private final int iGData = 1024;
	/**
	 * Scratch buffer shared by readString and readInt; each call overwrites its contents.
	 */
	private byte[] pGData;

	private static final String strCoding = "utf-8";

	private InputStream fs;

	public ReadFile()
	{
		fs = null;

		pGData = new byte[iGData];
	}

	public boolean openFile(String fullfilename)
	{
		boolean hz = false;

		try {
			// A stream left open by an earlier openFile is closed first, so one instance reads one
			// file at a time.
			if (fs != null) {
				fs.close();
				fs = null;
			}

			if (fs == null) {
				File file = new File(fullfilename);
				fs = new FileInputStream(file);
				if (fs != null)
					hz = true;
			}
		} 
		catch (Exception e) {
			try {
				String s = "readFile:openFile:" + e.getMessage().trim() + ":" + fullfilename;
			} catch (Exception e1) {}
		}

		return hz;
	}

	public void readS(byte[] pData, int iLen)
	{
		try {
			if (fs != null) {
				fs.read(pData, 0, iLen);
			}
		} 
		catch (Exception e) {
			try {
				String s = "readFile:readS:" + e.getMessage().trim();
			} catch (Exception e1) {}
		}
	}

	public void closeFile()
	{
		try {
			if (fs != null) {
				fs.close();
				fs = null;
			}
		} 
		catch (Exception e) {
			try {
				String s = "readFile:closeFile:" + e.getMessage().trim();
			} catch (Exception e1) {}
		}
	}

	public String readString()
	{
		String strData = null;

		try {
			// a single byte holds the length of the encoded string that follows
			int idata = fs.read();
			// A length byte of 0, or -1 at end of stream, leaves strData null. For a prefix of 5
			// the loop reads up to 5 bytes, decodes them and subtracts the count read, repeating
			// while read returns fewer bytes than asked.
			if (idata > 0) {
				int iLen = iGData, iReadLen;
				while (idata > 0) {
					iReadLen = idata;
					if (iReadLen > iLen)
						iReadLen = iLen;
					iReadLen = fs.read(pGData, 0, iReadLen);
					if (iReadLen <= 0)
						break;
					if (strData == null)
						strData = "";
					strData += new String(pGData, 0, iReadLen, strCoding);
					idata -= iReadLen;
				}
			}
		} 
		catch (Exception e) {
			try {
				String s = "readFile:readString:" + e.getMessage().trim();
			} catch (Exception e1) {}
		}

		return strData;
	}

	public int readInt()
	{
		int idata = 0;

		try {
			// With fewer than four bytes left the result is 0, the same value as a stored zero.
			int iReadLen = fs.read(pGData, 0, 4);
			if (iReadLen == 4)
				idata = ByteAction.byteToIntB(pGData);
		} 
		catch (Exception e) {
			try {
				String s = "readFile:readInt:" + e.getMessage().trim();
			} catch (Exception e1) {}
		}

		return idata;
	}

	public static byte[] readSmallFile(String fullfilename)
	{
		byte[] pRead = null;

		try {
			File file = new File(fullfilename);
			// A missing path or a directory yields null; otherwise one read call fetches the file,
			// and the bytes are kept only if it returned file.length() of them.
			if (!file.exists() || !file.isFile())
				return pRead;

			InputStream fs = new FileInputStream(file);
			if (fs != null) {
				int iData = (int)file.length();
				byte[] pData = new byte[iData];
				int idata = fs.read(pData, 0, iData);
				if (idata == iData)
					pRead = pData;
				fs.close();
			}
		} 
		catch (Exception e) {
			try {
				String s = "readFile:readSmallFile:" + e.getMessage().trim() + ":" + fullfilename;
			} catch (Exception e1) {}
		}

		return pRead;
	}
	
	public static String readStringFile(String fullfilename)
	{
		return readStringFile(fullfilename,strCoding);
	}
	
	public static String readStringFile(String fullfilename,String strCode)
	{
		String strData = null;

		byte[] pRead = readSmallFile(fullfilename);
		if (pRead != null) {
			try {
				// An unsupported charset name yields null, the same result as a missing file.
				strData = new String(pRead, strCode);
			} 
			catch (UnsupportedEncodingException e) {}
		}

		return strData;
	}
}
