/*
 * Shows the doctors of the department chosen earlier, reading the hospital and department ids from
 * SaveDataGlobal. onCreate builds the list view and its adapter. Each onResume first looks for a
 * cached doctor list under the custom key, and only when none is found and the network is up does
 * it post a query behind a progress dialog. The reply arrives in oLsner2, which stores the data
 * block in RamDataGrobal under the same key and refreshes the adapter. If the dialog is cancelled,
 * cLsner cancels the running request.
 */
package com.zalroro.hrcloudsp.activity.medicalwisdom;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;

import com.zalroro.hrcloudsp.activity.base.BaseActivity;
import com.zalroro.hrcloudsp.adapter.SpecialDoctorIntroduceAdapter;
import com.zalroro.hrcloudsp.baoji.R;
import com.zalroro.hrcloudsp.common.AsyncTaskManager2;
import com.zalroro.hrcloudsp.common.AsyncTaskPost;
import com.zalroro.hrcloudsp.common.AsyncThreadGetImage;
import com.zalroro.hrcloudsp.common.JsonUtil;
import com.zalroro.hrcloudsp.common.NetworkUtil;
import com.zalroro.hrcloudsp.common.ProcessDlgAction;
import com.zalroro.hrcloudsp.data.RamDataGrobal;
import com.zalroro.hrcloudsp.data.SaveDataGlobal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectSpecialDoctorActivity extends BaseActivity {
	private ListView specialListView = null;
	private final ProcessDlgAction processObj = new ProcessDlgAction();
	protected AsyncTaskManager2 sockMngObj2 = new AsyncTaskManager2();
	private SpecialDoctorIntroduceAdapter specialDoctorAdapter = null;
	/**
	 * Request code sent with the query and checked in oLsner2, so replies carrying any other code
	 * are ignored.
	 */
	private final int QUERY_DOCTOR_LIST = 1;
	/**
	 * Cache key built once, when the activity object is constructed, from hosId and deptid as they
	 * are at that moment; for example hosId 12 and deptid 5 give introduceh12d5.dat.
	 */
	private final String custom = "introduceh"
			+ SaveDataGlobal.getString("hosId", null) + "d"
			+ SaveDataGlobal.getString("deptid", null) + ".dat";

	@Override
	protected void onResume() {
		super.onResume();

		// The alert does not return early: the cache lookup and query below still run with
		// whatever deptid holds.
		if (SaveDataGlobal.getString("deptid", null) == null) {
			alertMyDialog("您还没有选择科室");
		}
		// 从缓存中获取
		JSONArray jsonArray = JsonUtil.convertJsonArry(RamDataGrobal.getDoctorListInfo(custom), "docList");
		// A non-null array means a docList is already cached under custom, so no request is sent
		// and the adapter is only refreshed.
		if (jsonArray != null) {
			specialDoctorAdapter.notifyDataSetChanged();
		} else {
			if (!NetworkUtil.checkNetworkAvailable(this)) {
				showToast(getString(R.string.no_network));
			} else {
				queryDoctorList();
			}
		}
	}

	private void queryDoctorList() {
		JSONObject paramJSON = new JSONObject();
		try {
			paramJSON.put("hosId", SaveDataGlobal.getString("hosId", null));
			paramJSON.put("deptId",
					SaveDataGlobal.getString("deptid", null));
			// The dialog is shown before the task starts, so that cancelling it reaches cLsner and
			// stops the request.
			processObj.showDialog(this, "正在查询医生列表中...", cLsner);
			sockMngObj2.startAsyncTask("100503",
					paramJSON.toString(),
					SaveDataGlobal.getString("token", ""), oLsner2,
					QUERY_DOCTOR_LIST);
		} catch (JSONException e) {
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_special_doctor);
		AsyncThreadGetImage.set(this);
		initView();
		setTitle(SaveDataGlobal.getString("departName", ""));
		// The adapter is attached here, before the first onResume, so that the refreshes in
		// onResume and oLsner2 act on a list that is showing it.
		specialListView.setAdapter(specialDoctorAdapter);
	}

	private void initView() {
		specialDoctorAdapter = new SpecialDoctorIntroduceAdapter(this);
		specialListView = (ListView) findViewById(R.id.list2);
	}

	@Override
	protected void onDestroy() {
		AsyncThreadGetImage.remove();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result code of 1 from an activity started from here closes this screen as well.
		if (resultCode == 1)
			finish();
	}

	private final ProcessDlgAction.onProcessDialogListener cLsner = new ProcessDlgAction.onProcessDialogListener() {
		@Override
		public void onCancelled() {
			sockMngObj2.cancelAsyncTask();
			processObj.dismissDialog();
		}
	};

	private final AsyncTaskPost.onDataRecvListener2 oLsner2 = new AsyncTaskPost.onDataRecvListener2() {
		@Override
		public void onDataRecv(String jsonStr, int iCode) {
			if (iCode == QUERY_DOCTOR_LIST) {

				JSONObject jsonObj = JsonUtil.convertJsonObj(jsonStr);
				if (jsonObj != null) {
					String code = JsonUtil.getStr(jsonObj, "code");
					if ("0".equals(code)) {
						JSONObject data = JsonUtil.getJsonObj(jsonObj, "data");
						if (data != null) {
							JsonUtil.convertJsonArry(data, "docList");
							// Storing the data object under custom lets the next onResume find it
							// in the cache and skip the request.
							RamDataGrobal.initDoctorListInfo(data, custom);
							specialDoctorAdapter.notifyDataSetChanged();
						} else {
							// When there is no data block, the adapter is detached and the user is
							// told that the clinic has no doctor information.
							specialListView.setAdapter(null);
							alertMyDialog("该门诊无医生信息");
						}
					} else {
						String message = JsonUtil.getStr(jsonObj, "messageIn");
						if (!TextUtils.isEmpty(message)) {
							alertMyDialog(message);
						}
					}
				}

				// Dismissed for every reply with this request code, including one whose JSON could
				// not be parsed.
				processObj.dismissDialog();
			}
		}
	};

	private final DialogInterface.OnClickListener dlgLsn = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dlgObj, int which) {
			finish();
		}
	};
}
