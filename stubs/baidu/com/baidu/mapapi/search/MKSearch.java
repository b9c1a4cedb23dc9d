// Stand-in for Baidu's map/location SDK (not served by any registry); keeps only what the app calls.
package com.baidu.mapapi.search;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * 检索服务：没有百度服务器可查，每次检索都在主线程异步回调“未找到结果”（结果为 null，错误码非 0）
 */
public class MKSearch {
	// 百度 MKEvent.ERROR_RESULT_NOT_FOUND
	private static final int ERROR_RESULT_NOT_FOUND = 100;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private BMapManager mBMapManager = null;
	private MKSearchListener mListener = null;
	private int mDrivingPolicy = 0;

	public boolean init(BMapManager bMapManager, MKSearchListener listener) {
		mBMapManager = bMapManager;
		mListener = listener;
		return true;
	}

	public int setDrivingPolicy(int policy) {
		// Stored only; no search runs, so the policy changes nothing, unlike the SDK.
		mDrivingPolicy = policy;
		return 0;
	}

	public int drivingSearch(String startCity, MKPlanNode start, String endCity, MKPlanNode end) {
		final MKSearchListener listener = mListener;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetDrivingRouteResult(null, ERROR_RESULT_NOT_FOUND);
				}
			}
		});
		return 0;
	}

	public int walkingSearch(String startCity, MKPlanNode start, String endCity, MKPlanNode end) {
		final MKSearchListener listener = mListener;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetWalkingRouteResult(null, ERROR_RESULT_NOT_FOUND);
				}
			}
		});
		return 0;
	}

	public int transitSearch(String city, MKPlanNode start, MKPlanNode end) {
		final MKSearchListener listener = mListener;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetTransitRouteResult(null, ERROR_RESULT_NOT_FOUND);
				}
			}
		});
		return 0;
	}

	public int poiSearchNearBy(String key, GeoPoint center, int radius) {
		final MKSearchListener listener = mListener;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetPoiResult(null, 0, ERROR_RESULT_NOT_FOUND);
				}
			}
		});
		return 0;
	}
}
