/*
 * Chronometer that counts down instead of up. Only the attribute constructor exists, so it is
 * created from a layout.
 */
package com.zalroro.hrcloudsp.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Chronometer;

/**
 * 倒计时计时器
 */
public class Anticlockwise extends Chronometer {

	public Anticlockwise(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 计时向下走
		setCountDown(true);
	}
}
