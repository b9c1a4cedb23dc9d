/*
 * Shows a hospital's registration notice and lets the user pick a registration type after ticking
 * agreement. On creation it either reuses hospital and notice data cached in RamDataGrobal, or
 * chains requests through sockMngObj2: hospital detail, then the notice, then the allowed types.
 * Each response arrives in oLsner2 with its request code, and some responses start the next
 * request. The allowed-type string is stored as "sign" in SaveDataGlobal and decides which of the
 * four buttons show, both after the type response and in onResume. A button tap checks agreement,
 * then either queries a doctor list when fromWhere is "3" and opens the doctor schedule, or stores
 * its own sign digit and opens the screen nextActivity picks.
 */
package com.zalroro.hrcloudsp.activity.medicalwisdom;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalroro.hrcloudsp.activity.base.BaseActivity;
import com.zalroro.hrcloudsp.baoji.R;
import com.zalroro.hrcloudsp.common.AsyncTaskManager2;
import com.zalroro.hrcloudsp.common.AsyncTaskPost;
import com.zalroro.hrcloudsp.common.JsonUtil;
import com.zalroro.hrcloudsp.common.LogUtil;
import com.zalroro.hrcloudsp.common.ProcessDlgAction;
import com.zalroro.hrcloudsp.common.StringUtil;
import com.zalroro.hrcloudsp.data.RamDataGrobal;
import com.zalroro.hrcloudsp.data.SaveDataGlobal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YuyueNoticeActivity extends BaseActivity {
	private String fromWhere = null;
	private CheckBox tb = null;
	private Button current = null;
	private Button future = null;
	private Button real_time_registration = null;
	private Button make_an_appointment = null;
	private ImageView imageView = null;
	private LinearLayout agree_lay;
	private TextView txt_tips = null;
	private ScrollView sv = null;
	private WebView wv = null;
	private WebView wv2 = null;
	private static final String TAG = "herenit";
	static final String mimeType = "text/html";
	static final String encoding = "utf-8";
	/**
	 * Full notice HTML, written by the notice reply or by the cached path in onCreate, and read by
	 * the checkbox listener, which shows it whole in wv2 or cut to 250 characters in wv.
	 */
	String noticeInfo = "";
	private final ProcessDlgAction processObj = new ProcessDlgAction();
	protected AsyncTaskManager2 sockMngObj2 = new AsyncTaskManager2();
	/**
	 * Request codes sent with each async call and handed back as iCode, which is how oLsner2 tells
	 * replies apart; the notice and type requests share funcode 100105 and differ only here and in
	 * paramCode.
	 */
	private static final int GAIN_YUYUEINFO = 0;
	private static final int GET_TYPE = 1;
	private static final int GET_HOSDETAIL = 2;
	private static final int QUERY_DOCTOR_LIST = 3;
	private static final int QUERY_DOCTOR_LIST1 = 4;
	private static final int QUERY_DOCTOR_LIST2 = 5;
	private String warmRemind;
	private int index = 0;

	/**
	 * Each branch acts only when the reply parses and its "code" field is "0"; otherwise that
	 * step's work is skipped.
	 */
	AsyncTaskPost.onDataRecvListener2 oLsner2 = new AsyncTaskPost.onDataRecvListener2() {

		public void onDataRecv(final String paramJSON, final int iCode) {
			JSONObject jsonObj = JsonUtil.convertJsonObj(paramJSON);
			if (iCode == GAIN_YUYUEINFO) {
				if (jsonObj != null
						&& "0".equals(JsonUtil.getStr(jsonObj, "code"))) {
					JSONObject data = JsonUtil.getJsonObj(jsonObj, "data");
					RamDataGrobal.initYuYueInfo(data);

					noticeInfo = JsonUtil.getStr(data, "paramValue");
					
					if (StringUtil.isNotEmpty(noticeInfo)) {
						// The preview shows only the first 250 characters of the HTML: a
						// 400-character notice loads characters 0 to 249 here, and the full text
						// appears only in wv2 when the checkbox is ticked.
						if (noticeInfo.length() > 250) {
							wv.loadDataWithBaseURL(null,
									noticeInfo.substring(0, 250), mimeType,
									encoding, null);
						} else {
							wv.loadDataWithBaseURL(null, noticeInfo, mimeType,
									encoding, null);
						}
					}
				}
				// This call sits outside the success check, so the type request is sent even when
				// the notice reply failed or was empty.
				getyuYuType();
			} else if (iCode == GET_TYPE) {
				if (jsonObj != null
						&& "0".equals(JsonUtil.getStr(jsonObj, "code"))) {
					JSONObject data = JsonUtil.getJsonObj(jsonObj, "data");
					String paramValue = JsonUtil.getStr(data, "paramValue");
					String paramRange = JsonUtil.getStr(data, "paramRange");
					if (StringUtil.isNotEmpty(paramValue)) {
						// Stored as "sign" so onResume can redo the button visibility; for example
						// "12" shows future and current and hides real-time and appointment.
						SaveDataGlobal.putString("sign", paramValue);//标注预约类别
						if (paramValue.contains("1")) {//未来排班
							setViewVisiableBySynchronization(future);
						} else {
							setViewGoneBySynchronization(future);
						}
						if (paramValue.contains("2")) {//当前排班
							setViewVisiableBySynchronization(current);
						} else {
							setViewGoneBySynchronization(current);
						}
						if (paramValue.contains("3")) {//实时挂号
							setViewVisiableBySynchronization(real_time_registration);
						} else {
							setViewGoneBySynchronization(real_time_registration);
						}
						if (paramValue.contains("4")) {//预约挂号
							setViewVisiableBySynchronization(make_an_appointment);
						} else {
							setViewGoneBySynchronization(make_an_appointment);
						}
					}
				}
			}
			if (iCode == GET_HOSDETAIL) {
				if (jsonObj != null
						&& "0".equals(JsonUtil.getStr(jsonObj, "code"))) {
					JSONObject data = JsonUtil.getJsonObj(jsonObj, "data");
					if (data != null) {
						// The hospital info is cached under the hosId stored before this reply,
						// and that hosId is then replaced by the one the reply carries; onCreate
						// later looks the cache up by the stored hosId.
						RamDataGrobal.initHospitalInfo(data,
								SaveDataGlobal.getString("hosId", null));
						if (data != null) {
							String hosid = JsonUtil.getStr(data, "hosId");
							String hosname = JsonUtil.getStr(data, "hosName");
							SaveDataGlobal.putString("hosId", hosid);
							SaveDataGlobal.putString("hosName", hosname);

							warmRemind = JsonUtil.getStr(data, "warmRemind");
							txt_tips.setText(warmRemind);
						}
						// The notice request goes out only after a successful detail reply with
						// data, so a failed detail reply stops the chain here.
						getyuYuNotice();
					}
				}
			}
			if (iCode == QUERY_DOCTOR_LIST) {
				if (jsonObj != null
						&& "0".equals(JsonUtil.getStr(jsonObj, "code"))) {
					JSONObject data = JsonUtil.getJsonObj(jsonObj, "data");
					if (data != null) {

						JSONArray array = JsonUtil
								.convertJsonArry(data, "dataList");
						JSONObject obj;
						try {
							// Fetching entry 0 checks that the list has an entry: on an empty list
							// org.json throws JSONException, which is caught below, and no screen
							// opens.
							obj = array.getJSONObject(0);
							Intent intent = new Intent(YuyueNoticeActivity.this,
									DoctorSchemeAndMemo.class);
							// All extras come from the intent that opened this activity, not from
							// the reply; "pltHosId" carries the incoming "schId".
							intent.putExtra("deptid", getIntent()
									.getStringExtra("hisDepartmentId"));
							intent.putExtra("docId",
									getIntent().getStringExtra("docId"));
							intent.putExtra("docName", getIntent()
									.getStringExtra("docName"));
							intent.putExtra("pltHosId",
									getIntent().getStringExtra("schId"));
							intent.putExtra("categor",
									getIntent().getStringExtra("categor"));
							intent.putExtra("flag", "1");// 类别选择
							startActivity(intent);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}
			// Same handling as QUERY_DOCTOR_LIST; the current-schedule and appointment buttons
			// both send this code.
			if (iCode == QUERY_DOCTOR_LIST1) {
				if (jsonObj != null
						&& "0".equals(JsonUtil.getStr(jsonObj, "code"))) {
					JSONObject data = JsonUtil.getJsonObj(jsonObj, "data");
					if (data != null) {

						JSONArray array = JsonUtil
								.convertJsonArry(data, "dataList");
						JSONObject obj;
						try {
							obj = array.getJSONObject(0);
							Intent intent = new Intent(YuyueNoticeActivity.this,
									DoctorSchemeAndMemo.class);
							intent.putExtra("deptid", getIntent()
									.getStringExtra("hisDepartmentId"));
							intent.putExtra("docId",
									getIntent().getStringExtra("docId"));
							intent.putExtra("docName", getIntent()
									.getStringExtra("docName"));
							intent.putExtra("pltHosId",
									getIntent().getStringExtra("schId"));
							intent.putExtra("categor",
									getIntent().getStringExtra("categor"));
							intent.putExtra("flag", "1");// 类别选择
							startActivity(intent);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}
			// Same handling again, sent by the real-time registration button.
			if (iCode == QUERY_DOCTOR_LIST2) {
				if (jsonObj != null
						&& "0".equals(JsonUtil.getStr(jsonObj, "code"))) {
					JSONObject data = JsonUtil.getJsonObj(jsonObj, "data");
					if (data != null) {

						JSONArray array = JsonUtil
								.convertJsonArry(data, "dataList");
						JSONObject obj;
						try {
							obj = array.getJSONObject(0);
							Intent intent = new Intent(YuyueNoticeActivity.this,
									DoctorSchemeAndMemo.class);
							intent.putExtra("deptid", getIntent()
									.getStringExtra("hisDepartmentId"));
							intent.putExtra("docId",
									getIntent().getStringExtra("docId"));
							intent.putExtra("docName", getIntent()
									.getStringExtra("docName"));
							intent.putExtra("pltHosId",
									getIntent().getStringExtra("schId"));
							intent.putExtra("categor",
									getIntent().getStringExtra("categor"));
							intent.putExtra("flag", "1");// 类别选择
							startActivity(intent);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}
			// Runs after every reply, whatever its code or outcome.
			processObj.dismissDialog();
		}
	};
	/**
	 * Cancelling the progress dialog cancels the task running in sockMngObj2 and closes the
	 * dialog.
	 */
	private final ProcessDlgAction.onProcessDialogListener cLsner = new ProcessDlgAction.onProcessDialogListener() {
		public void onCancelled() {
			sockMngObj2.cancelAsyncTask();
			processObj.dismissDialog();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yuyuenotice);
		this.setTitle("手机挂号");
		initView();
		agree_lay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The tag holds the agreement state that isAccept reads; the image only mirrors
				// it.
				if (v.getTag().equals("un_choose")) {
					v.setTag("choose");
					imageView.setBackgroundResource(R.drawable.agree);
				} else {
					v.setTag("un_choose");
					imageView.setBackgroundResource(R.drawable.un_agree);
				}
			}
		});
		WebSettings ws = wv.getSettings();
		// Only the preview view gets single-column layout; wv2 keeps its default settings.
		ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		
		/*
		 * 挂号按钮状态的变化来源
		 */
		fromWhere = getIntent().getStringExtra("fromWhere");
		// The doctor's schedule filters by these: a doctor chosen directly keeps the category his
		// route hands on, or none; the department lists store their doctor's before it opens.
		SaveDataGlobal.putString("categor", getIntent().getStringExtra("categor"));
		SaveDataGlobal.putString("docFlag", "1");

		// A stored hosId with its cached detail means the hospital detail was already loaded.
		// Otherwise the detail is fetched first, and its response stores hosId before the notice
		// is requested.
		if (StringUtil.isNotEmpty(SaveDataGlobal.getString("hosId", null))
				&& RamDataGrobal.getHospitalInfo(SaveDataGlobal.getString("hosId", null)) != null) {// 此数据不为空，说明已保存过，不然使用SharedPreferences存储一次数据
			// This local shadows the current button field inside this block.
			long current = System.currentTimeMillis();		//当前时间毫秒数
			long local = SaveDataGlobal.getLong("modifyTime", 0);

			// 216000 ms is 216 seconds; once more time than that has passed since the stored
			// modifyTime, the notice is fetched again. With no modifyTime stored, the default 0
			// makes the gap the whole clock value, so it refetches.
			if (current - local > 216000L) {
				getyuYuNotice();
			} else {
				// Inside the window, the cached notice is shown and only the types are requested;
				// with no cached notice it falls back to requesting it.
				JSONObject data = RamDataGrobal.getYuYueInfo();
				if (data != null) {
					noticeInfo = JsonUtil.getStr(data, "paramValue");
					if (noticeInfo.length() > 250) {
						wv.loadDataWithBaseURL(null, noticeInfo.substring(0, 250),
								mimeType, encoding, null);
					} else {
						wv.loadDataWithBaseURL(null, noticeInfo, mimeType, encoding,
								null);
					}
					getyuYuType();
				} else {
					getyuYuNotice();
				}
			}

		} else {
			findHosDetail();
		}

		// Ticking shows the full notice in wv2; unticking goes back to the 250-character preview
		// in wv.
		tb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					wv2.setVisibility(android.view.View.VISIBLE);
					wv.setVisibility(android.view.View.GONE);
					wv2.loadDataWithBaseURL(null, noticeInfo, mimeType,
							encoding, null);
				} else {
					wv.setVisibility(android.view.View.VISIBLE);
					wv2.setVisibility(android.view.View.GONE);
					if (StringUtil.isNotEmpty(noticeInfo)) {
						if (noticeInfo.length() > 250) {
							wv.loadDataWithBaseURL(null,
									noticeInfo.substring(0, 250), mimeType,
									encoding, null);
						} else {
							wv.loadDataWithBaseURL(null, noticeInfo, mimeType,
									encoding, null);
						}
					}
				}
			}
		});
		current.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isAccept()) {
					// With fromWhere "3", each button sends its own funcode (current 100703,
					// future 100701, real-time 100705, appointment 100716) and the reply opens the
					// doctor schedule; other routes store the button's sign digit for
					// nextActivity.
					if (("3").equals(fromWhere)) {
						setParams("100703", QUERY_DOCTOR_LIST1);
					} else {
						// Overwrites the allowed-type string with one digit, so when the user
						// comes back, onResume shows only this button.
						SaveDataGlobal.putString("sign", "2");
						startActivity(nextActivity(fromWhere));
					}
				}
			}
		});
		future.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isAccept()) {
					if (("3").equals(fromWhere)) {
						setParams("100701", QUERY_DOCTOR_LIST);
					} else {
						SaveDataGlobal.putString("sign", "1");
						startActivity(nextActivity(fromWhere));
					}
				}
			}
		});
		real_time_registration.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isAccept()) {
					if (("3").equals(fromWhere)) {
						setParams("100705", QUERY_DOCTOR_LIST2);
					} else {
						SaveDataGlobal.putString("sign", "3");
						startActivity(nextActivity(fromWhere));
					}
				}
			}
		});
		make_an_appointment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isAccept()) {
					if (("3").equals(fromWhere)) {
						setParams("100716", QUERY_DOCTOR_LIST1);
					} else {
						SaveDataGlobal.putString("sign", "4");
						startActivity(nextActivity(fromWhere));
					}
				}
			}
		});
		
		//返回
		iv_backtitle = (Button) findViewById(R.id.iv_backtitle);
		iv_backtitle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Only the exact tag "un_choose" blocks with an alert; any other tag value passes.
	 */
	public boolean isAccept() {
		boolean accept = false;
		if (("un_choose").equals(agree_lay.getTag())) {
			alertMyDialog("您必须同意相关声明");
			accept = false;
		} else {
			accept = true;
		}
		return accept;
	}

	/**
	 * deptId comes from the stored "deptid", sent as empty when none is stored; code picks which
	 * doctor-list branch in oLsner2 handles the reply.
	 */
	public void setParams(String funcode, int code) {
		JSONObject paramJSON = new JSONObject();
		try {
			paramJSON.put("hosId", SaveDataGlobal.getString("hosId", null));
			paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", null));
			paramJSON.put("deptId", SaveDataGlobal.getString("deptid", ""));
			processObj.showDialog(YuyueNoticeActivity.this, "正在查询医生列表中...",
					cLsner);
			sockMngObj2.startAsyncTask(funcode, paramJSON.toString(),
					SaveDataGlobal.getString("token", ""), oLsner2, code);
		} catch (JSONException e) {
		}
	}

	/**
	 * 查询医院详情
	 */
	private void findHosDetail() {
		// Asks for hospital detail with funcode 100501 and the stored hosId, sent as empty when
		// none is stored; a successful reply starts the notice request.
		JSONObject paramJSON = new JSONObject();
		try {
			paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", ""));
			paramJSON.put("mapType", "1");
			paramJSON.put("hosId", SaveDataGlobal.getString("hosId", ""));
			processObj.showDialog(this, "正在查询中...", cLsner);
			sockMngObj2.startAsyncTask("100501", paramJSON.toString(),
					SaveDataGlobal.getString("token", null), oLsner2,
					GET_HOSDETAIL);
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
		}

	}

	/**
	 * 跳转到下一个页面
	 */
	private Intent nextActivity(String fromWhere) {
		// Stays null when fromWhere matches none of the routes below, or for "2" and "area" when
		// sign is not one of 1 to 4.
		Class<?> destinationClass = null;
		Intent intent = new Intent();
		if (TextUtils.isEmpty(fromWhere)) {
			// The empty route starts from department selection, so any stored department is
			// cleared first.
			SaveDataGlobal.putString("deptid", null);
			SaveDataGlobal.putString("departName", null);
			destinationClass = SelectDeptBySingleHosActivity.class;
		} else {
			if (("doctor").equals(fromWhere)) {
				destinationClass = DoctorSchemeAndMemo.class;
				intent.putExtra("docId", getIntent().getStringExtra("docId"));
				intent.putExtra("docName",
						getIntent().getStringExtra("docName"));
				intent.putExtra("fromWhere", "collectionPage");
			}
			if (("specialDoc").equals(fromWhere)) {
				destinationClass = DoctorSchemeAndMemo.class;
				intent.putExtra("docId", getIntent().getStringExtra("docId"));
				intent.putExtra("docName",
						getIntent().getStringExtra("docName"));
				intent.putExtra("fromWhere", "collectionPage");
			}
			// Route "1" opens the same schedule as "doctor" but without the collectionPage marker.
			if (("1").equals(fromWhere)) {
				destinationClass = DoctorSchemeAndMemo.class;
				intent.putExtra("docId", getIntent().getStringExtra("docId"));
				intent.putExtra("docName",
						getIntent().getStringExtra("docName"));
			}
			// sign "1" to "4" each pick a schedule screen here, for "2" and for "area".
			if (("2").equals(fromWhere)) {
				// Example: tapping future stored "1", which lands on FutureScheduleActivity.
				if (("1").equals(SaveDataGlobal.getString("sign", null))) {
					destinationClass = FutureScheduleActivity.class;
				}
				if (("2").equals(SaveDataGlobal.getString("sign", null))) {
					destinationClass = CurrentScheduleActivity.class;
				}
				if (("3").equals(SaveDataGlobal.getString("sign", null))) {
					destinationClass = RealTimeRegistrationActivity.class;
				}
				if (("4").equals(SaveDataGlobal.getString("sign", null))) {
					destinationClass = AppointmentScheduleActivity.class;
				}
			}
			// fromWhere is not empty in this branch, so this call cannot meet null.
			if (fromWhere.equals("area")) {
				if (("1").equals(SaveDataGlobal.getString("sign", null))) {
					destinationClass = FutureScheduleActivity.class;
				}
				if (("2").equals(SaveDataGlobal.getString("sign", null))) {
					destinationClass = CurrentScheduleActivity.class;
				}
				if (("3").equals(SaveDataGlobal.getString("sign", null))) {
					destinationClass = RealTimeRegistrationActivity.class;
				}
				if (("4").equals(SaveDataGlobal.getString("sign", null))) {
					destinationClass = AppointmentScheduleActivity.class;
				}
			}
		}
		intent.setClass(this, destinationClass);
		return intent;
	}

	private void initView() {
		tb = (CheckBox) findViewById(R.id.togglebutton);
		current = (Button) findViewById(R.id.now);
		future = (Button) findViewById(R.id.future);
		real_time_registration = (Button) findViewById(R.id.real_time_registration);
		make_an_appointment = (Button) findViewById(R.id.make_an_appointment);

		imageView = (ImageView) findViewById(R.id.iv_agree);
		agree_lay = (LinearLayout) findViewById(R.id.agree_lay);
		txt_tips = (TextView) findViewById(R.id.txt_tips);
		wv = (WebView) findViewById(R.id.notice_webview);
		wv.getSettings().setJavaScriptEnabled(true);
		wv2 = (WebView) findViewById(R.id.notice_webview2);
		sv = (ScrollView) findViewById(R.id.yuyue_scroll);
	}

	/**
	 * onCreate passes a String title, which Java resolves to the CharSequence overload, so this
	 * int version is not the one called there.
	 */
	public void setTitle(final int title_id) {
		tv_titlebar = (TextView) findViewById(R.id.tv_titlebar);
		btn_more = (Button) findViewById(R.id.btn_more);
		tv_titlebar.setText(title_id);
		btn_more.setVisibility(View.GONE);
	}

	/**
	 * 获得预约类型
	 */
	private void getyuYuType() {
		// Asks for HOS_RESERVATION_TYPE; the reply, tagged GET_TYPE, stores sign and sets the
		// buttons.
		JSONObject paramJson = new JSONObject();
		try {
			paramJson.put("sysCode", SaveDataGlobal.getString("sysCode", ""));
			paramJson.put("hosId", SaveDataGlobal.getString("hosId", ""));
			paramJson.put("paramCode", "HOS_RESERVATION_TYPE");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		processObj.showDialog(YuyueNoticeActivity.this, "正在查询中", cLsner);
		sockMngObj2.startAsyncTask("100105", paramJson.toString(),
				SaveDataGlobal.getString("token", null), oLsner2, GET_TYPE);
	}

	/**
	 * 获得预约声明
	 */
	private void getyuYuNotice() {
		// Same funcode as getyuYuType but for HOS_RESERVATION_PROTOCL; its reply shows the notice
		// and then asks for the types.
		JSONObject paramJson = new JSONObject();
		try {
			paramJson.put("sysCode", SaveDataGlobal.getString("sysCode", ""));
			paramJson.put("hosId", SaveDataGlobal.getString("hosId", ""));
			paramJson.put("paramCode", "HOS_RESERVATION_PROTOCL");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		processObj.showDialog(YuyueNoticeActivity.this, "正在查询中", cLsner);
		sockMngObj2.startAsyncTask("100105", paramJson.toString(),
				SaveDataGlobal.getString("token", null), oLsner2,
				GAIN_YUYUEINFO);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// setChecked fires the checkbox listener only when the state changes, so a ticked box goes
		// back to the preview.
		tb.setChecked(false);
		// Reapplies button visibility from the stored sign each time the screen returns, using the
		// same digit rules as the type reply.
		String paramValue = SaveDataGlobal.getString("sign", null);
		if (StringUtil.isNotEmpty(paramValue)) {
			if (paramValue.contains("2")) {// 当前排班
				setViewVisiableBySynchronization(current);
			} else {
				setViewGoneBySynchronization(current);
			}
			if (paramValue.contains("1")) {// 未来排班
				setViewVisiableBySynchronization(future);
			} else {
				setViewGoneBySynchronization(future);
			}
			if (paramValue.contains("3")) {// 实时挂号
				setViewVisiableBySynchronization(real_time_registration);
			} else {
				setViewGoneBySynchronization(real_time_registration);
			}
			if (paramValue.contains("4")) {// 预约挂号
				setViewVisiableBySynchronization(make_an_appointment);
			} else {
				setViewGoneBySynchronization(make_an_appointment);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result with request code 46 and result code 1 clears the stored sign and closes this
		// screen as well.
		if (requestCode == 46 && resultCode == 1) {
			SaveDataGlobal.putString("sign", null);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
