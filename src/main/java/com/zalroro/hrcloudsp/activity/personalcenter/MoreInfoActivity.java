/*
 * Drives the "more" screen: four tappable rows either open the feedback screen or send a request
 * through sockMngObj2 tagged with an integer request code, and the single listener oLsner2 routes
 * each reply by that code. About-us and service-agreement replies pass their title and content to
 * DisclaimerActivity. Update-check replies store the offered URL and then either start a forced
 * download at once or ask the user first. A shared progress dialog opens before each request and
 * closes when the reply arrives, or when the user cancels it, which also cancels the pending task.
 */
package com.zalroro.hrcloudsp.activity.personalcenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;

import com.zalroro.hrcloudsp.activity.base.BaseActivity;
import com.zalroro.hrcloudsp.activity.medicalwisdom.DisclaimerActivity;
import com.zalroro.hrcloudsp.baoji.R;
import com.zalroro.hrcloudsp.common.ApkVersion;
import com.zalroro.hrcloudsp.common.AsyncFileDownload2;
import com.zalroro.hrcloudsp.common.AsyncTaskManager;
import com.zalroro.hrcloudsp.common.AsyncTaskManager2;
import com.zalroro.hrcloudsp.common.AsyncTaskPost;
import com.zalroro.hrcloudsp.common.FileAction;
import com.zalroro.hrcloudsp.common.JsonUtil;
import com.zalroro.hrcloudsp.common.NetworkUtil;
import com.zalroro.hrcloudsp.common.ProcessDlgAction;
import com.zalroro.hrcloudsp.common.ShowDlgAction;
import com.zalroro.hrcloudsp.common.StringUtil;
import com.zalroro.hrcloudsp.common.UpdateAction;
import com.zalroro.hrcloudsp.data.RamDataGrobal;
import com.zalroro.hrcloudsp.data.SaveDataGlobal;

import org.json.JSONException;
import org.json.JSONObject;

