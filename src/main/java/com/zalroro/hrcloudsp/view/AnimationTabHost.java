/*
 * A TabHost that slides the new content in horizontally on each tab change and keeps its own count
 * of added tabs.
 */
package com.zalroro.hrcloudsp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.TabHost;

/**
 * 切换标签时内容左右滑入的TabHost
 */
public class AnimationTabHost extends TabHost {

	/**
	 * Number of tabs added; kept here so it can be read before setup(), when getTabWidget() is
	 * still null.
	 */
	private int tabCount = 0;

	public AnimationTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public int getTabCount() {
		return tabCount;
	}

	@Override
	public void addTab(TabSpec tabSpec) {
		super.addTab(tabSpec);
		tabCount++;
	}

	@Override
	public void clearAllTabs() {
		super.clearAllTabs();
		tabCount = 0;
	}

	/**
	 * 切到右边的标签，内容从右边滑入；切到左边的标签，从左边滑入
	 */
	@Override
	public void setCurrentTab(int index) {
		int oldTab = getCurrentTab();
		super.setCurrentTab(index);
		View current = getCurrentView();
		// No slide on the first selection, when the old index is -1, on a repeat of the current
		// tab, or without content.
		if (oldTab >= 0 && getCurrentTab() != oldTab && current != null) {
			int width = getWidth();
			// Starts one host width to the side: from tab 0 to tab 2 in a 720 px host the content
			// enters at x=720 and reaches 0 in 300 ms.
			TranslateAnimation slide = new TranslateAnimation(index > oldTab ? width : -width,
					0, 0, 0);
			slide.setDuration(300);
			current.startAnimation(slide);
		}
	}
}
