/*
 * Keeps the session token fresh in the background by scheduling a timer task when the service is
 * created and cancelling it when the service is destroyed. On each tick it checks whether the
 * token has expired. If it has, it signs in again on a new thread using the stored system code and
 * password. It then writes the returned token, timeout and connTime into SaveDataGlobal for the
 * rest of the app.
 */
package com.zalroro.hrcloudsp.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.zalroro.hrcloudsp.activity.multiregion.GetLatestTokenUtils;
import com.zalroro.hrcloudsp.common.Base64Util;
import com.zalroro.hrcloudsp.common.DataExchangeUtil;
import com.zalroro.hrcloudsp.common.JsonUtil;
import com.zalroro.hrcloudsp.common.LogUtil;
import com.zalroro.hrcloudsp.common.MD5;
import com.zalroro.hrcloudsp.data.SaveDataGlobal;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class NoticeService extends Service {

	private Context context;

	public NoticeService() {
	}

	/**
	 * 1000 * 60 * 110 = 6,600,000 ms, or 110 minutes. This is both the first delay and the period,
	 * so the first check runs 110 minutes after onCreate.
	 */
	private final long iSpanTime = 1000 * 60 * 110;
	private final Timer timerObj = new Timer();

	private final TimerTask timerTaskObj = new TimerTask() {
		@Override
		public void run() {
			if (GetLatestTokenUtils.ifTokenExpire()) {
				// The network post runs on its own thread, so the timer's thread returns at once
				// and the next tick is not held up.
				new Thread() {
					public void run() {
						JSONObject paramsObj = new JSONObject();
						try {
							paramsObj.put("authCode",
									SaveDataGlobal.getString("sysCode", null));

							// The stored password is hashed with MD5 twice, and that result is
							// Base64-encoded before sending.
							paramsObj.put("password",
									Base64Util.encode(MD5.getMD5(MD5.getMD5(SaveDataGlobal.getString("authPsw", null)))));

							JSONObject jsonObj4 = JsonUtil.getJsonObj(DataExchangeUtil.getDataOfPost("100102", paramsObj.toString(), ""), "data");
							String token = JsonUtil.getStr(jsonObj4, "token");
							String timeout = JsonUtil.getStr(jsonObj4, "timeout");
							String connTime = JsonUtil.getStr(jsonObj4, "connTime");
							SaveDataGlobal.putString("token", token);
							SaveDataGlobal.putString("timeout", timeout);
							SaveDataGlobal.putString("connTime", connTime);
						} catch (Exception e) {
							LogUtil.e(e.getMessage());
						}
					}
				}.start();
			}
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
		timerObj.schedule(timerTaskObj, iSpanTime, iSpanTime);
	}

	@Override
	public void onDestroy() {
		LogUtil.i("NoticeService onDestroy..mTimer=" + timerObj);
		// After cancel, no further ticks run, but a refresh thread that has already started still
		// finishes.
		timerObj.cancel();
		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		LogUtil.i("111 NoticeService onStart.....");
	}

}
