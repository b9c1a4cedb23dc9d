/*
 * Keeps an enclosing ViewPager from taking horizontal drags away from this scroll view. Every
 * dispatched, intercepted or handled touch event asks the ViewPager not to intercept.
 * setmViewPager must be called before any touch arrives, because mViewPager is used without a null
 * check.
 */
package com.zalroro.hrcloudsp.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

	public class MyHorizontalScrollView extends HorizontalScrollView {

	private ViewPager mViewPager;

	public void setmViewPager(ViewPager view) {

		mViewPager = view;

	}

	public MyHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyHorizontalScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);

	}

	public MyHorizontalScrollView(Context context) {
		super(context);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// This is repeated on every event because a parent clears the disallow flag when a new
		// gesture begins.
		mViewPager.requestDisallowInterceptTouchEvent(true);

		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		mViewPager.requestDisallowInterceptTouchEvent(true);

		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mViewPager.requestDisallowInterceptTouchEvent(true);

		return super.onTouchEvent(event);
	}

}
