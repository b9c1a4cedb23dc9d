// Stand-in for Baidu's map/location SDK (not served by any registry); keeps only what the app calls.
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * 地图控制器：没有渲染器，只记下中心点和缩放级别
 */
public class MapController {
	private GeoPoint center = null;
	private float zoomLevel = 12;
	private boolean clickable = false;

	public void enableClick(boolean enable) {
		// Only recorded; no click ever reaches the app, unlike the SDK.
		clickable = enable;
	}

	public void setCenter(GeoPoint point) {
		center = point;
	}

	public GeoPoint getCenter() {
		return center;
	}

	// 没有动画，直接移到该点
	public void animateTo(GeoPoint point) {
		center = point;
	}

	public float setZoom(float zoomLevel) {
		this.zoomLevel = zoomLevel;
		return this.zoomLevel;
	}

	public float getZoomLevel() {
		return zoomLevel;
	}

	// 没有屏幕投影，无法把经纬度跨度换算成缩放级别，级别保持不变
	public void zoomToSpan(int latSpanE6, int lonSpanE6) {
	}
}
