// Stand-in for Baidu's map/location SDK (not served by any registry); keeps only what the app calls.
package com.baidu.mapapi.search;

/**
 * 检索结果回调；error 为 0 表示成功
 */
public interface MKSearchListener {
	public void onGetPoiResult(MKPoiResult res, int type, int error);

	public void onGetDrivingRouteResult(MKDrivingRouteResult res, int error);

	public void onGetTransitRouteResult(MKTransitRouteResult res, int error);

	public void onGetWalkingRouteResult(MKWalkingRouteResult res, int error);

	public void onGetAddrResult(MKAddrInfo res, int error);

	public void onGetBusDetailResult(MKBusLineResult result, int iError);

	public void onGetSuggestionResult(MKSuggestionResult res, int iError);

	public void onGetPoiDetailSearchResult(int type, int iError);
}
