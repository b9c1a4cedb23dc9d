/*
 * Shows one lab report's header and its list of test categories, then opens the detail screen for
 * a tapped category. onCreate parses the report JSON passed in the "subJson" extra, fills the
 * header, and keeps the JSON in RamDataGrobal under "reportListInfo". Each onResume posts request
 * "101004" for that repId, and a non-empty reply is stored under "checklistinfo". A tap merges the
 * report's times and specimen into the row's JSON, saves it as "reportInfo", and starts
 * CheckReportActivity.
 */
package com.zalroro.hrcloudsp.activity.medicalwisdom;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.zalroro.hrcloudsp.activity.base.BaseActivity;
import com.zalroro.hrcloudsp.adapter.CheckListInfoAdapter;
import com.zalroro.hrcloudsp.baoji.R;
import com.zalroro.hrcloudsp.common.AccountUtil;
import com.zalroro.hrcloudsp.common.AsyncTaskManager2;
import com.zalroro.hrcloudsp.common.AsyncTaskPost;
import com.zalroro.hrcloudsp.common.DateAction;
import com.zalroro.hrcloudsp.common.JsonUtil;
import com.zalroro.hrcloudsp.common.NetworkUtil;
import com.zalroro.hrcloudsp.common.ProcessDlgAction;
import com.zalroro.hrcloudsp.data.RamDataGrobal;
import com.zalroro.hrcloudsp.data.SaveDataGlobal;
import com.zalroro.hrcloudsp.view.MyListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 
 * 检验报告项目类别
 */
public class CheckListInfoActivity extends BaseActivity {
	private TextView report_id, report_name, reg_time, rep_time;

	private final ProcessDlgAction processObj = new ProcessDlgAction();
	protected AsyncTaskManager2 sockMngObj = new AsyncTaskManager2();
	private CheckListInfoAdapter checkAdapter = null;
	private MyListView ll_list = null;
	private TextView tv_no_message = null;
	private String specialHosId;
	private final int CHECK_REPORT = 2;
	JSONObject jsonstr=null;
	private String repid,regTime,specimen,repTime;

	/**
	 * Looks up the title bar views in the current layout, so it must run after setContentView. The
	 * back button just finishes this screen.
	 */
	@Override
	public void setTitle(String title) {
		tv_titlebar = (TextView) findViewById(R.id.tv_titlebar);
		iv_backtitle = (Button) findViewById(R.id.iv_backtitle);
		tv_titlebar.setText(title);
		iv_backtitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.check_list);
		setTitle("检验报告项目类别");

		report_id = (TextView) findViewById(R.id.report_id);
		report_name = (TextView) findViewById(R.id.report_itemName);
		reg_time = (TextView) findViewById(R.id.reg_time);
		rep_time = (TextView) findViewById(R.id.report_time);
		ll_list = (MyListView) findViewById(R.id.ll_list);
		tv_no_message = (TextView) findViewById(R.id.tv_no_message);
		String subJson = getIntent().getStringExtra("subJson");
		jsonstr = JsonUtil.convertJsonObj(subJson);
		RamDataGrobal.initReportInfo(jsonstr, "reportListInfo");
		checkAdapter = new CheckListInfoAdapter(this);

		// The header fields are filled in order, so a missing key stops at that field. For
		// example, without "specimen" only the report id is shown and both dates stay blank.
		try {
			repid = jsonstr.getString("repId");
			report_id.setText(repid);
			report_name.setText(jsonstr.getString("specimen"));
			rep_time.setText(DateAction.getYMD(jsonstr.getString("repTime")));
			reg_time.setText(DateAction.getYMD(jsonstr.getString("regTime")));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		ll_list.setAdapter(checkAdapter);
		ll_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The row's tag carries that item's JSON. Clicks on rows with no tag do nothing.
				JSONObject checkInfo = (JSONObject) arg1.getTag();
				if (checkInfo != null) {
					JSONObject data = RamDataGrobal.getReportList("reportListInfo");
					JSONObject checkinfodata = RamDataGrobal.getReportList("checklistinfo");
					// When the category reply is cached, the entry at the clicked position in its
					// "list" array is also saved as "checklistnewinfo".
					if (checkinfodata != null) {
						JSONArray repList = JsonUtil.convertJsonArry(
								checkinfodata, "list");
						try {
							RamDataGrobal.initReportInfo(repList.getJSONObject(arg2),"checklistnewinfo");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					 // Copies the report-level times and specimen into the tapped item's own
					 // object, so the next screen can read everything from the single "reportInfo"
					 // entry.
					 String regtime=JsonUtil.getStr(data, "regTime");
					  String  reptime=JsonUtil.getStr(data, "repTime");
					  String  specimen=JsonUtil.getStr(data,"specimen");
					try {
						checkInfo.put("regTime", regtime);
						checkInfo.put("repTime", reptime);
						checkInfo.put("specimen", specimen);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					RamDataGrobal.initReportInfo(checkInfo, "reportInfo");
					startActivity(new Intent(CheckListInfoActivity.this,
							CheckReportActivity.class));

				}

			}
		});

		

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the return from the report screen, so the category list
		// is fetched again each time. Without a network only a toast is shown, and the list keeps
		// its current state.
		if (!NetworkUtil.checkNetworkAvailable(this)) {
			showToast(getString(R.string.no_network));
		} else {
			try {
				JSONObject paramJSON = new JSONObject();
				paramJSON.put("appImei",SaveDataGlobal.getString("deviceId", null));
				paramJSON.put("patName","");
				paramJSON.put("repId", repid);
				paramJSON.put("hosId", SaveDataGlobal.getString("hosId", ""));
				paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", ""));
				// Cancelling the dialog aborts the pending task. The reply listener dismisses the
				// dialog for every reply.
				processObj.showDialog(this, "正在查询中...", cLsner);
				sockMngObj.startAsyncTask("101004", paramJSON.toString(),
						SaveDataGlobal.getString("token", ""), oLsner, CHECK_REPORT);

			} catch (JSONException e) {

			}
		}
	}

	private final ProcessDlgAction.onProcessDialogListener cLsner = new ProcessDlgAction.onProcessDialogListener() {
		public void onCancelled() {
			sockMngObj.cancelAsyncTask();
			processObj.dismissDialog();
		}
	};

	private final AsyncTaskPost.onDataRecvListener2 oLsner = new AsyncTaskPost.onDataRecvListener2() {
		public void onDataRecv(String jsonStr, int iCode) {
			JSONObject jsonObj = JsonUtil.convertJsonObj(jsonStr);
			if (iCode == CHECK_REPORT) {
				if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
					JSONObject data = JsonUtil.getJsonObj(jsonObj, "data");
					if (data != null) {
						JSONArray repList = JsonUtil.convertJsonArry(data,"list");
						// A successful reply with no data or an empty list leaves the visibility
						// unchanged. Only a non-zero code switches to the empty message.
						if (repList.length() > 0) {
							tv_no_message.setVisibility(View.GONE);
							ll_list.setVisibility(View.VISIBLE);
							RamDataGrobal.initReportListInfo(data, "checklistinfo");
							checkAdapter.notifyDataSetChanged();
						}
					}
				}else{
					ll_list.setVisibility(View.GONE);
					tv_no_message.setVisibility(View.VISIBLE);
				}
			}
			processObj.dismissDialog();
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 18 with result 7 clears the saved account and closes this screen.
		if (requestCode == 18 && resultCode == 7) {
			AccountUtil.cleanAccount();
			finish();
		}
	}

}
