package com.zalroro.hrcloudsp.wheelview;

/**
 * Supplies the wheel's items by index, and getCurrentId returns a string for that same index.
 */
public interface WheelAdapter {

	String getItem(int index);      // Gets a string item by the passed index.

	String getCurrentId(int index);

	int getItemsCount();      // Gets items count

	int getMaximumLength();      // Get the maximum length of the items.
}
