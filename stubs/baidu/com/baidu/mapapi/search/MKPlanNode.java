// Stand-in for Baidu's map/location SDK (not served by any registry); keeps only what the app calls.
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * 路线检索的起点/终点
 */
public class MKPlanNode {
	public GeoPoint pt = null;
}
