// Stand-in for Baidu's map/location SDK (not served by any registry); keeps only what the app calls.
package com.baidu.mapapi;

import android.content.Context;

/**
 * 地图引擎管理；这里没有引擎，init 只记下 key
 */
public class BMapManager {
	private Context mContext;
	private String mKey = null;

	public BMapManager(Context context) {
		mContext = context;
	}

	/**
	 * Accepts any key and ignores the listener; the SDK checks the key.
	 */
	public boolean init(String key, MKGeneralListener listener) {
		mKey = key;
		return true;
	}

	public void destroy() {
		mKey = null;
	}
}
