// Stand-in for Baidu's map/location SDK (not served by any registry); keeps only what the app calls.
package com.baidu.mapapi.map;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图控件：不绘制地图，只保存控制器（中心点、缩放级别）和图层列表
 */
public class MapView extends FrameLayout {
	private static final String KEY_LAT = "baidu_map_center_lat";
	private static final String KEY_LON = "baidu_map_center_lon";
	private static final String KEY_ZOOM = "baidu_map_zoom";
	private final MapController mController = new MapController();
	private final List<Overlay> mOverlays = new ArrayList<Overlay>();

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapController getController() {
		return mController;
	}

	public List<Overlay> getOverlays() {
		return mOverlays;
	}

	public void refresh() {
		invalidate();
	}

	/**
	 * Empty, like onPause: no map engine runs here to resume or pause, unlike the SDK's MapView.
	 */
	public void onResume() {
	}

	public void onPause() {
	}

	public void destroy() {
		mOverlays.clear();
	}

	// 保存中心点和缩放级别
	public void onSaveInstanceState(Bundle outState) {
		GeoPoint center = mController.getCenter();
		if (center != null) {
			outState.putInt(KEY_LAT, center.getLatitudeE6());
			outState.putInt(KEY_LON, center.getLongitudeE6());
		}
		outState.putFloat(KEY_ZOOM, mController.getZoomLevel());
	}

	public void onRestoreInstanceState(Bundle savedInstanceState) {
		if (savedInstanceState.containsKey(KEY_LAT)) {
			mController.setCenter(new GeoPoint(savedInstanceState.getInt(KEY_LAT),
					savedInstanceState.getInt(KEY_LON)));
		}
		if (savedInstanceState.containsKey(KEY_ZOOM)) {
			mController.setZoom(savedInstanceState.getFloat(KEY_ZOOM));
		}
	}
}
