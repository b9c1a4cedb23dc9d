// Stand-in for Baidu's map/location SDK (not served by any registry); keeps only what the app calls.
package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * 标注项
 */
public class OverlayItem {
	private GeoPoint point;
	private String title;
	private String snippet;
	private Drawable marker = null;

	public OverlayItem(GeoPoint point, String title, String snippet) {
		this.point = point;
		this.title = title;
		this.snippet = snippet;
	}

	public GeoPoint getPoint() {
		return point;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setMarker(Drawable marker) {
		// Stored but never drawn; the SDK draws it as this item's marker.
		this.marker = marker;
	}
}
