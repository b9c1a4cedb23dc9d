// Stand-in for Baidu's map/location SDK (not served by any registry); keeps only what the app calls.
package com.baidu.mapapi.search;

import java.util.ArrayList;

/**
 * 兴趣点检索结果
 */
public class MKPoiResult {
	/**
	 * Nothing fills this list, so it is always empty, unlike SDK results.
	 */
	private final ArrayList<MKPoiInfo> poiList = new ArrayList<MKPoiInfo>();

	public ArrayList<MKPoiInfo> getAllPoi() {
		return poiList;
	}

	public MKPoiInfo getPoi(int index) {
		return poiList.get(index);
	}
}
