// Stand-in for Baidu's map/location SDK (not served by any registry); keeps only what the app calls.
package com.baidu.mapapi.map;

import android.app.Activity;

import com.baidu.mapapi.search.MKRoute;

/**
 * 驾车/步行路线图层，跨度由路线各节点坐标算出
 */
public class RouteOverlay extends Overlay {
	private MapView mMapView;
	private MKRoute mRoute = null;
	private int latSpanE6 = 0;
	private int lonSpanE6 = 0;

	public RouteOverlay(Activity activity, MapView mapView) {
		mMapView = mapView;
	}

	/**
	 * Keeps the route but draws nothing, unlike the SDK's overlay, which draws it.
	 */
	public void setData(MKRoute route) {
		mRoute = route;
		int minLat = Integer.MAX_VALUE, maxLat = Integer.MIN_VALUE;
		int minLon = Integer.MAX_VALUE, maxLon = Integer.MIN_VALUE;
		for (int i = 0; route != null && i < route.getNumSteps(); i++) {
			if (route.getStep(i).getPoint() == null) {
				continue;
			}
			int lat = route.getStep(i).getPoint().getLatitudeE6();
			int lon = route.getStep(i).getPoint().getLongitudeE6();
			minLat = Math.min(minLat, lat);
			maxLat = Math.max(maxLat, lat);
			minLon = Math.min(minLon, lon);
			maxLon = Math.max(maxLon, lon);
		}
		latSpanE6 = maxLat >= minLat ? maxLat - minLat : 0;
		lonSpanE6 = maxLon >= minLon ? maxLon - minLon : 0;
	}

	public int getLatSpanE6() {
		return latSpanE6;
	}

	public int getLonSpanE6() {
		return lonSpanE6;
	}
}
