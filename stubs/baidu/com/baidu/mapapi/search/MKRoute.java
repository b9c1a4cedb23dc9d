// Stand-in for Baidu's map/location SDK (not served by any registry); keeps only what the app calls.
package com.baidu.mapapi.search;

import java.util.ArrayList;

/**
 * 一条驾车/步行路线
 */
public class MKRoute {
	/**
	 * Nothing fills this list, so there are no steps, unlike SDK routes.
	 */
	private final ArrayList<MKStep> steps = new ArrayList<MKStep>();

	public int getNumSteps() {
		return steps.size();
	}

	public MKStep getStep(int index) {
		return steps.get(index);
	}
}
