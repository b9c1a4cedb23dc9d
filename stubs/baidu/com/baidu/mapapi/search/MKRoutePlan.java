// Stand-in for Baidu's map/location SDK (not served by any registry); keeps only what the app calls.
package com.baidu.mapapi.search;

import java.util.ArrayList;

/**
 * 一个驾车/步行方案
 */
public class MKRoutePlan {
	/**
	 * Nothing fills this list, so getRoute always throws.
	 */
	private final ArrayList<MKRoute> routes = new ArrayList<MKRoute>();

	public MKRoute getRoute(int index) {
		return routes.get(index);
	}
}
