/*
 * Searches for specialist doctors by name through a remote request and lists the results, opening
 * a doctor detail screen when a row is tapped. The search button passes the field text to
 * queryDoctor, which shows a progress dialog and starts request 300104. The reply listener stores
 * the returned data in RamDataGrobal and then only notifies the adapter, without handing it any
 * data. A failed reply clears the stored search results, both on disk and in memory.
 */
package com.zalroro.hrcloudsp.activity.medicalwisdom;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.zalroro.hrcloudsp.activity.base.BaseActivity;
import com.zalroro.hrcloudsp.activity.bean.DoctorBean;
import com.zalroro.hrcloudsp.adapter.SearchSpecialDoctorAdapter;
import com.zalroro.hrcloudsp.baoji.R;
import com.zalroro.hrcloudsp.common.AsyncTaskManager2;
import com.zalroro.hrcloudsp.common.AsyncTaskPost;
import com.zalroro.hrcloudsp.common.AsyncThreadGetImage;
import com.zalroro.hrcloudsp.common.FileAction;
import com.zalroro.hrcloudsp.common.JsonUtil;
import com.zalroro.hrcloudsp.common.NetworkUtil;
import com.zalroro.hrcloudsp.common.ProcessDlgAction;
import com.zalroro.hrcloudsp.data.RamDataGrobal;
import com.zalroro.hrcloudsp.data.SaveDataGlobal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchSepcialDocActivity extends BaseActivity {
	private ListView specialListView = null;
	private SearchSpecialDoctorAdapter specialDoctorAdapter = null;
	private ProcessDlgAction processObj = new ProcessDlgAction();
	protected AsyncTaskManager2 sockMngObj = new AsyncTaskManager2();
	/**
	 * Task id passed to startAsyncTask and compared in oLsner, so a reply is only handled when it
	 * belongs to this query.
	 */
	private int QUERY_DOCTOR = 1;
	private EditText et_special_name = null;
	private Button btn_search = null;
	private FrameLayout ll_search=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_special_doctor);
		setTitle("搜索专家医生列表");
		AsyncThreadGetImage.set(SearchSepcialDocActivity.this);
		specialDoctorAdapter = new SearchSpecialDoctorAdapter(
				SearchSepcialDocActivity.this);
		specialListView = (ListView) findViewById(R.id.list2);
		et_special_name = (EditText) findViewById(R.id.et_special_name);
		btn_search = (Button) findViewById(R.id.btn_search);
		ll_search=(FrameLayout)findViewById(R.id.ll_search);
		ll_search.setVisibility(View.VISIBLE);
		// The field is prefilled from the "key" extra, but no search runs until the button is
		// pressed.
		et_special_name.setText(getIntent().getStringExtra("key"));
		specialListView.setAdapter(specialDoctorAdapter);
		specialListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The doctor comes from the clicked row's tag rather than from the
						// position; a row with no tag does nothing.
						DoctorBean doctorInfo = (DoctorBean) view.getTag();
						if (doctorInfo != null) {
							Intent intent = new Intent(
									SearchSepcialDocActivity.this,
									SpecialDoctorInfoActivity.class);
							// The department id is forwarded from the global store, not from the
							// doctor.
							intent.putExtra("deptid",SaveDataGlobal.getString("deptid", null));      
							intent.putExtra("docphoto", doctorInfo.getDocPhoto());
							intent.putExtra("docName", doctorInfo.getDocname());
							intent.putExtra("hosid", doctorInfo.getHosId());
							intent.putExtra("docid", doctorInfo.getDocId());
							// The name, id and department are also written to SaveDataGlobal, so
							// they outlive this intent.
							SaveDataGlobal.putString("doctorname", doctorInfo.getDocname());
							SaveDataGlobal.putString("docId", doctorInfo.getDocId());
							SaveDataGlobal.putString("departName",doctorInfo.getDeptName());
							startActivityForResult(intent, 25);
						}
					}
				});
		btn_search.setOnClickListener(onClick);
		
	}

	private View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			String term = et_special_name.getText().toString();
			// An empty field only shows a toast and sends no request.
			if (!TextUtils.isEmpty(term)) {
				queryDoctor(term);
			} else {
				showToast("请输入医生名字!");
			}
		}
	};

	private void queryDoctor(String searchStr) {
		// Returns before any dialog is shown, so nothing needs dismissing when offline.
		if (!NetworkUtil.checkNetworkAvailable(this)) {
			showToast(getString(R.string.no_network));
			return;
		}
		JSONObject paramJSON = new JSONObject();
		try {
			paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", ""));
			paramJSON.put("searchStr", searchStr);
			paramJSON.put("divisionCode", SaveDataGlobal.getString("divisionCode", ""));
			// Paging is sent as strings and is fixed, so only the first page of ten results is
			// ever requested.
			paramJSON.put("page", "1");
			paramJSON.put("pageSize", "10");
			paramJSON.put("type", "2");
			// The dialog is shown before the task starts, so cancelling it through cLsner can also
			// cancel the running request.
			processObj.showDialog(SearchSepcialDocActivity.this, "正在查询中...",
					cLsner);
			sockMngObj.startAsyncTask("300104", paramJSON.toString(),
					SaveDataGlobal.getString("token", ""), oLsner, QUERY_DOCTOR);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private ProcessDlgAction.onProcessDialogListener cLsner = new ProcessDlgAction.onProcessDialogListener() {

		@Override
		public void onCancelled() {
			sockMngObj.cancelAsyncTask();
			processObj.dismissDialog();
		}
	};

	private AsyncTaskPost.onDataRecvListener2 oLsner = new AsyncTaskPost.onDataRecvListener2() {

		@Override
		public void onDataRecv(String result, int taskId) {
			String msg = null;
			JSONObject jsonObj = JsonUtil.convertJsonObj(result);
			if (taskId == QUERY_DOCTOR) {
				msg = JsonUtil.getStr(jsonObj, "message");
				if (jsonObj != null) {
					// Code "0" means success; the "list" array only gates the update, and the
					// whole data object is stored.
					if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
						JSONObject data = JsonUtil.getJsonObj(jsonObj, "data");
						JSONArray docArray = JsonUtil.convertJsonArry(data, "list");
						if (docArray != null) {
							RamDataGrobal.initSearchSpecialDoc(data);
							specialDoctorAdapter.notifyDataSetChanged();
						}
					} else {
						// Any non-zero code empties the stored results before refreshing. A reply
						// that does not parse at all leaves the list as it was.
						clearAdapter();
						specialDoctorAdapter.notifyDataSetChanged();
						if(!TextUtils.isEmpty(msg)) {
							showToast(msg);
						}
					}
				}
			}
			// Runs for every reply, whatever its task id or content.
			processObj.dismissDialog();
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// On return from the detail screen, the list is refreshed when the stored search data
		// holds a "docList" array.
		JSONArray docArray=JsonUtil.convertJsonArry(RamDataGrobal.getSearchSpecialDoc(), "docList");
		if(docArray!=null){
			specialDoctorAdapter.notifyDataSetChanged();	
		}
	}

	private void clearAdapter() {
		// The file path doubles as the in-memory key, e.g. tmpDir + "searchDoc.dat", so both
		// copies are cleared together.
		String dir = RamDataGrobal.getTmpDir();
		String cusDir = dir + "searchDoc" + ".dat";
		FileAction.deleteDir(cusDir, true);
		RamDataGrobal.setJSONObject(cusDir, null);
	}

}
