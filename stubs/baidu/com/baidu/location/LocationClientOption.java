// Stand-in for Baidu's map/location SDK (not served by any registry); keeps only what the app calls.
package com.baidu.location;

/**
 * 定位参数
 */
public class LocationClientOption {
	private String coorType = null;

	public void setCoorType(String coorType) {
		// Stored only; the SDK converts its results to this type.
		this.coorType = coorType;
	}
}
