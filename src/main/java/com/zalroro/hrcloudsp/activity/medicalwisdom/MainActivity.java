/*
 * Acts as the launch screen: it gets or reuses a session token, loads system configuration and
 * startup/update settings from the server, then opens one of two home screens. All requests go
 * through sockMngObj2, and every reply arrives in oLsner2, which picks a branch by request code
 * and starts the next step. A token reply leads to QuerySysConfig, a configuration reply leads to
 * showView, and showView calls updateApk while no startup config is held. State is shared through
 * SaveDataGlobal and RamDataGrobal. A delayed runnable, scheduled only when this activity is the
 * task root, does the daily cache cleanup and the one-time shortcut.
 */
package com.zalroro.hrcloudsp.activity.medicalwisdom;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.zalroro.hrcloudsp.activity.base.BaseActivity;
import com.zalroro.hrcloudsp.activity.multiregion.AreaHomepageActivity;
import com.zalroro.hrcloudsp.activity.multiregion.GetLatestTokenUtils;
import com.zalroro.hrcloudsp.baoji.R;
import com.zalroro.hrcloudsp.common.ApkVersion;
import com.zalroro.hrcloudsp.common.AsyncFileDownload2;
import com.zalroro.hrcloudsp.common.AsyncTaskManager;
import com.zalroro.hrcloudsp.common.AsyncTaskManager2;
import com.zalroro.hrcloudsp.common.AsyncTaskPost;
import com.zalroro.hrcloudsp.common.Base64Util;
import com.zalroro.hrcloudsp.common.FileAction;
import com.zalroro.hrcloudsp.common.JsonUtil;
import com.zalroro.hrcloudsp.common.LogUtil;
import com.zalroro.hrcloudsp.common.MD5;
import com.zalroro.hrcloudsp.common.ProcessDlgAction;
import com.zalroro.hrcloudsp.common.StringUtil;
import com.zalroro.hrcloudsp.common.UpdateAction;
import com.zalroro.hrcloudsp.data.RamDataGrobal;
import com.zalroro.hrcloudsp.data.SaveDataGlobal;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity {

	/**
	 * Delay in milliseconds before runnable runs after onCreate, so 3 seconds.
	 */
	private final int SPLASH_DISPLAY_LENGTH = 3000;
	private final Handler handler = new Handler();
	private final ProcessDlgAction processObj = new ProcessDlgAction();
	protected AsyncTaskManager sockMngObj = new AsyncTaskManager();// 处理网络请求
	protected AsyncTaskManager2 sockMngObj2 = new AsyncTaskManager2();// 处理网络请求
	/**
	 * Request codes passed to startAsyncTask and handed back to oLsner2 to pick the reply branch,
	 * so each must stay distinct.
	 */
	private static final int GETCAPTCHA = 0;
	private static final int GET_DATA = 2;
	private String updateUrl = null;
	/**
	 * 获取apk升级
	 */
	private final int CHECK_UPDATE = 1;

	/**
	 * 更新apk
	 */
	private void updateApk() {

		// Sends the installed version and apk name with the stored system code under the current
		// token. The reply is handled in the CHECK_UPDATE branch of oLsner2. A JSONException skips
		// the remaining fields, but the request is still sent.
		JSONObject paramJSON = new JSONObject();
		try {
			paramJSON.put("syscode",
					SaveDataGlobal.getString("sysCode", null));
			paramJSON.put("version", ApkVersion.getApkVersion(MainActivity.this));
			paramJSON.put("apkName", getString(R.string.apk_name));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The dialog is cancellable through cLsner, and the CHECK_UPDATE branch dismisses it
		// again.
		processObj.showDialog(MainActivity.this, "正在获取数据...", cLsner);
		sockMngObj2.startAsyncTask("100104", paramJSON.toString(),
				SaveDataGlobal.getString("token", null), oLsner2, CHECK_UPDATE);
	}

	private final Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// An empty or unparsable exitTime leaves t at 0. Then now - t always exceeds one day,
			// so the download directory and cached JSON are cleared.
			String s = SaveDataGlobal.getString("exitTime", "");

			long t = 0;
			if (!TextUtils.isEmpty(s)) {
				try {
					t = Long.parseLong(s);
				} catch (Exception ee) {
				}
			}

			long now = System.currentTimeMillis();
			logError("登录时间=" + t + " --   " + now);
			// 24 * 60 * 60 * 1000 = 86,400,000 ms, which fits in an int before it is compared with
			// the long difference.
			if ((now - t) >= 24 * 60 * 60 * 1000) {
				// 超过一天，清除下载目录和缓存数据
				FileAction.deleteDir(RamDataGrobal.getDownloadDir(), false);
				RamDataGrobal.clearJsonObj();
			}
			createShortcut();
		}

		/**
		 * 创建快捷方式
		 */
		private void createShortcut() {
			// isFirst defaults to true and is set to false only after the broadcast is sent, so
			// the shortcut request goes out only while that stored flag is unset or true.
			boolean isFirst = SaveDataGlobal.getBoolean("isFirst", true);
			if (isFirst) {
				Intent shortcutintent = new Intent(
						"com.android.launcher.action.INSTALL_SHORTCUT");
				// 不允许重复创建
				shortcutintent.putExtra("duplicate", false);
				// 需要现实的名称
				shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_NAME,
						getString(R.string.app_name));
				// 启动入口
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				intent.setComponent(new ComponentName(getPackageName(),
						MainActivity.class.getName()));
				shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
				// 快捷图片
				Parcelable iconResource = Intent.ShortcutIconResource
						.fromContext(MainActivity.this,
								R.drawable.logo_icon);
				shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
						iconResource);
				// 发送广播
				sendBroadcast(shortcutintent);
				SaveDataGlobal.putBoolean("isFirst", false);
			}
		}
	};
	/**
	 * Shared by every progress dialog here: cancelling one stops whichever sockMngObj2 request is
	 * running.
	 */
	private final ProcessDlgAction.onProcessDialogListener cLsner = new ProcessDlgAction.onProcessDialogListener() {

		@Override
		public void onCancelled() {
			sockMngObj2.cancelAsyncTask();
			processObj.dismissDialog();
		}
	};

	/**
	 * 获取所有配置信息
	 */
	private final AsyncTaskPost.onDataRecvListener2 oLsner2 = new AsyncTaskPost.onDataRecvListener2() {
		@Override
		public void onDataRecv(String jsonStr, int iCode) {
			JSONObject jsonObject = JsonUtil.convertJsonObj(jsonStr);

			if (iCode == GET_DATA) {
				processObj.dismissDialog();
				// On code "0" the data object is cached as the banner and passed to showView.
				// Otherwise only a non-empty messageOut is shown and the startup chain stops here.
				if ("0".equals(JsonUtil.getStr(jsonObject, "code"))) {
					if (jsonObject != null) {
						JSONObject data = JsonUtil.getJsonObj(jsonObject,
								"data");
						if (data != null) {
							RamDataGrobal.initBanner(data);
							showView(data);
						}
					}
				} else {
					String message = JsonUtil
							.getStr(jsonObject, "messageOut");
					if (!TextUtils.isEmpty(message)) {
						alertMyDialog(message);
					}
				}
			} else if (iCode == GETCAPTCHA) {
				processObj.dismissDialog();
				// A successful token reply stores token, timeout and connTime, then calls
				// QuerySysConfig, which sends the new token.
				if ("0".equals(JsonUtil.getStr(jsonObject, "code"))) {
					JSONObject data = JsonUtil.getJsonObj(jsonObject,
							"data");
					String token = JsonUtil.getStr(data, "token");
					String timeout = JsonUtil.getStr(data, "timeout");
					String connTime = JsonUtil.getStr(data, "connTime");

					SaveDataGlobal.putString("token", token);
					SaveDataGlobal.putString("timeout", timeout);
					SaveDataGlobal.putString("connTime", connTime);
					QuerySysConfig();
				} else {
					String message = JsonUtil
							.getStr(jsonObject, "messageOut");
					if (StringUtil.isNotEmpty(message)) {
						alertMyDialog(message);
					}
				}

			} else if (iCode == CHECK_UPDATE) {
				processObj.dismissDialog();
				// The data object is handed to initStartupConfig, and showView tests
				// getStartupConfig to decide whether to leave this screen or call updateApk.
				if (jsonObject != null
						&& "0".equals(JsonUtil.getStr(jsonObject, "code"))) {
					JSONObject data = JsonUtil.getJsonObj(jsonObject,
							"data");
					if (data != null) {
						RamDataGrobal.initStartupConfig(data);
					}
					String versionInfo = JsonUtil.getStr(data,
							"versionInfo");
					if (!TextUtils.isEmpty(versionInfo)) {
						try {
							// Html.fromHtml turns markup into plain text for the dialog; if it
							// throws, the raw string is kept.
							versionInfo = Html.fromHtml(
									versionInfo).toString();
						} catch (Exception e) {

						}
					}

					String update = JsonUtil.getStr(data, "update");
					String forceUpdate = JsonUtil.getStr(data,
							"forceUpdate");
					String url = JsonUtil.getStr(data, "url");
					// An update needs update == "1" and a url other than "". With forceUpdate ==
					// "1", any existing apk in the download, temp-download and tmp directories is
					// deleted and AsyncFileDownload2 starts. Otherwise a dialog only lists the
					// version info.
					if ("1".equals(update)) {
						if (!"".equals(url)) {
							updateUrl = url;
							SaveDataGlobal.putString("updateUrl",
									updateUrl);
							if ("1".equals(forceUpdate)) {
								SaveDataGlobal.putString("isForceUpdate", "1");
								// 删除下载的APK在重新下载
								FileAction
										.deleteFile(RamDataGrobal
												.getDownloadDir()
												+ getString(R.string.apk_name));
								FileAction
										.deleteFile(RamDataGrobal
												.getTempDownloadDir()
												+ getString(R.string.apk_name));
								FileAction
										.deleteFile(RamDataGrobal
												.getTmpDir()
												+ getString(R.string.apk_name));
								AsyncFileDownload2 asyncFileDownload2 = new AsyncFileDownload2();
								asyncFileDownload2.startUpdate(MainActivity.this,
										updateUrl,
										getString(R.string.apk_name));
							} else {
								alertMyDialog("更新到最新版本：\n" + versionInfo);
							}
						}
					}
					// A forced update never navigates away, so the screen stays while the download
					// runs. In every other case with data present, showView is called with the
					// cached banner.
					if (data != null && !"1".equals(forceUpdate)) {
						showView(RamDataGrobal.getBanner());
					}
				}
			}
		}
	};

	private final View.OnClickListener dlgLsn = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			UpdateAction update = new UpdateAction();
			update.startUpdate(MainActivity.this, updateUrl,
					RamDataGrobal.getDownloadDir()
							+ getString(R.string.apk_name));

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features are requested before super.onCreate and setContentView, because they
		// must be set before content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		initDisplaySize();
		// 过期获取最新token
		if (GetLatestTokenUtils.ifTokenExpire()) {
			getCaptcha();
		} else {
			QuerySysConfig();
		}
		// The network requests above start before this check. A launcher start when this activity
		// is not the task root finishes this instance. Only the task root clears stored data and
		// the tmp directory, then schedules runnable after SPLASH_DISPLAY_LENGTH.
		if (!isTaskRoot()) {
			Intent mainIntent = getIntent();
			String action = mainIntent.getAction();
			if (mainIntent.hasCategory(Intent.CATEGORY_LAUNCHER)
					&& action.equals(Intent.ACTION_MAIN)) {
				finish();
			}
		} else {
			SaveDataGlobal.clear();
			FileAction.deleteDir(RamDataGrobal.getTmpDir(), false);
			handler.postDelayed(runnable, SPLASH_DISPLAY_LENGTH);
		}
	}

	private final DialogInterface.OnClickListener cancel = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			handler.postDelayed(runnable, 0);
		}

	};

	/**
	 * Stores the display size in pixels as displayWidth and displayHeight for other screens to
	 * read from SaveDataGlobal.
	 */
	private void initDisplaySize() {
		WindowManager manager = getWindowManager();
		int width = manager.getDefaultDisplay().getWidth();
		int height = manager.getDefaultDisplay().getHeight();
		SaveDataGlobal.putInt("displayWidth", width);
		SaveDataGlobal.putInt("displayHeight", height);
	}

	/**
	 * Requests the system configuration with the stored sysCode ("" if none) and the current
	 * token; the reply goes to the GET_DATA branch.
	 */
	private void QuerySysConfig() {
		JSONObject paramJSON = new JSONObject();
		try {
			paramJSON.put("sysCode",
					SaveDataGlobal.getString("sysCode", ""));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		processObj.showDialog(MainActivity.this, "正在获取数据...", cLsner);
		sockMngObj2.startAsyncTask("300101", paramJSON.toString(),
				SaveDataGlobal.getString("token", null), oLsner2,
				GET_DATA);
	}

	/**
	 * In the normal flow this runs twice: first with the configuration data, then from the
	 * CHECK_UPDATE branch with the cached banner. Only non-empty fields overwrite stored values,
	 * so a reply missing a field keeps the earlier one.
	 */
	public void showView(JSONObject jsonObj) {

		final String type = JsonUtil.getStr(jsonObj, "type");
		final String showAreaFlag = JsonUtil.getStr(jsonObj, "showAreaFlag");
		final String areaName = JsonUtil.getStr(jsonObj, "divisionName");
		final String divisionCode = JsonUtil.getStr(jsonObj, "division");
		final String sysName = JsonUtil.getStr(jsonObj, "shortName");
		if (StringUtil.isNotEmpty(showAreaFlag)) {
			SaveDataGlobal.putString("showAreaFlag", showAreaFlag);
		}
		if (StringUtil.isNotEmpty(areaName)) {
			SaveDataGlobal.putString("currentArea", areaName);
		}
		if (StringUtil.isNotEmpty(type)) {
			SaveDataGlobal.putString("type", type);
		}
		if (StringUtil.isNotEmpty(divisionCode)) {
			SaveDataGlobal.putString("divisionCode", divisionCode);
		}
		if (StringUtil.isNotEmpty(sysName)) {
			SaveDataGlobal.putString("sysName", sysName);
		}

		JSONObject obj = RamDataGrobal.getStartupConfig();
		// Without a startup config, the update check runs and this method is re-entered from its
		// reply; with one, a home screen is started.
		if (obj == null) {
			updateApk();
		} else {
			Intent intent = new Intent();
			// A type of "2" or "3" opens AreaHomepageActivity. Any other value, including empty,
			// opens HomepageActivityGrid and stores sysName as hosName.
			if (StringUtil.isNotEmpty(type)
					&& (type.equals("3") || type.equals("2"))) {
				intent.setClass(MainActivity.this, AreaHomepageActivity.class);
			} else {
				intent.setClass(MainActivity.this, HomepageActivityGrid.class);
				SaveDataGlobal.putString("hosName", sysName);
			}
			// CLEAR_TOP together with finish keeps this launch screen out of the back stack.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		}
	}

	/**
	 * Requests a new token, so no token is sent with it. The password is the stored authPsw run
	 * through MD5 twice and then Base64-encoded, and the stored sysCode goes as authCode. No
	 * dialog is shown for this call, but its reply branch still dismisses one.
	 */
	private void getCaptcha() {
		JSONObject json = new JSONObject();
		try {
			json.put("authCode",
					SaveDataGlobal.getString("sysCode", null));
			json.put(
					"password",
					Base64Util.encode(MD5.getMD5(MD5.getMD5(SaveDataGlobal
							.getString("authPsw", null)))));
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
		}
		sockMngObj2.startAsyncTask("100102", json.toString(), null,
				oLsner2, GETCAPTCHA);
	}

}
