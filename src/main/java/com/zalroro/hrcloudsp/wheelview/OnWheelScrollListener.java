package com.zalroro.hrcloudsp.wheelview;

/**
 * Notified when a wheel starts scrolling and when that scrolling ends.
 */
public interface OnWheelScrollListener {

	void onScrollingStarted(WheelView wheel); // Callback method to be invoked when scrolling started.

	void onScrollingFinished(WheelView wheel); // Callback method to be invoked when scrolling ended.
}
