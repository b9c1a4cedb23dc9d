/*
 * Renders a view that is not attached to any window into a bitmap, for use as a map marker or
 * pop-up image.
 */
package com.zalroro.hrcloudsp.common;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

public class BMapUtil {

	/**
	 * 把一个未加入界面的 View（地图弹出框）画成 Bitmap：先按内容测量和布局，再绘制。
	 */
	public static Bitmap getBitmapFromView(View view) {
		// UNSPECIFIED in both directions lets the view take whatever size its content wants.
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		// If the view measures 0 wide or 0 high, createBitmap throws IllegalArgumentException.
		Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(),
				Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}
}
