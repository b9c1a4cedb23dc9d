// Stand-in for Baidu's map/location SDK (not served by any registry); keeps only what the app calls.
package com.baidu.mapapi.map;

/**
 * 弹出泡泡的点击回调
 */
public interface PopupClickListener {
	public void onClickedPopup(int index);
}
