// Stand-in for Baidu's map/location SDK (not served by any registry); keeps only what the app calls.
package com.baidu.mapapi.search;

import java.util.ArrayList;

/**
 * 驾车路线检索结果
 */
public class MKDrivingRouteResult {
	private MKPlanNode start = null;
	/**
	 * Nothing fills this list, so getPlan throws; the SDK returns filled results.
	 */
	private final ArrayList<MKRoutePlan> plans = new ArrayList<MKRoutePlan>();

	public MKPlanNode getStart() {
		return start;
	}

	public MKRoutePlan getPlan(int index) {
		return plans.get(index);
	}
}
