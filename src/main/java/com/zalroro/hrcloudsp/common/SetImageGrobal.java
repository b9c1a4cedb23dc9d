/*
 * Loads images into an ImageView from a local cache, falling back to a background fetch. Each URL
 * maps to a cache file named by the MD5 of the URL inside a given directory. setImage shows the
 * cached file when it exists. Otherwise it queues the URL with AsyncThreadGetImage and shows a
 * placeholder resource meanwhile.
 */
package com.zalroro.hrcloudsp.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.zalroro.hrcloudsp.data.PathAction;
import com.zalroro.hrcloudsp.data.SaveDataGlobal;

import java.io.File;

public class SetImageGrobal {
	public static String getImageFileName(String strDir,String strURL)
	{
		// The cache file name comes from the MD5 of the URL, so the same URL always maps to the
		// same file in a given directory.
		return PathAction.addSeparator(strDir) + MD5.getMD5(strURL);
	}
	
	public static void setBitmap(ImageView iv, byte[] pIcon) 
	{
		if (iv == null || pIcon == null)
			return;
		Bitmap bitmap = BitmapFactory.decodeByteArray(pIcon, 0, pIcon.length);
		if (bitmap != null) {
			try
			{
				iv.setImageBitmap(bitmap);
			}catch(Exception e){
			}
		}
	}
	
	public static boolean isFileExists(String fileName)
	{
		File dirFile = new File(fileName);
		return dirFile.exists();
	}

	public static boolean isImageExists(String strDir,String strURL)
	{
		String fileName = getImageFileName(strDir, strURL);
		File dirFile = new File(fileName);
		return dirFile.exists();
	}
	
	public static boolean setImageFromFile(ImageView iv,String strDir,String strURL)
	{
		boolean rs = false;
		String fileName = getImageFileName(strDir, strURL);
		// The target width is the saved display width minus 20; with no saved value this is 400 -
		// 20 = 380.
		int w = SaveDataGlobal.getInt("displayWidth", 400) - 20;
		Bitmap bitmap = BitmapAction.getBitmapFromFile(fileName, w);
		if(bitmap != null){
			try {
				iv.setImageBitmap(bitmap);
			} catch (Exception e) {
			}
		}
		return rs;
	}
	
	public static boolean setImage(ImageView iv,String strUrl,String strDir,int iRes)
	{
		boolean rs = false;
		if(iv == null || strUrl == null || strDir == null) return rs;
		// Both branches set rs to true, so the method returns false only when an argument is null.
		if(isImageExists(strDir, strUrl))
		{
			setImageFromFile(iv, strDir, strUrl);
			rs = true;
		}else{
			// The placeholder is shown at once while AsyncThreadGetImage handles the download.
			AsyncThreadGetImage.add(iv, strDir, strUrl);
			iv.setImageResource(iRes);
			rs = true;
		}

		return rs;
	}
}
