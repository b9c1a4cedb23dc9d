// Stand-in for Baidu's map/location SDK (not served by any registry); keeps only what the app calls.
package com.baidu.mapapi.search;

import java.util.ArrayList;

/**
 * 公交换乘检索结果
 */
public class MKTransitRouteResult {
	private MKPlanNode start = null;
	/**
	 * Nothing fills this list, so getPlan throws; the SDK returns filled results.
	 */
	private final ArrayList<MKTransitRoutePlan> plans = new ArrayList<MKTransitRoutePlan>();

	public MKPlanNode getStart() {
		return start;
	}

	public MKTransitRoutePlan getPlan(int index) {
		return plans.get(index);
	}
}
