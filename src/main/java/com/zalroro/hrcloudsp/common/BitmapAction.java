/*
 * Loads an image file downsampled so its width comes close to a target width, which limits memory
 * use.
 */
package com.zalroro.hrcloudsp.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

public class BitmapAction {

	/**
	 * 解码图片文件，宽度大于 width 时按整数倍缩小。文件不存在或无法解码时返回 null。
	 */
	public static Bitmap getBitmapFromFile(String path, int width) {
		try {
			if (path == null || !new File(path).exists()) return null;
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			// With inJustDecodeBounds set, only outWidth and outHeight are filled in and no pixels
			// are decoded.
			BitmapFactory.decodeFile(path, opts);
			int sample = 1;
			if (width > 0 && opts.outWidth > width) {
				// Integer division: a 2000 px wide image with width 480 gives 4, about 500 px
				// wide. The decoder may round a sample size down to a power of two, so 3 acts as
				// 2.
				sample = opts.outWidth / width;
			}
			opts.inJustDecodeBounds = false;
			opts.inSampleSize = sample;
			return BitmapFactory.decodeFile(path, opts);
		} catch (Exception e) {
			return null;
		}
	}
}
