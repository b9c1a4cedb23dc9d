/*
 * Shows one doctor's details and schedule and lets the user bookmark the doctor or pick a booking
 * slot. On creation it reads the doctor and hospital keys from SaveDataGlobal and sends the
 * doctor-info request. The shared oLsner callback caches and shows that reply, then sends the
 * schedule request, whose reply fillData turns into an intro page plus an AmPmAdapter grid. The
 * refresh button clears the lists and sends only the schedule request again. Tapping a grid slot
 * stores the booking fields and opens the login or confirm screen, and onActivityResult passes
 * result codes 1 and 9 back to the caller.
 */
package com.zalroro.hrcloudsp.activity.medicalwisdom;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalroro.hrcloudsp.activity.base.BaseActivity;
import com.zalroro.hrcloudsp.activity.personalcenter.LoginActivity;
import com.zalroro.hrcloudsp.adapter.AmPmAdapter;
import com.zalroro.hrcloudsp.adapter.SchemeTimeAdapter;
import com.zalroro.hrcloudsp.baoji.R;
import com.zalroro.hrcloudsp.common.AccountUtil;
import com.zalroro.hrcloudsp.common.AsyncTaskManager2;
import com.zalroro.hrcloudsp.common.AsyncTaskPost;
import com.zalroro.hrcloudsp.common.AsyncThreadGetImage;
import com.zalroro.hrcloudsp.common.DateAction;
import com.zalroro.hrcloudsp.common.DaysAction;
import com.zalroro.hrcloudsp.common.FileAction;
import com.zalroro.hrcloudsp.common.JsonUtil;
import com.zalroro.hrcloudsp.common.LogUtil;
import com.zalroro.hrcloudsp.common.NetworkUtil;
import com.zalroro.hrcloudsp.common.ProcessDlgAction;
import com.zalroro.hrcloudsp.common.SetImageGrobal;
import com.zalroro.hrcloudsp.common.StringUtil;
import com.zalroro.hrcloudsp.common.WidgetTools;
import com.zalroro.hrcloudsp.data.RamDataGrobal;
import com.zalroro.hrcloudsp.data.SaveDataGlobal;
import com.zalroro.hrcloudsp.data.SchemeInfo;
import com.zalroro.hrcloudsp.data.SchemeTimeInfo;
import com.zalroro.hrcloudsp.view.MyHorizontalScrollView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity owns every list and view field below; all of them are read and written on the
 * callbacks that AsyncTaskManager2 delivers to oLsner.
 */
public class DoctorSchemeAndMemo extends BaseActivity{
	/**
	 * Cache key for the schedule reply: queryDoctorScheme clears tempDir + this name, and fillData
	 * stores the reply under this name.
	 */
	private static final String SCHEME = "scheme.dat";
	/**
	 * Request codes are passed to startAsyncTask and come back as iCode in oLsner, which picks its
	 * branch by them; each must stay distinct.
	 */
	private static final int QUERY_DOCTOR_INFO = 1;
	private static final int QUERY_DOCTOR_SCHEME = 2;
	private static final int GET_ORDERTIMES = 4;
	private static final int SAVE_COLLECT = 5;
	private static final int CANCEL_COLLECT = 6;

	private ViewPager vp_viewpager = null;
	private ArrayList<View> pageViews = null; 
	private TextView doctor_name = null; 
	private ImageView doctor_img = null;
	private TextView doctor_grade = null;
	private TextView hospital = null;
	private ListView am_pm_list;
	private Button save_doctor;

