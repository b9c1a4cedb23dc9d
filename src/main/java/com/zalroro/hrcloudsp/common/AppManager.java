/*
 * Keeps a process-wide list of activities so all of them can be closed at once, for example on
 * exit. Activities are registered through addActivity and closed and cleared together by
 * finishAllActivity.
 */
package com.zalroro.hrcloudsp.common;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录打开过的 Activity，退出时一起关闭。
 */
public class AppManager {
	private static AppManager instance = null;
	private final List<Activity> lsActivity = new ArrayList<Activity>();

	private AppManager() {
	}

	/**
	 * Lazy creation is synchronized, so concurrent first calls still share one instance.
	 */
	public static synchronized AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	public void addActivity(Activity act) {
		// Adding the same activity twice stores it twice; the isFinishing check keeps the second
		// finish from running.
		if (act != null) lsActivity.add(act);
	}

	/**
	 * 关闭所有记录的 Activity 并清空记录。已关闭的跳过。
	 */
	public void finishAllActivity() {
		for (Activity act : lsActivity) {
			if (act != null && !act.isFinishing()) {
				act.finish();
			}
		}
		// The list holds strong references until it is cleared here.
		lsActivity.clear();
	}
}
