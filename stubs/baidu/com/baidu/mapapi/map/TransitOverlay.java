// Stand-in for Baidu's map/location SDK (not served by any registry); keeps only what the app calls.
package com.baidu.mapapi.map;

import android.app.Activity;

import com.baidu.mapapi.search.MKTransitRoutePlan;

/**
 * 公交换乘路线图层；方案的节点不在这份替身里，所以不生成标注，跨度按已有标注计算
 */
public class TransitOverlay extends ItemizedOverlay<OverlayItem> {
	private MKTransitRoutePlan mPlan = null;

	public TransitOverlay(Activity activity, MapView mapView) {
		super(null, mapView);
	}

	public void setData(MKTransitRoutePlan plan) {
		// With no items added, both span getters return 0; the SDK's overlay draws the plan.
		mPlan = plan;
	}

	public int getLatSpanE6() {
		int min = Integer.MAX_VALUE, max = Integer.MIN_VALUE;
		for (OverlayItem item : getAllItem()) {
			min = Math.min(min, item.getPoint().getLatitudeE6());
			max = Math.max(max, item.getPoint().getLatitudeE6());
		}
		return max >= min ? max - min : 0;
	}

	public int getLonSpanE6() {
		int min = Integer.MAX_VALUE, max = Integer.MIN_VALUE;
		for (OverlayItem item : getAllItem()) {
			min = Math.min(min, item.getPoint().getLongitudeE6());
			max = Math.max(max, item.getPoint().getLongitudeE6());
		}
		return max >= min ? max - min : 0;
	}
}
