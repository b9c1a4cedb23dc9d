// Stand-in for xUtils' com.lidroid.xutils.BitmapUtils (image loader with a disk cache); only the members the app calls.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.security.MessageDigest;

public class BitmapUtils {
	private final File cacheDir;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public BitmapUtils(Context context, String diskCachePath) {
		cacheDir = new File(diskCachePath);
		cacheDir.mkdirs();
	}

	/**
	 * A local file path is decoded at once; an http(s) URL is downloaded on a background thread into the
	 * cache folder (file named by the MD5 of the URL), then set on the main thread.
	 */
	public void display(final ImageView view, final String uri) {
		if (view == null || uri == null) return;
		if (!uri.startsWith("http://") && !uri.startsWith("https://")) {
			Bitmap bitmap = BitmapFactory.decodeFile(uri);
			if (bitmap != null) view.setImageBitmap(bitmap);
			return;
		}
		// Each call starts a new thread, and decoded bitmaps are kept only on disk, never in
		// memory; xUtils instead keeps a memory cache and loads on a thread pool.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					File file = new File(cacheDir, md5(uri));
					if (!file.exists()) {
						File tmp = new File(cacheDir, file.getName() + ".tmp");
						InputStream is = new URL(uri).openStream();
						OutputStream os = new FileOutputStream(tmp);
						byte[] buffer = new byte[4096];
						int len;
						while ((len = is.read(buffer)) != -1) {
							os.write(buffer, 0, len);
						}
						os.close();
						is.close();
						tmp.renameTo(file);
					}
					final Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
					if (bitmap != null) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								view.setImageBitmap(bitmap);
							}
						});
					}
				} catch (Exception e) {
				}
			}
		}).start();
	}

	private static String md5(String text) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
		StringBuilder sb = new StringBuilder();
		for (byte b : digest) {
			sb.append(String.format("%02x", b));
		}
		return sb.toString();
	}
}
