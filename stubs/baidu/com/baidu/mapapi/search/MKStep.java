// Stand-in for Baidu's map/location SDK (not served by any registry); keeps only what the app calls.
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * 路线中的一个节点
 */
public class MKStep {
	/**
	 * No setter exists, so both fields stay null, unlike SDK steps.
	 */
	private GeoPoint point = null;
	private String content = null;

	public GeoPoint getPoint() {
		return point;
	}

	public String getContent() {
		return content;
	}
}
