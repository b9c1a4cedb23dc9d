// Stand-in for Baidu's map/location SDK (not served by any registry); keeps only what the app calls.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * 弹出泡泡图层，记下正在显示的图片、位置和偏移
 */
public class PopupOverlay extends Overlay {
	private MapView mMapView;
	private PopupClickListener mListener;
	private Bitmap mBitmap = null;
	private GeoPoint mPoint = null;
	private int mYOffset = 0;
	private boolean mShowing = false;

	public PopupOverlay(MapView mapView, PopupClickListener listener) {
		mMapView = mapView;
		mListener = listener;
	}

	/**
	 * Draws nothing and never calls the listener; the SDK shows the bitmap and reports taps.
	 */
	public void showPopup(Bitmap bitmap, GeoPoint point, int yOffset) {
		mBitmap = bitmap;
		mPoint = point;
		mYOffset = yOffset;
		mShowing = true;
	}

	public void hidePop() {
		mShowing = false;
	}
}
