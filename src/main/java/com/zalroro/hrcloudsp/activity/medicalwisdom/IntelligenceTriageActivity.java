/*
 * Triage page: lists the departments of the stored hospital and, once one is tapped, that
 * department's doctor schedules. Departments come from the RamDataGrobal cache under a
 * per-hospital key; otherwise request 100505 fetches them, and the reply is sorted, cached and
 * shown. Tapping a department stores deptid and departName in SaveDataGlobal and then sends
 * request 100701, whose items become ScheduleInfo2 through getScheduleInfo. Both replies arrive in
 * oLsner2, told apart by the request code, and each request is covered by a progress dialog that
 * cLsner can cancel. The page finishes when a child returns result 1 for request 15.
 */
package com.zalroro.hrcloudsp.activity.medicalwisdom;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zalroro.hrcloudsp.activity.base.BaseActivity;
import com.zalroro.hrcloudsp.adapter.ScheduleAdapterIntelligen;
import com.zalroro.hrcloudsp.adapter.SearchDepartAdapter;
import com.zalroro.hrcloudsp.baoji.R;
import com.zalroro.hrcloudsp.common.AsyncTaskManager2;
import com.zalroro.hrcloudsp.common.AsyncTaskPost;
import com.zalroro.hrcloudsp.common.AsyncThreadGetImage;
import com.zalroro.hrcloudsp.common.JsonUtil;
import com.zalroro.hrcloudsp.common.LogUtil;
import com.zalroro.hrcloudsp.common.NetworkUtil;
import com.zalroro.hrcloudsp.common.ProcessDlgAction;
import com.zalroro.hrcloudsp.common.StringUtil;
import com.zalroro.hrcloudsp.data.DepartmentInfo;
import com.zalroro.hrcloudsp.data.RamDataGrobal;
import com.zalroro.hrcloudsp.data.SaveDataGlobal;
import com.zalroro.hrcloudsp.data.ScheduleInfo2;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 智能导诊：选择科室，再列出该科室的医生排班（点医生进入预约须知，fromWhere "3"）
 * index "1" 单医院首页进入，"0" 区域首页进入（可能还未选择医院）
 */
