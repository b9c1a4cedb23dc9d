/*
 * Pixel helpers for layout: dp conversion and measuring text width.
 */
package com.zalroro.hrcloudsp.common;

import android.content.Context;
import android.widget.TextView;

public class WidgetTools {

	/**
	 * dp 转 px（按屏幕密度，四舍五入）。
	 */
	public static int Dp2Px(Context ct, int dp) {
		float density = ct.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds: 3 dp at density 1.5 is 4.5, giving 5 px.
		return (int) (dp * density + 0.5f);
	}

	/**
	 * TextView 当前文字的像素宽度。
	 */
	public static int getTextWidth(TextView tv) {
		// The width is measured as a single line with the view's current paint, without padding.
		return (int) tv.getPaint().measureText(tv.getText().toString());
	}
}