	private final ProcessDlgAction processObj = new ProcessDlgAction();
	protected AsyncTaskManager2 sockMngObj = new AsyncTaskManager2();
	GuidePageAdapter guidePageAdapter;
	/**
	 * Page index in vp_viewpager. Page 0 is the doctor intro page, and the GET_ORDERTIMES branch
	 * reads schemeList entry currentPage - 1 for the current page.
	 */
	private int currentPage = 0;
	private String docId = null;
	private String docName = null;
	private String schemId = null;
	private String pass_categor = null;
	private String flag = null;
	private SchemeTimeAdapter schemeTimeAdapter = null;
	/**
	 * Schedule entries kept after the categor filter in fillData, in reply order; cleared before
	 * each refresh.
	 */
	private final ArrayList<SchemeInfo> schemeList = new ArrayList<SchemeInfo>();
	/**
	 * Grid model for AmPmAdapter: rows entries, each a map keyed "row_col" with columns 0..columns
	 * inclusive (9 keys). Row 0 holds the date header, row 1 morning and row 2 afternoon entries.
	 */
	private final ArrayList<HashMap<String, Object>> dataList = new ArrayList<HashMap<String, Object>>();
	/**
	 * Number of date columns filled in row 0 (1..8); column 0 keys exist but are left null by the
	 * filling loops.
	 */
	private final int columns = 8;
	private final int rows = 3;
	/**
	 * Start date for column placement, set by fillDate; stays "" until fillDate gets a non-empty
	 * date.
	 */
	private String beginYmd = "";
	/**
	 * "0" means the doctor is already bookmarked, so the button offers cancel; anything else
	 * non-empty offers add, and null or empty leaves the button as it is in onResume.
	 */
	private String isCollect;
	private String fromWhere;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.doctor_scheme_memo);

		btn_more = (Button) findViewById(R.id.btn_more);
		setViewVisiableBySynchronization(btn_more);

		iv_backtitle = (Button) findViewById(R.id.iv_backtitle);

		// initView must run before getData because getData writes into doctor_name and hospital
		// and clears pageViews, which initView creates.
		initView();
		docId = SaveDataGlobal.getString("docId", null);
		schemId = SaveDataGlobal.getString("schemeId", null);
		flag = SaveDataGlobal.getString("docFlag", null);
		docName = SaveDataGlobal.getString("doctorname", null);
		pass_categor = SaveDataGlobal.getString("categor", null);
		getData();


		save_doctor.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!isLogin()) {// 未登录
					SaveDataGlobal.putString("0000", "0006");
					Intent intent = new Intent(DoctorSchemeAndMemo.this, LoginActivity.class);
					intent.putExtra("fromWhere", fromWhere);
					startActivity(intent);
				} else {// 已登录收藏功能
					
					// The tag is set from the doctor info response or in onResume; "add" sends a
					// collect request, "cancel" sends a cancel, and no tag yet sends nothing.
					if ("add".equals(save_doctor.getTag())) {
						collectDoc();
					}else if ("cancel".equals(save_doctor.getTag())){
						cancelCollect();
					}
				}

			}
		});
		
		btn_more.setBackgroundResource(R.drawable.title_refresh_select);
		btn_more.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Emptying pageViews before notifyDataSetChanged makes the pager drop every page,
				// so fillData can rebuild from scratch; the doctor info itself is not fetched
				// again.
				pageViews.clear();
				dataList.clear();
				schemeList.clear();
				guidePageAdapter.notifyDataSetChanged();
				queryDoctorScheme();
			}
		});
	}
	
	// 添加收藏
	private void collectDoc() {
		// Sends request 100601 with collectType "2" for docId; it does nothing when docId is
		// empty, and JSON errors are swallowed without showing a dialog.
		if (!NetworkUtil.checkNetworkAvailable(DoctorSchemeAndMemo.this)) {
			showToast(getString(R.string.no_network));
		} else if(!TextUtils.isEmpty(docId)) {

			try {
				JSONObject paramJSON = new JSONObject();
				paramJSON.put("sysCode",
						SaveDataGlobal.getString("sysCode", null));
				paramJSON.put("psnId",
						SaveDataGlobal.getString("psnId", null));
				paramJSON.put("collectContent", docId);
				paramJSON.put("collectType","2");
				processObj.showDialog(DoctorSchemeAndMemo.this, "正在添加收藏中...",
						cLsner);
				sockMngObj.startAsyncTask("100601", paramJSON.toString(),
						SaveDataGlobal.getString("token", ""),
						oLsner, SAVE_COLLECT);
 			} catch (JSONException e) {
			}
		}
	}

	// 取消收藏
	private void cancelCollect() {
		// Sends request 100604 with the same parameters as collectDoc; oLsner's CANCEL_COLLECT
		// branch switches the button back to add on code "0".
		if (!NetworkUtil.checkNetworkAvailable(DoctorSchemeAndMemo.this)) {
			showToast(getString(R.string.no_network));
		} else {
			try {
				JSONObject paramJSON = new JSONObject();
				paramJSON.put("sysCode",
						SaveDataGlobal.getString("sysCode", null));
				paramJSON.put("psnId",
						SaveDataGlobal.getString("psnId", null));
				paramJSON.put("collectContent", docId);
				paramJSON.put("collectType","2");
				processObj.showDialog(DoctorSchemeAndMemo.this, "正在取消收藏中...",
						cLsner);
				sockMngObj.startAsyncTask("100604", paramJSON.toString(),
						SaveDataGlobal.getString("token", null),
						oLsner, CANCEL_COLLECT);
			} catch (JSONException e) {
			}
		}
	}
	
	private void initView(){
		{
			save_doctor = (Button) findViewById(R.id.save_doctor);
			vp_viewpager = (ViewPager) findViewById(R.id.vp_viewpager);
			doctor_name = (TextView) findViewById(R.id.doctor_name);
			doctor_img = (ImageView) findViewById(R.id.doctor_img);
			doctor_grade = (TextView) findViewById(R.id.doctor_grade);
			hospital = (TextView) findViewById(R.id.hospital);
		}
		
		// The pager adapter reads pageViews directly, so the list must exist before setAdapter and
		// later changes need notifyDataSetChanged.
		schemeTimeAdapter = new SchemeTimeAdapter(this);
		pageViews = new ArrayList<View>();
		guidePageAdapter = new GuidePageAdapter();
		vp_viewpager.setAdapter(guidePageAdapter);
	}
	
	private String getCustomDocId() {
		// Cache key for the doctor-info reply, built from hosId and docId; for hosId "12" and
		// docId "34" it is "h12d34.dat". oLsner stores under it and fillData reads it back.
		return "h"+ SaveDataGlobal.getString("hosId", null)
				+ "d" + docId + ".dat";
	}


	@Override
	protected void onResume() {
		super.onResume();
		// fromWhere is read again on every resume and forwarded to LoginActivity and AmPmAdapter.
		fromWhere = getIntent().getStringExtra("fromWhere");
		// The outer if has no braces, so the button is only restyled when isCollect is non-empty;
		// "0" gives cancel, any other value add.
		if(StringUtil.isNotEmpty(isCollect))
			if("0".equals(isCollect)){
				save_doctor.setBackgroundResource(R.drawable.cancel_collection);
				save_doctor.setTag("cancel");
			}else{
				save_doctor.setBackgroundResource(R.drawable.add_collection);
				save_doctor.setTag("add");
			}
		
	}

	/**
	 * Clears the three lists, shows the stored name at once and sends the info request; the
	 * schedule request follows only from the info reply.
	 */
	private void getData() {
		pageViews.clear();
		dataList.clear();
		schemeList.clear();

		setTitle("预约医生");
		doctor_name.setText(docName);
		sendQueryDoctorInfo();
		hospital.setText(SaveDataGlobal.getString("hosName", ""));

	}


	@Override
	public void setTitle(String title) {
		super.setTitle(title);

		setViewVisiableBySynchronization(btn_more);

		// Back from a schedule page (currentPage > 0) returns to the intro page; back on page 0
		// closes the activity.
		iv_backtitle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (currentPage > 0) {
					currentPage = 0;
					vp_viewpager.setCurrentItem(0);
				} else {
					finish();
				}
			}
		});
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	private void sendQueryDoctorInfo() {

		// Request 100507 answers with code QUERY_DOCTOR_INFO; psnId defaults to "" while hosId and
		// sysCode default to null.
		JSONObject paramJSON = new JSONObject();
		try {
			paramJSON.put("hosId",
					SaveDataGlobal.getString("hosId", null));
			paramJSON.put("docId", docId);
			paramJSON.put("psnId",
					SaveDataGlobal.getString("psnId", ""));
			paramJSON.put("sysCode",
					SaveDataGlobal.getString("sysCode", null));
			processObj.showDialog(this, "正在查询医生详情中...", cLsner);
			sockMngObj.startAsyncTask("100507",
					paramJSON.toString() ,SaveDataGlobal.getString("token", null),
					oLsner, QUERY_DOCTOR_INFO);
		} catch (JSONException e) {
		}
	}

	private void queryDoctorScheme() {
		// The old schedule cache file and its RAM entry under tempDir + SCHEME are removed before
		// the new request is sent.
		String tempDir = RamDataGrobal.getTmpDir();
		FileAction.deleteDir(tempDir + SCHEME, true);
		RamDataGrobal.setJSONObject(tempDir + SCHEME, null);

		JSONObject paramJSON = new JSONObject();
		String sign = SaveDataGlobal.getString("sign", null);
		String funcode="";
		try {
			// The function code depends on the stored sign: "2" gives 100704, "1" gives 100702,
			// "4" gives 100717, and any other value, null included, gives 100706.
			paramJSON.put("docId", docId);
			// 按单据类型选择排班查询接口
			if ("2".equals(sign)) {
				funcode = "100704";
		
			}else if("1".equals(sign)){
				funcode = "100702";
			}else if("4".equals(sign)){
				funcode = "100717";
			}else{
				funcode = "100706";
			} 

			// The same sign is sent as resType, so a null sign is put as a null value.
			paramJSON.put("resType", sign);
			paramJSON.put("hosId",
					SaveDataGlobal.getString("hosId", null));
			paramJSON.put("sysCode",
					SaveDataGlobal.getString("sysCode", ""));
			processObj.showDialog(this, "正在查询医生排班中...", cLsner);
			sockMngObj.startAsyncTask(funcode, paramJSON.toString(),
					SaveDataGlobal.getString("token", ""),
					oLsner, QUERY_DOCTOR_SCHEME);
		} catch (JSONException e) {
		}
	}

	private void showDoctorInfo(JSONObject jsonObj) {
		// Reads the "data" object; with no data the views and the bookmark button keep their
		// current state.
		JSONObject doctor = JsonUtil.getJsonObj(jsonObj, "data");
		if (doctor != null) {
			String docname = JsonUtil.getStr(doctor, "docName");
			if (StringUtil.isNotEmpty(docname)) {
				doctor_name.setText(docname);
				SaveDataGlobal.putString("doctorname", docname);
			}
			String docPhoto = JsonUtil.getStr(doctor, "docPhoto");
			SetImageGrobal.setImage(doctor_img, docPhoto,
					RamDataGrobal.getDownloadDir(),R.drawable.iv_doctor_img);
			String docTitle = JsonUtil.getStr(doctor, "docTitle");
			String docSex = JsonUtil.getStr(doctor, "docSex");
			isCollect = JsonUtil.getStr(doctor, "isCollect");
			// Sets both the icon and the tag that the save_doctor click listener tests.
			if ("0".equals(isCollect)) {
				save_doctor.setBackgroundResource(R.drawable.cancel_collection);
				save_doctor.setTag("cancel");
			}else {
				save_doctor.setBackgroundResource(R.drawable.add_collection);
				save_doctor.setTag("add");
			}
			SaveDataGlobal.putString("doctorTitle", docTitle);
			// Grade text: title, two spaces and sex when both exist; sex alone when the title is
			// empty; otherwise the title as is.
			if (!TextUtils.isEmpty(docSex)) {
				if (TextUtils.isEmpty(docTitle)) {
					doctor_grade.setText(docSex);
				}else{
					doctor_grade.setText(docTitle + "  " + docSex);
				}
			} else {
				doctor_grade.setText(docTitle);
			}
		}
	}

	/**
	 * Fills the intro texts of page 0 from cached doctor info: "intro" into tv and "goodat" into
	 * tv2.
	 */
	private void showDoctorInfo2(JSONObject jsonObj , TextView tv , TextView tv2) {
		JSONObject data = JsonUtil.getJsonObj(jsonObj, "data");
		if (data != null) {
			String docDescStr = JsonUtil.getStr(data, "intro");
			String docGood = JsonUtil.getStr(data, "goodat");
			// Null, empty or whitespace-only intro shows the 暂无 placeholder; goodat is only
			// checked for null or empty.
			if (docDescStr == null || "".equals(docDescStr)||"".equals(docDescStr.trim())) {
				tv.setText("暂无");
			} else {
				tv.setText(docDescStr);
			}
			
			if (TextUtils.isEmpty(docGood)){
				tv2.setText("暂无");
			} else {
				tv2.setText(docGood);
			}
		}
	}

	/**
	 * When the user cancels the progress dialog, the running request is cancelled as well, so
	 * oLsner should not receive its reply.
	 */
	private final ProcessDlgAction.onProcessDialogListener cLsner = new ProcessDlgAction.onProcessDialogListener() {
		@Override
		public void onCancelled() {
			sockMngObj.cancelAsyncTask();
			processObj.dismissDialog();
		}
	};
	
	/**
	 * Turns a yyyyMMdd-style string into month-day with leading zeros dropped, plus 上午 when
	 * imgSign is "1" and 下午 otherwise. For characters 4..5 "03" and 6..7 "15" with imgSign "1" the
	 * result is 3-15 followed by 上午. Strings that are empty or shorter than 8 are returned
	 * unchanged.
	 */
	private String showTitle(String temp,String imgSign) {
		LogUtil.i("1  temp=" + temp);
		if (!TextUtils.isEmpty(temp) && temp.length() >= 8) {
			
			String m = temp.substring(4, 6);
			if (m.startsWith("0")) {
				m = m.substring(1, 2);
			}
			String d = temp.substring(6, 8);
			if (d.startsWith("0")) {
				d = d.substring(1, 2);
			}
			temp = m + "-" + d;
			if("1".equals(imgSign)){
				temp = temp+"上午";
			}else{
				temp = temp+"下午";
			}
			
			
		}
		LogUtil.i("2  temp=" + temp);
		return temp;
	}
	
	/**
	 * Grid slot taps; the slot's SchemeTimeInfo comes from the view tag set by the adapter.
	 */
	private final AdapterView.OnItemClickListener mic = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,long id) {
			SchemeTimeInfo schemeTimeInfo = (SchemeTimeInfo) v.getTag();
			// A slot missing its number id, resource number or time is ignored, so nothing is
			// stored and no screen opens.
			if (schemeTimeInfo == null|| schemeTimeInfo .getNumId() == null
					|| schemeTimeInfo.getResNumber() == null|| schemeTimeInfo.getResTime() == null) {

			}else{
				SaveDataGlobal.putString("deptid", SaveDataGlobal.getString("deptid", null));
				// These keys are what the confirm screen reads from SaveDataGlobal; they are
				// written before the login check so they survive a login detour.
				SaveDataGlobal.putString("numId", schemeTimeInfo.getNumId());
				SaveDataGlobal.putString("resNumber", schemeTimeInfo.getResNumber());
				SaveDataGlobal.putString("resTime", schemeTimeInfo.getResTime());
				SaveDataGlobal.putString("regFee", schemeTimeInfo.getRegFee());

				// Date, half-day sign and scheme id come from the activity fields, which also
				// build the GET_ORDERTIMES cache key.
				SaveDataGlobal.putString("resDate", mResDate);
				SaveDataGlobal.putString("resTimeSign", mResTimeSign);
				SaveDataGlobal.putString("schemeId", mSchemeId);

				if (!isLogin()) {// 未登录
					SaveDataGlobal.putString("0000", "00011");
					Intent intent = new Intent(DoctorSchemeAndMemo.this,
							LoginActivity.class);
					intent.putExtra("fromWhere", fromWhere);
					// Request code 5 is handled in onActivityResult, which forwards result 1 or 9
					// and finishes.
					startActivityForResult(intent, 5);
				} else {// 已登录跳转到确认我的预约界面
					Intent intent = new Intent(DoctorSchemeAndMemo.this,
							ConfirmMyOrderActivity.class);
					startActivityForResult(intent, 6);

				}
			}

		}
	};

	/**
	 * Single reply handler for all requests; jsonStr is parsed once, the branch is chosen by
	 * iCode, and the progress dialog is dismissed after every branch.
	 */
	private final AsyncTaskPost.onDataRecvListener2 oLsner = new AsyncTaskPost.onDataRecvListener2() {
		@Override
		public void onDataRecv(final String jsonStr, final int iCode) {
			JSONObject jsonObj = JsonUtil.convertJsonObj(jsonStr);
			if (iCode == QUERY_DOCTOR_INFO) {
				// Caches the reply under getCustomDocId before the schedule request, because
				// fillData later reads the intro texts from this cache.
				RamDataGrobal.initDoctorInfo(jsonObj, getCustomDocId());
				showDoctorInfo(jsonObj);
				// Chains the schedule request, so the schedule is always loaded after doctor info
				// on first open.
				queryDoctorScheme();
			} else if (iCode == QUERY_DOCTOR_SCHEME) {
				fillData(jsonObj);
			} else if (iCode == GET_ORDERTIMES) {
				if (jsonObj != null) {
					if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
						JSONObject data = JsonUtil.getJsonObj(jsonObj, "data");
						if (data == null) {
						} else {
							// The time list is cached under "schemeId" + scheme id + date + sign,
							// and the adapter is given the same string so it reads that entry.
							RamDataGrobal
									.initOrderTimeListInfo(
											data,
											"schemeId" + mSchemeId + mResDate
													+ mResTimeSign);
							schemeTimeAdapter.setComStr("schemeId"
									+ mSchemeId + mResDate + mResTimeSign);
							// Looks up the grid and labels inside the page currently shown, so
							// this needs pageViews to hold a page at currentPage.
							View currentView = pageViews.get(currentPage);
							GridView gv_gridview = (GridView) currentView .findViewById(R.id.gv_gridview);
							TextView tv_ordernumber = (TextView) currentView.findViewById(R.id.tv_ordernumber);
							TextView tv_fee = (TextView) currentView.findViewById(R.id.tv_fee);
							String leftRes = "";
							String lockRes ;
							String canRes = "";
							// Sign "1" uses the morning counts, any other sign the afternoon
							// counts.
							if("1".equals(schemeList.get(currentPage - 1).getResTimeSign())){
								if (!TextUtils.isEmpty(schemeList.get(currentPage - 1).getAmResRemaining())) {
									leftRes = schemeList.get(currentPage - 1).getAmResRemaining();
								}
								lockRes = schemeList.get(currentPage - 1).getAmReaRemaining();
								if(!TextUtils.isEmpty(leftRes)&&!TextUtils.isEmpty(lockRes)){
									// Bookable count is remaining minus locked, e.g. "10" and "3"
									// give "7"; if either is empty canRes stays "" and the label
									// shows it empty.
									canRes = String.valueOf(Integer.parseInt(leftRes) - Integer.parseInt(lockRes));
								}
								tv_ordernumber.setText(Html
										.fromHtml("剩余号源<font color='#f55100'>" + leftRes+ "</font>"+ "(可预约<font color='#f55100'>"+ canRes + "</font>)&nbsp;&nbsp;"));
							}else {
								if (!TextUtils.isEmpty(schemeList.get(currentPage - 1).getPmResRemaining())) {
									leftRes = 	schemeList.get(currentPage - 1).getPmResRemaining();
								}
								lockRes = schemeList.get(currentPage - 1).getPmReaRemaining();
								if(!TextUtils.isEmpty(leftRes)&&!TextUtils.isEmpty(lockRes)){
									canRes = String.valueOf(Integer.parseInt(leftRes) - Integer.parseInt(lockRes));
								}
							 
								tv_ordernumber.setText(Html
										.fromHtml("剩余号源<font color='#f55100'>" + leftRes	+ "</font>"+ "(可预约<font color='#f55100'>"+  canRes + "</font>)&nbsp;&nbsp;"));
							}
							
							
							// The fee label and the adapter both use the regFee of the same
							// schedule entry.
							tv_fee.setText(Html.fromHtml("诊查费<font color='#f55100'>"+ schemeList.get(currentPage - 1).getRegFee() + "</font>元"));
							gv_gridview.setOnItemClickListener(mic);
							schemeTimeAdapter.setRegFee( schemeList.get(currentPage - 1).getRegFee());
							gv_gridview.setAdapter(schemeTimeAdapter);
							schemeTimeAdapter.notifyDataSetChanged();
						}
					} else {
						String message = JsonUtil.getStr(jsonObj, "messageOut");
						if (!TextUtils.isEmpty(message)) {
							alertMyDialog(message);
						}
					}
				}
			}else if(iCode == SAVE_COLLECT){
				// On code "0" the button flips to cancel and isCollect becomes "0", so onResume
				// keeps this state.
				if (jsonObj != null) {
					if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
						save_doctor.setTag("cancel");
						save_doctor.setBackgroundResource(R.drawable.cancel_collection);
						isCollect = "0";
					} 
				} else {
					String message = JsonUtil.getStr(jsonObj, "messageOut");
					if (!TextUtils.isEmpty(message)) {
						alertMyDialog("收藏成功！");
					}
				}
			}else if(iCode == CANCEL_COLLECT){ 
				// On code "0" the button flips back to add and isCollect is cleared, so onResume
				// leaves the button untouched afterwards.
				if (jsonObj != null) {
					if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
						save_doctor.setBackgroundResource(R.drawable.add_collection);
						save_doctor.setTag("add");
						isCollect = null;
					} 
				} else {
					String message = JsonUtil.getStr(jsonObj, "messageOut");
					if (!TextUtils.isEmpty(message)) {
						alertMyDialog("取消收藏成功");
					}
				}
			}
			// Runs for every iCode, including unmatched ones, so the dialog from any request is
			// closed once a reply arrives.
			processObj.dismissDialog();
		}
	};

	/**
	 * Selected slot context, read by mic and by the GET_ORDERTIMES cache key.
	 */
	private String mResDate;
	private String mResTimeSign;
	private String mSchemeId;


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
 
		// Request codes 15 and 6 pass result 1 (and 9 for 6) to the caller and finish; 18 with
		// result 7 clears the account; any unmatched request code finishes the activity.
		if(requestCode == 15)
		{
			if(resultCode==1){
				setResult(1);
				finish();
			}
		}else if (requestCode == 6) {
			if (resultCode == 1) {
				setResult(1);
				finish();
			} else if (resultCode == 9) {
				setResult(9);
				finish();
			}
		} 
		else  if (requestCode == 18){
			if (resultCode == 7)//注销登录
			{
				AccountUtil.cleanAccount();
			}
		}else if (requestCode == 5) {
			// After returning from login, fromWhere is refreshed from the launching intent.
			fromWhere =getIntent().getStringExtra("fromWhere");
			if (resultCode == 1) {
				setResult(1);
				finish();
			} else if (resultCode == 9) {
				setResult(9);
				finish();
			}
		}else {
			finish();
		}
	};

	@Override
	protected void onDestroy() {
		// Releases the image loader state before the activity is torn down.
		AsyncThreadGetImage.remove();
		super.onDestroy();
	}

	/**
	 * Builds the grid model and the intro page from the schedule reply. dataList is first filled
	 * with rows maps of null cells, then code "0" places entries and builds the intro page, and
	 * any other code fills only the date row and shows messageOut. Both paths end by binding
	 * AmPmAdapter to the latest am_pm_list.
	 */
	private void fillData(JSONObject jsonObj) {

		HashMap<String, Object> maps = null;

		// Creates every "r_c" key with a null value so the later checks can tell an empty cell
		// from a filled one.
		for (int r = 0; r < rows; r++) {
			maps = new HashMap<String, Object>();
			for (int c = 0; c <= columns; c++) {
				maps.put(r + "_" + c, null);
			}
			dataList.add(maps);
		}

		// A null reply also lands in the else branch, since the code test fails.
		if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {//请求正确的时候
		 
			// Saves the full reply under the SCHEME key.
			RamDataGrobal.initDoctorListInfo(jsonObj, SCHEME);
		 
			JSONObject data = JsonUtil.getJsonObj(jsonObj, "data");

		 
			JSONArray jsonArray = JsonUtil.convertJsonArry(data, "dataList");
			JSONObject doctorJsonObj;
			String resDate;
			String schemeId;
			String img;
			String resTimeSign;
			String date;
			String regFee;
			String fee;
			String categor;

		 
				// Sets beginYmd and the date row before the loop, because column placement below
				// depends on beginYmd.
				fillDate();
			 
			if (jsonArray != null) {
				if (jsonArray.length()>0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						doctorJsonObj = JsonUtil.convertJsonObj(jsonArray, i);
						if (doctorJsonObj != null) {
							resDate = JsonUtil.getStr(doctorJsonObj, "schDate");
							schemeId = JsonUtil
									.getStr(doctorJsonObj, "schId");
							img = JsonUtil.getStr(doctorJsonObj, "schState");
							resTimeSign = JsonUtil.getStr(doctorJsonObj, "ampm");
							date = JsonUtil.getStr(doctorJsonObj, "schDate");
							regFee = JsonUtil.getStr(doctorJsonObj, "regFee");
							fee = JsonUtil.getStr(doctorJsonObj, "fee");
							categor = JsonUtil.getStr(doctorJsonObj, "categor");
				 
							SchemeInfo schemeInfo = new SchemeInfo();
						 
							// A non-empty pass_categor keeps only entries with the same categor,
							// and only when flag is "1". Entries filtered out here are skipped and
							// not placed in the grid below.
							if (!TextUtils.isEmpty(pass_categor)) {	 
								if (pass_categor.equals(categor)
										&& "1".equals(flag)) {
									schemeInfo.setIndex(i);
									schemeInfo.setResDate(resDate);
									schemeInfo.setImg(img);
									schemeInfo.setDate(date);
									schemeInfo.setResTimeSign(resTimeSign);
									schemeInfo.setSchemeId(schemeId);
									schemeInfo.setRegFee(regFee);
									schemeInfo.setFee(fee);
									schemeInfo.setCategor(categor);
									schemeList.add(schemeInfo);
								} else {
									continue;
								}
							} else {
								schemeInfo.setIndex(i);
								schemeInfo.setResDate(resDate);
								schemeInfo.setImg(img);
								schemeInfo.setDate(date);
								schemeInfo.setResTimeSign(resTimeSign);
								schemeInfo.setSchemeId(schemeId);
								schemeInfo.setRegFee(regFee);
								schemeInfo.setFee(fee);
								schemeInfo.setCategor(categor);
								schemeList.add(schemeInfo);
							}
				 
							// Defaults to row 1, column 1; a sign other than "1" or "2" keeps row
							// 1.
							int r = 1;
							int c = 1;
							if (!TextUtils.isEmpty(beginYmd)
									&& !TextUtils.isEmpty(resDate)) {
								// The column is what DaysAction.getIndex returns for the two
								// dates; a result of 0 keeps column 1. For sign "2" and a result
								// of 3 the entry goes to key "2_3".
								int temp = DaysAction.getIndex(beginYmd, resDate);
								if (temp != 0) {
									c = temp;
								}
							}
							if (!TextUtils.isEmpty(resTimeSign)) {
								if ("1".equals(resTimeSign)) {
									r = 1;
								} else if ("2".equals(resTimeSign)) {
									r = 2;
								}
							}
							// If two entries map to the same cell, the first one in reply order
							// stays and later ones stay only in schemeList.
							if (dataList.get(r).get(r + "_" + c) == null) {
								dataList.get(r).put(r + "_" + c, schemeInfo);//将Scheme对应放入到列表数据中
							}
						}
					}
				}
			}

			// Only the pass with i equal to 0 builds a page, so one intro page is added per call
			// whatever the schedule size.
			for (int i = 0; i <= schemeList.size(); i++) {
				if (i == 0) {
					LinearLayout lay = new LinearLayout(DoctorSchemeAndMemo.this);
					lay.setOrientation(LinearLayout.VERTICAL);
					View centerView = LayoutInflater.from(this).inflate( R.layout.doctor_scheme_memo_center, null);
					View doctor_detail = LayoutInflater.from(this).inflate( R.layout.doctor_detail, null);
					TextView departName = (TextView) doctor_detail.findViewById(R.id.tv_scheme);
					View tv_good_line = (View) doctor_detail.findViewById(R.id.tv_good);
					View tv_resume_line = (View) doctor_detail.findViewById(R.id.tv_resume);
					//判断文字宽度
					TextView tv_good = (TextView) doctor_detail.findViewById(R.id.tv_special);
					TextView tv_resume= (TextView) doctor_detail.findViewById(R.id.tv_short);
					// Each underline is as wide as the text of its heading, so it follows the
					// label's length.
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(WidgetTools.getTextWidth(tv_good),WidgetTools.Dp2Px(this, 4));  
			        lp.setMargins(WidgetTools.Dp2Px(this, 5), 0, 0, 0);
			        tv_good_line.setLayoutParams(lp);
			        	
			        LinearLayout.LayoutParams lp2 =  new LinearLayout.LayoutParams(WidgetTools.getTextWidth(tv_resume), 4);  
			        lp2.setMargins(5, 0, 0, 0);
			        
			        tv_resume_line.setLayoutParams(lp2);
					 
		    	 
					logError(SaveDataGlobal.getString("departName", null)+"-------dept");
					departName.setText(SaveDataGlobal.getString("departName", null));
					am_pm_list = (ListView) doctor_detail.findViewById(R.id.am_pm_list);
					
					MyHorizontalScrollView myHorizontalScrollView=(MyHorizontalScrollView)doctor_detail.findViewById(R.id.myHorizontalScrollView);
					// The horizontal scroller gets the pager, so the two can coordinate touch
					// handling.
					myHorizontalScrollView.setmViewPager(vp_viewpager);
					
					TextView tv_title = (TextView) centerView.findViewById(R.id.tv_title);
					TextView tv_title_left = (TextView) centerView.findViewById(R.id.tv_title_left);
					TextView tv_title_right = (TextView) centerView.findViewById(R.id.tv_title_right);
					
			        tv_title_left.setVisibility(View.GONE);
			        tv_title.setText("医生介绍");
				    tv_title_right.setVisibility(View.GONE);
				    // The right title shows the first kept entry's date and half day via
				    // showTitle, hidden when either is empty.
				    if(schemeList.size() > 0){
				        String showTime = schemeList.get(0).getResDate();
				        String showTimeSign = schemeList.get(0).getResTimeSign();
				        if(!TextUtils.isEmpty(showTime) && !TextUtils.isEmpty(showTimeSign)){
					        tv_title_right.setVisibility(View.VISIBLE);
					        tv_title_right.setText(showTitle(showTime ,showTimeSign)+">>");
				        }
				    }
				        
					lay.addView(centerView);
					lay.addView(doctor_detail);
					pageViews.add(lay);
					guidePageAdapter.notifyDataSetChanged();
				}
			}
			// Page 0 is the one just built; its intro texts come from the doctor-info cache, and
			// they stay as laid out if that cache is empty.
			View firstView = pageViews.get(0);
			TextView tv_short_desc = (TextView) firstView.findViewById(R.id.tv_short_desc);
			TextView tv_special_desc = (TextView) firstView.findViewById(R.id.tv_special_desc);
			JSONObject docObj = RamDataGrobal.getDoctorInfo(getCustomDocId());
			if(docObj != null ){
				showDoctorInfo2(docObj , tv_short_desc ,tv_special_desc);
			}
			
			
			// Every successful load returns the pager to the intro page.
			currentPage = 0;
			vp_viewpager.setCurrentItem(0);
				
		} else {//请求数据错误的时候
			// Failure path: row 0 gets a single SchemeInfo holding the server's curDate, or the
			// device date when none is given.
			SchemeInfo schemeInfo = new SchemeInfo();
			String curDate = "";
			if (jsonObj != null) {
			 
				JSONObject data = JsonUtil.getJsonObj(jsonObj, "data");
				curDate = JsonUtil.getStr(data, "curDate");
			}
			String setDate = "";
			if (!TextUtils.isEmpty(curDate)) {
				setDate = DaysAction.getDays(curDate, 0);
			} else {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
				String temp_date = sdf.format(new Date());
				String new_date_after = DaysAction.getDays(temp_date, 0);
				if (!TextUtils.isEmpty(new_date_after)) {
					setDate = new_date_after;
				}
			}

			schemeInfo.setResDate(setDate);
			// All eight date columns share the same SchemeInfo instance.
			for (int f = 1; f <= columns; f++) {
				dataList.get(0).put("0_" + f, schemeInfo);
			}

			LinearLayout lay = new LinearLayout(DoctorSchemeAndMemo.this);
			lay.setOrientation(LinearLayout.VERTICAL);
			View centerView = LayoutInflater.from(this).inflate(R.layout.doctor_scheme_memo_center, null);
			View doctor_detail = LayoutInflater.from(this).inflate( R.layout.doctor_detail, null);
			am_pm_list = (ListView) doctor_detail.findViewById(R.id.am_pm_list);
			
			MyHorizontalScrollView myHorizontalScrollView=(MyHorizontalScrollView)doctor_detail.findViewById(R.id.myHorizontalScrollView);
			myHorizontalScrollView.setmViewPager(vp_viewpager);
			
			TextView tv_title = (TextView) centerView.findViewById(R.id.tv_title);
			TextView tv_title_left = (TextView) centerView.findViewById(R.id.tv_title_left);
			TextView tv_title_right = (TextView) centerView.findViewById(R.id.tv_title_right);
			
	        tv_title_left.setVisibility(View.GONE);
	        tv_title.setText("医生介绍");
		    tv_title_right.setVisibility(View.GONE);
			
			lay.addView(centerView);
			lay.addView(doctor_detail);
			pageViews.add(lay);
			guidePageAdapter.notifyDataSetChanged();
			
			// Reading messageOut here uses the same reply; an empty message shows no dialog.
			String message = JsonUtil.getStr(jsonObj, "messageOut");
			if (!TextUtils.isEmpty(message)) {
			 
				alertMyDialog(message);
			}
		}
		
		// am_pm_list points at the list in the page built during this call, so the adapter is
		// bound to the newest page.
		AmPmAdapter amPmAdapter = new AmPmAdapter(this,fromWhere);
		amPmAdapter.setData(dataList);
		amPmAdapter.setSchemeList(schemeList);
		amPmAdapter.setVp_viewpager(vp_viewpager); 
		am_pm_list.setAdapter(amPmAdapter);
		amPmAdapter.notifyDataSetChanged();
	}

	/**
	 * Sets beginYmd from DateAction's current date passed through DaysAction.getDays with offset
	 * 0, falling back to the device date in yyyyMMdd form.
	 */
	private void fillDate() {
 
		// 获取日期
		String curDate = DateAction.getDateTimeNoNormal();
		// If both sources give an empty string, beginYmd keeps its previous value.
		if (!TextUtils.isEmpty(curDate)) {
			beginYmd = DaysAction.getDays(curDate, 0);
		} else {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
			String new_date = sdf.format(new Date());
			String new_date_after = DaysAction.getDays(new_date, 0);
			if (!TextUtils.isEmpty(new_date_after)) {
				beginYmd = new_date_after;
			}
		}
		SchemeInfo schemeInfo_1 = new SchemeInfo();
		schemeInfo_1.setResDate(beginYmd);

		// Row 0 columns 1..8 all share one SchemeInfo holding beginYmd; column 0 stays null.
		for (int f = 1; f <= columns; f++) {
			dataList.get(0).put("0_" + f, schemeInfo_1);
		}
	}

	/**
	 * Pager over pageViews with no state of its own.
	 */
	class GuidePageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			// A position can be past the end after the lists are cleared for a refresh, so the
			// page object itself is removed rather than looked up by index.
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(pageViews.get(position));
			return pageViews.get(position);
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE tells ViewPager every page has changed, so notifyDataSetChanged drops
			// and rebuilds all of them after a refresh.
			return POSITION_NONE;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// No page state is saved, so pages come only from the data fetched after the activity
			// is created.
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public void finishUpdate(View container) {
		}
	}

}
