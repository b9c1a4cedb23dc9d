// Stand-in for Baidu's map/location SDK (not served by any registry); keeps only what the app calls.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * 定位客户端：用系统 LocationManager 的最近一次位置代替百度定位服务。
 * start() 之后在主线程把结果交给每个已注册的监听；没有位置时交出经纬度为 0 的 BDLocation。
 */
public class LocationClient {
	private final Context mContext;
	private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private LocationClientOption mOption = null;
	private boolean mStarted = false;

	public LocationClient(Context context) {
		mContext = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		mListeners.remove(listener);
	}

	/**
	 * Only stored and never read, so the coordinate type set here has no effect, unlike the Baidu
	 * SDK, which converts its results to that type.
	 */
	public void setLocOption(LocationClientOption option) {
		mOption = option;
	}

	public boolean isStarted() {
		return mStarted;
	}

	public void start() {
		mStarted = true;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// stop() 之后不再回调
				if (!mStarted) {
					return;
				}
				BDLocation location = getLastLocation();
				// 监听里可能注销自己，所以遍历副本
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners)) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}

	public void stop() {
		mStarted = false;
	}

	// 先取 GPS，再取网络的最近一次位置
	private BDLocation getLastLocation() {
		BDLocation location = new BDLocation();
		LocationManager lm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		if (lm == null) {
			return location;
		}
		Location last = null;
		try {
			last = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (last == null) {
				last = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
		} catch (SecurityException e) {
			// 没有定位权限，按定位失败处理
			e.printStackTrace();
		}
		if (last != null) {
			location.setLatitude(last.getLatitude());
			location.setLongitude(last.getLongitude());
		}
		return location;
	}
}