public class MoreInfoActivity extends BaseActivity implements OnClickListener{
	private RelativeLayout img_about,img_duty,img_feedback,img_update;
	/**
	 * One dialog is shared by every request, and cLsner is attached each time it is shown.
	 */
	private final ProcessDlgAction processObj = new ProcessDlgAction();
	protected AsyncTaskManager sockMngObj = new AsyncTaskManager();
	protected AsyncTaskManager2 sockMngObj2 = new AsyncTaskManager2();
	/**
	 * These request codes go with each startAsyncTask call and come back as iCode in oLsner2,
	 * which picks its branch by them.
	 */
	private final int GET_ABOUTUS = 0;
	private final int GET_DUTY_ANNOUNCEMENT = 1;
	private final int GET_HEALTH_DETAIL = 2;
	private final int CHECK_UPDATE = 3;
	private String titleName; // 要显示的消息的标题
	/**
	 * Set in oLsner2 only when a reply offers an update with a non-empty url, and read later by
	 * dlgLsn, so it holds the most recently offered url.
	 */
	private String updateUrl = null;
	private final Handler handler = new Handler();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_activity);
		initView();
		setTitle("更多");
		
	}

	@Override
	public void onClick(View v) {
		 // Each id registered in initView maps to one action, and any other id falls to default
		 // and does nothing.
		 switch (v.getId()) {
			case R.id.img_about:
				findAboutUs();
				break;
			case R.id.img_duty:
				findDuty();
				break;
			case R.id.img_feedback:
				findFeedBack();
				break;
			case R.id.img_update:
				updateApk();
				break;
		
		default:
			break;
		}
		
	}
	/**
	 * Must run after setContentView, because findViewById searches the inflated more_activity
	 * layout.
	 */
	public void initView() {
		img_about = (RelativeLayout)findViewById(R.id.img_about);
		img_duty = (RelativeLayout)findViewById(R.id.img_duty);
		img_feedback = (RelativeLayout)findViewById(R.id.img_feedback);
		img_update = (RelativeLayout)findViewById(R.id.img_update);
		img_duty.setOnClickListener(this);
		img_feedback.setOnClickListener(this);
		img_about.setOnClickListener(this);
		img_update.setOnClickListener(this);
	}
	
	public void findAboutUs() {
		queryAboutDetail(GET_ABOUTUS);
		titleName = "关于我们";
	}
	
	public void findDuty() {
		queryDutyDetail(GET_DUTY_ANNOUNCEMENT);
		titleName = "用户服务协议";
	}
	public void findFeedBack() {
		Intent intent = new Intent(this, FeedBackActivity.class);
		startActivity(intent);
		
	}
	
	
	/***************************访问后台服务**************************************/
	
	// 应用的升级
	private void updateApk() {
		// A JSONException here is only logged, so the request still goes out with whatever fields
		// were added before it.
		JSONObject paramJSON = new JSONObject();
		try {
			paramJSON.put("syscode", SaveDataGlobal.getString("sysCode", null));
			paramJSON.put("version", ApkVersion.getApkVersion(this));
			paramJSON.put("apkName", getString(R.string.apk_name));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The dialog opens before the task starts so that cLsner can cancel it, and the reply
		// arrives in oLsner2 under CHECK_UPDATE.
		processObj.showDialog(this, "正在获取数据...", cLsner);
		sockMngObj2.startAsyncTask("100104", paramJSON.toString(), SaveDataGlobal.getString("token", null), oLsner2, CHECK_UPDATE);
	}

	/**
	 * 方法描述：查询 “关于我们”
	 */
	private void queryAboutDetail(int iCode) {
		// With no network a toast is shown and neither dialog nor request is started, so nothing
		// is left to dismiss.
		if (!NetworkUtil.checkNetworkAvailable(this)) {
			showToast(this.getString(R.string.no_network));
		} else {
			JSONObject paramJSON = new JSONObject();
			try {
				paramJSON.put("typeFlag", "1"); // 表明查询 “关于我们” 
				paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", ""));
				// The dialog is opened inside the try after both puts, so a put that throws leaves
				// no dialog open and sends no request.
				processObj.showDialog(this, "正在获取数据...", cLsner);
				sockMngObj2.startAsyncTask("100404", paramJSON.toString(),
						SaveDataGlobal.getString("token", ""), oLsner2, iCode);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}
	
	/**
	 * 方法描述：查询 “用户服务协议”
	 */
	private void queryDutyDetail(int iCode) {
		if (!NetworkUtil.checkNetworkAvailable(this)) {
			showToast(this.getString(R.string.no_network));
		} else {
			JSONObject paramJSON = new JSONObject();
			try {
				paramJSON.put("typeFlag", "0"); // 表明查询 “用户协议”
				paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", ""));
				processObj.showDialog(this, "正在获取数据...", cLsner);
				// Both queries use the same service code and differ only in typeFlag, so iCode is
				// what keeps their replies apart in oLsner2.
				sockMngObj2.startAsyncTask("100404", paramJSON.toString(),
						SaveDataGlobal.getString("token", ""), oLsner2, iCode);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}
	
	// 网络访问监听
	private final AsyncTaskPost.onDataRecvListener2 oLsner2 = new AsyncTaskPost.onDataRecvListener2() {
		@Override
		public void onDataRecv(String paramJSON, int iCode) {
			JSONObject jsonObj = JsonUtil.convertJsonObj(paramJSON);
			String messageout = "";
			JSONObject data = null ;
			if (iCode == GET_ABOUTUS) {  // 获取 "关于我们" 
				// Code "0" means success in every branch. On failure, messageOut is shown only if
				// it is non-empty, so a failed reply with no message just closes the dialog.
				if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
					data = JsonUtil.getJsonObj(jsonObj, "data");
					forwardActivity(data);
				} else {
					messageout = JsonUtil.getStr(jsonObj, "messageOut");
					if (StringUtil.isNotEmpty(messageout))
						alertMyDialog(messageout);
				}
			} else if(iCode == GET_DUTY_ANNOUNCEMENT) { // 获取 用户协议
				if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
					data = JsonUtil.getJsonObj(jsonObj, "data");
					forwardActivity(data);
				} else {
					messageout = JsonUtil.getStr(jsonObj, "messageOut");
					if (StringUtil.isNotEmpty(messageout))
						alertMyDialog(messageout);
				}
			}
			else if (iCode == CHECK_UPDATE) {
				processObj.dismissDialog();
				if (jsonObj != null && "0".equals(JsonUtil.getStr(jsonObj, "code"))) {
					JSONObject json = JsonUtil.getJsonObj(jsonObj, "data");
					if (json != null) {
						// Startup configuration is refreshed from the same data object that
						// carries the update fields.
						RamDataGrobal.initStartupConfig(json);
					}
					
					String versionInfo = JsonUtil.getStr(json, "versionInfo");
					if(!TextUtils.isEmpty(versionInfo)){
						try {
							// versionInfo may carry HTML markup, which is turned into plain text
							// for the dialog, and on any exception the raw text is kept.
							versionInfo = Html.fromHtml(versionInfo).toString();
						} catch (Exception e) {
						}
					}

					String update = JsonUtil.getStr(json, "update");
					String forceUpdate = JsonUtil.getStr(json, "forceUpdate");
		        	String url = JsonUtil.getStr(json, "url");
					
		        	// For example, update "1", forceUpdate "0" and a non-empty url save the url
		        	// under "updateUrl" and show the prompt, while update "1" with an empty url
		        	// does nothing.
		        	if("1".equals(update) && !"".equals(url)){
		        		updateUrl = url;
		        		SaveDataGlobal.putString("updateUrl", updateUrl);

						if("1".equals(forceUpdate)){
							SaveDataGlobal.putString("isForceUpdate", "1");
							
							//删除之前下载的升级文件
							FileAction.deleteFile(RamDataGrobal.getDownloadDir() + getString(R.string.apk_name));
							FileAction.deleteFile(RamDataGrobal.getTempDownloadDir() + getString(R.string.apk_name));
							FileAction.deleteFile(RamDataGrobal.getTmpDir() + getString(R.string.apk_name));
							
							//更新应用
							AsyncFileDownload2 asyncFileDownload2 = new AsyncFileDownload2();
							// On the forced path the download starts at once with no prompt, using
							// AsyncFileDownload2 and the bare apk name.
							asyncFileDownload2.startUpdate(MoreInfoActivity.this, updateUrl, getString(R.string.apk_name));
						}
						else{
		        			// dlgLsn and cancel are the two button listeners. Since cancel does
		        			// nothing, declining leaves updateUrl stored without starting a
		        			// download.
		        			ShowDlgAction.showInfoDialogOfCustom(MoreInfoActivity.this, getString(R.string.hint),
		        					"更新到最新版本：\n" + versionInfo, "稍后再说", "立即去更新", dlgLsn, cancel);

		        		}
		        	}
				}
			}
			// This closes the dialog for the about-us and agreement branches, which never close it
			// themselves, and it repeats the earlier dismiss for CHECK_UPDATE.
			processObj.dismissDialog();
		}
	};
	
	private final OnClickListener dlgLsn = new OnClickListener() {

		@Override
		public void onClick(View arg0) {
			UpdateAction update = new UpdateAction();
			// The prompted path downloads through UpdateAction to the download directory plus the
			// apk name, using the url saved by the last update reply.
			update.startUpdate(MoreInfoActivity.this, updateUrl, RamDataGrobal.getDownloadDir() + getString(R.string.apk_name));
		}
	};
	
	/**
	 * An empty handler, so choosing this button starts nothing.
	 */
	private final OnClickListener cancel = new OnClickListener() {

		@Override
		public void onClick(View arg0) {
		}
	};
	
	// 进度条监听
	private final ProcessDlgAction.onProcessDialogListener cLsner = new ProcessDlgAction.onProcessDialogListener() {
		@Override
		public void onCancelled() {
			// The task is cancelled before the dialog closes, so cancelling the dialog ends the
			// request as well as the dialog.
			sockMngObj2.cancelAsyncTask();
			processObj.dismissDialog();
		}
	};
	
	private void forwardActivity(JSONObject data){
		
		// The title and content of the reply's data object go to DisclaimerActivity as the extras
		// "title" and "content", for both the about-us and agreement queries.
		String bulletinContent =  JsonUtil.getStr(data, "content");
		String title = JsonUtil.getStr(data, "title");
		
		Intent intent;
		intent= new Intent(MoreInfoActivity.this, DisclaimerActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("content", bulletinContent);
		
		startActivity(intent);
		
	}
}
