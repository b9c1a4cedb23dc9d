// Stand-in for Baidu's map/location SDK (not served by any registry); keeps only what the app calls.
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * 一个兴趣点
 */
public class MKPoiInfo {
	public GeoPoint pt = null;
	public String name = null;
	public String address = null;
	public String phoneNum = null;
}