public class IntelligenceTriageActivity extends BaseActivity {
	private final ProcessDlgAction processObj = new ProcessDlgAction();
	protected AsyncTaskManager2 sockMngObj2 = new AsyncTaskManager2();
	/**
	 * Request codes given to startAsyncTask and handed back as iCode, so oLsner2 knows which reply
	 * it has.
	 */
	private final int GET_DEPART = 1, QUERY_DOCTOR_LIST = 2;
	private ListView departListView, doctorListView;
	private SearchDepartAdapter departAdapter;
	private ScheduleAdapterIntelligen doctorAdapter;
	/**
	 * Final lists refilled in place; each refill is followed by notifyDataSetChanged on its
	 * adapter.
	 */
	private final ArrayList<DepartmentInfo> departList = new ArrayList<DepartmentInfo>();
	private final ArrayList<ScheduleInfo2> scheduleList = new ArrayList<ScheduleInfo2>();
	/**
	 * Cache key, e.g. hosId "12" gives "departs12.dat"; it is set before the request, so the reply
	 * is cached under the same key that was looked up.
	 */
	private String cusDir;
	private String index;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.intelligence_triage);
		AsyncThreadGetImage.set(this);
		index = getIntent().getStringExtra("index");
		setTitle("智能导诊");
		departListView = (ListView) findViewById(R.id.triage_depart_list);
		doctorListView = (ListView) findViewById(R.id.triage_doctor_list);
		departAdapter = new SearchDepartAdapter(this);
		departAdapter.setData(departList);
		departListView.setAdapter(departAdapter);
		departListView.setOnItemClickListener(departItemListener);
		doctorAdapter = new ScheduleAdapterIntelligen(this, scheduleList);
		doctorListView.setAdapter(doctorAdapter);

		// Defaults to "", so with no hospital and an index other than "0" the key becomes
		// "departs.dat".
		String hosId = SaveDataGlobal.getString("hosId", "");
		// 区域首页进入时可能还没有选择医院
		if ("0".equals(index) && StringUtil.isEmpty(hosId)) {
			alertMyDialog("请选择医院");
			return;
		}
		cusDir = "departs" + hosId + ".dat";
		JSONObject departs = RamDataGrobal.getDepartListInfo(cusDir);
		// A cache hit shows departments at once and skips the network request.
		if (departs != null) {
			showDeparts(departs);
		} else {// 网络请求
			// Without a network the page stays with an empty department list and no retry.
			if (!NetworkUtil.checkNetworkAvailable(this)) {
				showToast(getString(R.string.no_network));
				return;
			}
			JSONObject paramJSON = new JSONObject();
			try {
				paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", ""));
				paramJSON.put("hosId", hosId);
				paramJSON.put("appImei", SaveDataGlobal.getString("deviceId", ""));
				// The dialog is shown before the task starts, so the user can cancel it through
				// cLsner while it runs.
				processObj.showDialog(this, "正在查询中...", cLsner);
				sockMngObj2.startAsyncTask("100505", paramJSON.toString(),
						SaveDataGlobal.getString("token", null), oLsner2, GET_DEPART);
			} catch (Exception e) {
				LogUtil.e(e.getMessage());
			}
		}
	}

	/** 科室分组 dataList[].deptlist[] 展开成一个列表 */
	private void showDeparts(JSONObject departs) {
		// Clearing first keeps repeat calls from duplicating rows; null groups or items are
		// skipped, and deptId is stored as the department's his code.
		departList.clear();
		JSONArray jsonArray = JsonUtil.convertJsonArry(departs, "dataList");
		if (jsonArray != null) {
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONArray deptArray = JsonUtil.convertJsonArry(JsonUtil.convertJsonObj(jsonArray, i), "deptlist");
				if (deptArray != null) {
					for (int j = 0; j < deptArray.length(); j++) {
						JSONObject departObj = JsonUtil.convertJsonObj(deptArray, j);
						if (departObj != null) {
							DepartmentInfo d = new DepartmentInfo();
							d.setDeptName(JsonUtil.getStr(departObj, "deptName"));
							d.setDeptHisCode(JsonUtil.getStr(departObj, "deptId"));
							departList.add(d);
						}
					}
				}
			}
		}
		departAdapter.notifyDataSetChanged();
	}

	/** 查询科室医生排班 */
	private void queryDoctorList() {
		// Reads deptid from SaveDataGlobal, so departItemListener must store the tapped department
		// before calling this.
		JSONObject paramJSON = new JSONObject();
		try {
			paramJSON.put("sysCode", SaveDataGlobal.getString("hosId", null));
			paramJSON.put("hosId", SaveDataGlobal.getString("hosId", null));
			paramJSON.put("deptId", SaveDataGlobal.getString("deptid", null));
			processObj.showDialog(this, "正在查询医生列表中...", cLsner);
			sockMngObj2.startAsyncTask("100701", paramJSON.toString(),
					SaveDataGlobal.getString("token", ""), oLsner2, QUERY_DOCTOR_LIST);
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
		}
	}

	private final AdapterView.OnItemClickListener departItemListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
			DepartmentInfo d = departList.get(position);
			// Stored before querying because queryDoctorList reads the department id back from
			// SaveDataGlobal.
			SaveDataGlobal.putString("deptid", d.getDeptHisCode());
			SaveDataGlobal.putString("departName", d.getDeptName());
			queryDoctorList();
		}
	};

	private final AsyncTaskPost.onDataRecvListener2 oLsner2 = new AsyncTaskPost.onDataRecvListener2() {
		@Override
		public void onDataRecv(String jsonStr, int iCode) {
			// Code "0" means success; otherwise a non-empty messageOut is shown. The progress
			// dialog is dismissed in every case, including a reply that does not parse.
			JSONObject jsonObj = JsonUtil.convertJsonObj(jsonStr);
			if (jsonObj != null) {
				if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
					JSONObject data = JsonUtil.getJsonObj(jsonObj, "data");
					if (iCode == GET_DEPART) {
						if (data != null) {
							// Sorted before caching, so later cache hits show the same order as
							// this reply.
							JSONObject departs = SelectDeptBySingleHosActivity.sortDepart(data);
							RamDataGrobal.initDepartListInfo(departs, cusDir);
							showDeparts(departs);
						}
					} else if (iCode == QUERY_DOCTOR_LIST) {
						// Cleared even when data is missing, so the previous department's doctors
						// never remain; an empty result also raises a no-schedule alert.
						scheduleList.clear();
						JSONArray jsonArray = JsonUtil.convertJsonArry(data, "dataList");
						if (jsonArray != null) {
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject obj = JsonUtil.convertJsonObj(jsonArray, i);
								if (obj != null) {
									scheduleList.add(getScheduleInfo(obj));
								}
							}
						}
						doctorAdapter.notifyDataSetChanged();
						if (scheduleList.isEmpty()) {
							alertMyDialog("该科室暂无排班信息");
						}
					}
				} else {
					String message = JsonUtil.getStr(jsonObj, "messageOut");
					if (!TextUtils.isEmpty(message)) {
						alertMyDialog(message);
					}
				}
			}
			processObj.dismissDialog();
		}
	};

	private final ProcessDlgAction.onProcessDialogListener cLsner = new ProcessDlgAction.onProcessDialogListener() {
		@Override
		public void onCancelled() {
			// Cancels the running request so a late reply does not arrive after the user gave up.
			sockMngObj2.cancelAsyncTask();
			processObj.dismissDialog();
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 预约完成
		if (requestCode == 15 && resultCode == 1) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// Dismisses any open progress dialog before the window goes away, and remove pairs with
		// the AsyncThreadGetImage.set call in onCreate.
		processObj.dismissDialog();
		AsyncThreadGetImage.remove();
		super.onDestroy();
	}
}
