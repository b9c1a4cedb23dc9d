/*
 * Runs process-wide setup once per process start. It prepares the storage directories and the
 * persisted key-value store, starts the image thread and a notice service, and clears the stored
 * token, so every launch starts without one. Static fields hold state shared across screens for
 * the life of the process. display routes image loading through the single BitmapUtils built in
 * onCreate.
 */
package com.zalroro.hrcloudsp.application;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.widget.ImageView;

import com.zalroro.hrcloudsp.activity.bean.CardTypeBean;
import com.zalroro.hrcloudsp.activity.bean.RelativePersonBean;
import com.zalroro.hrcloudsp.common.AsyncThreadGetImage;
import com.zalroro.hrcloudsp.common.CollectionUtil;
import com.zalroro.hrcloudsp.data.RamDataGrobal;
import com.zalroro.hrcloudsp.data.RamDataGrobal2;
import com.zalroro.hrcloudsp.data.SaveDataGlobal;
import com.zalroro.hrcloudsp.service.NoticeService;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class RCApplication extends Application {

	public BitmapUtils bitmapUtiles;

	/**
	 * The XT-prefixed strings are fixed module codes, each labelled by its trailing comment;
	 * moreService uses a different, purely numeric form.
	 */
	public static final String mobilePhoneRegistration = "ANDROIDXT001";// 手机移动挂号

	public static final String intelligentTriage = "ANDROIDXT002";// 智能导诊

	public static final String hospitalGuide = "ANDROIDXT003";// 院内导诊

	public static final String hospitalConsultation = "ANDROIDXT004";// 会诊申请

	public static final String interReferralSettlement = "ANDROIDXT005";// 转诊结算

	public static final String daytimeOperation = "ANDROIDXT006";// 日间手术

	public static final String hospitalizationInformation = "ANDROIDXT007";// 住院信息查询

	public static final String medicalCareService = "ANDROIDXT008";// 医养服务中心

	public static final String docIntroduce = "ANDROIDXT009";// 科室介绍

	public static final String clinicReport = "ANDROIDXT010";// 化验报告

	public static final String garageManagement = "ANDROIDXT011";// 车库管理系统

	public static final String queuingNumber = "ANDROIDXT012";// 候诊排队叫号

	public static final String recentRegistration = "ANDROIDXT013";// 近期挂号

	public static final String inspectionInspection = "ANDROIDXT014";// 检查检验结果

	public static final String moreService = "33";// 更多服务
	
	/**
	 * Mutable statics live only as long as the process; listRelation stays null until it is
	 * assigned, while listCardType starts as an empty list.
	 */
	public static String times;
	public static boolean loadVisit = true;
	public static List<RelativePersonBean> listRelation = null;
	public static List<CardTypeBean> listCardType = CollectionUtil
			.newArrayList();// 证件列表
	public static boolean loadHomePage = true;// 加载首页
	public static int intentRegFlag = 0;
	@Override
	public void onCreate() {
		super.onCreate();
		RamDataGrobal.initRootDir(this);
		RamDataGrobal.initDownloadDir(this);
		RamDataGrobal.initTmpDir(this);
		// The store is opened before the SaveDataGlobal writes further down in this method.
		SaveDataGlobal.open(this);
		AsyncThreadGetImage.startThread();

		// 保持历史列表缓存路径
		RamDataGrobal2.initRootDir(this);
		RamDataGrobal2.initDownloadDir(this);
		//设置默认系统信息
		SaveDataGlobal.putString("sysCode", "1001002");
		SaveDataGlobal.putString("authPsw", "AUTH_PASSWORD");
		// 重新启动软件，需要确认身份证是否正确 设置false
		SaveDataGlobal.putBoolean("isSureInfo", false);
		//初始状态默认token为空
		SaveDataGlobal.putString("token", null);
		// TelephonyManager.getDeviceId needs the READ_PHONE_STATE permission and can return null,
		// and that value is passed straight to putString.
		TelephonyManager tm = (TelephonyManager) this
				.getSystemService(TELEPHONY_SERVICE);
		String device_id = tm.getDeviceId();
		SaveDataGlobal.putString("deviceId", device_id);

		// init image cache
		bitmapUtiles = new BitmapUtils(getApplicationContext(),Environment.getExternalStorageDirectory()+"/heren/imgCache");

		// The notice service is started on every process creation, after all of the setup above.
		Intent intent = new Intent(this, NoticeService.class);
		startService(intent);
	}

	@Override
	public void onTerminate() {
		AsyncThreadGetImage.stopThread();
		super.onTerminate();
	}

	/**
	 * Needs onCreate to have run first, because bitmapUtiles is assigned only there.
	 */
	public void display(ImageView img, String url) {
		bitmapUtiles.display(img, url);
	}
}
