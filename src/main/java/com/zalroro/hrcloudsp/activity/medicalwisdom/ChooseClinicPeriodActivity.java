/*
 * Lets the user pick a time slot for an already chosen doctor, department and session. onCreate
 * reads the schedule, fee and doctor values saved in SaveDataGlobal, fills the summary fields, and
 * posts request "100708" once. Its reply fills a shared list of ClinicPeriod entries, and that
 * list backs both a slot list and a number grid. onResume picks which of the two is shown from the
 * hospital's "timeSharingType".
 */
package com.zalroro.hrcloudsp.activity.medicalwisdom;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalroro.hrcloudsp.activity.base.BaseActivity;
import com.zalroro.hrcloudsp.adapter.ClinicPeriodAdapter;
import com.zalroro.hrcloudsp.adapter.ExactNumberAdapter;
import com.zalroro.hrcloudsp.baoji.R;
import com.zalroro.hrcloudsp.common.AppManager;
import com.zalroro.hrcloudsp.common.AsyncTaskManager2;
import com.zalroro.hrcloudsp.common.AsyncTaskPost;
import com.zalroro.hrcloudsp.common.JsonUtil;
import com.zalroro.hrcloudsp.common.ProcessDlgAction;
import com.zalroro.hrcloudsp.common.StringUtil;
import com.zalroro.hrcloudsp.data.ClinicPeriod;
import com.zalroro.hrcloudsp.data.RamDataGrobal;
import com.zalroro.hrcloudsp.data.SaveDataGlobal;
import com.zalroro.hrcloudsp.view.MyListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择就诊时段
 */
public class ChooseClinicPeriodActivity extends BaseActivity {
	private TextView departName, doctorName, registrationDate, clinicFee, type;
	private MyListView arrangeByTime;
	private GridView exactnumber;

	private ClinicPeriodAdapter clinicPeriodAdapter;
	private ExactNumberAdapter exactNumberAdapter;

	private final ProcessDlgAction processObj = new ProcessDlgAction();
	protected AsyncTaskManager2 sockMngObj = new AsyncTaskManager2();
	private final ArrayList<ClinicPeriod> dataList = new ArrayList<ClinicPeriod>();
	private String Type;
	private static final int GET_PERIOD = 0;
	private LinearLayout lay_arrange;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_arrange_by_time);
		setTitle("选择就诊时段");
		init();
		// resDate must hold at least eight characters laid out as year, month and day. "YYYYMMDD"
		// is shown as "YYYY/MM/DD", and a shorter value makes substring throw.
		schdate = SaveDataGlobal.getString("resDate", "20141114");
		schId = SaveDataGlobal.getString("schemeId", null);
		// resTimeSign "1" is shown as morning. Any other value, including null, is shown as
		// afternoon.
		ampm = SaveDataGlobal.getString("resTimeSign", null);

		// Both adapters wrap the same dataList, so filling that list once feeds both views when
		// each is notified.
		clinicPeriodAdapter = new ClinicPeriodAdapter(this, dataList);
		exactNumberAdapter = new ExactNumberAdapter(this, dataList);

		departName.setText(SaveDataGlobal.getString("departName", null));
		doctorName.setText(SaveDataGlobal.getString("doctorname", null));
		registrationDate.setText(schdate.subSequence(0, 4) + "/"
				+ schdate.substring(4, 6) + "/" + schdate.substring(6, 8)
				+ "  " + ("1".equals(ampm) ? "上午" : "下午"));

		// The total fee is regFee plus fee, and each is skipped when empty. For example, "5" and
		// "3.5" give 8.5, and two empty values show "0.0" because a double is concatenated.
		double totalFee = 0;
		String reg_fee = SaveDataGlobal.getString("regFee", "");
		String fee = SaveDataGlobal.getString("fee", "");

		if (!TextUtils.isEmpty(reg_fee)) {
			totalFee = Double.parseDouble(reg_fee);
		}


		if (!TextUtils.isEmpty(fee.trim())) {
			totalFee += Double.parseDouble(fee);
		}

		clinicFee.setText(totalFee + "");

		arrangeByTime.setAdapter(clinicPeriodAdapter);
		exactnumber.setAdapter(exactNumberAdapter);

		// Called only here and not on resume, so the slots are loaded once per screen and dataList
		// is not refilled when the user comes back.
		getClinicPeriod();
		AppManager.getAppManager().addActivity(this);

	}

	private void init() {
		departName = (TextView) findViewById(R.id.depart_name);
		doctorName = (TextView) findViewById(R.id.doctor_name);
		registrationDate = (TextView) findViewById(R.id.period);
		clinicFee = (TextView) findViewById(R.id.total_fee);
		arrangeByTime = (MyListView) findViewById(R.id.arrangeByTime);
		exactnumber = (GridView) findViewById(R.id.exactnumber);
		type = (TextView) findViewById(R.id.type);
		lay_arrange = (LinearLayout) findViewById(R.id.lay_arrange);
		iv_backtitle = (Button) findViewById(R.id.iv_backtitle);
		iv_backtitle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 按医院的 timeSharingType 配置切换时段列表或号源网格
		JSONObject hosData = RamDataGrobal.getHospitalInfo(SaveDataGlobal.getString("hosId", null));
		if(hosData!=null){
			String timeSharingType = JsonUtil.getStr(hosData, "timeSharingType");
			if (StringUtil.isNotEmpty(timeSharingType)) {
				// Type "2" shows only the number grid, and "3" shows the slot list with its
				// layout. Any other value, or no cached hospital data, keeps the layout's default
				// visibility.
				if (timeSharingType.equals("2")) {
					setViewGoneBySynchronization(arrangeByTime);
					setViewVisiableBySynchronization(exactnumber);
					setViewGoneBySynchronization(lay_arrange);
				} else if(timeSharingType.equals("3")){
					setViewGoneBySynchronization(exactnumber);
					setViewVisiableBySynchronization(arrangeByTime);
					setViewVisiableBySynchronization(lay_arrange);
				}
			}
		}
		
	}

	/**
	 * Assigned in onCreate before getClinicPeriod copies them into the request.
	 */
	private String schdate, schId, ampm;

	/**
	 * 获取就诊时段信息
	 */
	private void getClinicPeriod() {
		JSONObject paramJson = new JSONObject();
		try {

			paramJson.put("schDate", schdate);
			paramJson.put("ampm", ampm);
			paramJson.put("hosId", SaveDataGlobal.getString("hosId", null));
			paramJson.put("docId", SaveDataGlobal.getString("docId", null));
			paramJson.put("deptId", SaveDataGlobal.getString("deptid", null));
			paramJson.put("schId", schId);
			paramJson.put("sysCode", SaveDataGlobal.getString("sysCode", ""));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// Cancelling the dialog aborts the request through dlgsn.
		processObj.showDialog(this, "正在获取中....", dlgsn);
		sockMngObj.startAsyncTask("100708",
				paramJson.toString(), SaveDataGlobal.getString("token", null),
				oLsner, GET_PERIOD);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A child screen started with request code 6 that returns result 1 also closes this one.
		if (requestCode == 6 && resultCode == 1) {
			finish();
		}
	}

	/**
	 * 加载框取消监听
	 */
	ProcessDlgAction.onProcessDialogListener dlgsn = new ProcessDlgAction.onProcessDialogListener() {
		@Override
		public void onCancelled() {
			sockMngObj.cancelAsyncTask();
			processObj.dismissDialog();
		}
	};

	/**
	 * 网络监听
	 */
	AsyncTaskPost.onDataRecvListener2 oLsner = new AsyncTaskPost.onDataRecvListener2() {
		@Override
		public void onDataRecv(String paramJSON, int iCode) {
			JSONObject jsonObject = JsonUtil.convertJsonObj(paramJSON);
			if (iCode == GET_PERIOD) {
				if ("0".equals(JsonUtil.getStr(jsonObject, "code"))) {

					JSONObject data = JsonUtil.getJsonObj(jsonObject, "data");
					JSONArray jsonArray = JsonUtil.convertJsonArry(data,
							"dataList");
					// The column label is set on every successful reply, even when no slots come
					// back.
					type.setText("剩余号源");
					if (jsonArray != null && jsonArray.length() > 0) {
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject obj = JsonUtil.convertJsonObj(jsonArray,
									i);
							ClinicPeriod cp = new ClinicPeriod();
							String disNo = JsonUtil.getStr(obj, "disNo");
							String start = JsonUtil.getStr(obj, "startTime");
							String end = JsonUtil.getStr(obj, "endTime");
							String numId = JsonUtil.getStr(obj, "numId");
							cp.setStartTime(start);
							cp.setEndTime(end);
							cp.setDisNo(disNo);
							cp.setNumId(numId);
							// Only slots with remaining numbers are kept: disNo "3" is added and
							// "0" is dropped. disNo must be integer text, because Integer.parseInt
							// throws on anything else.
							if (Integer.parseInt(cp.getDisNo()) > 0) {
								dataList.add(cp);
							}
						}
						clinicPeriodAdapter.notifyDataSetChanged();
						exactNumberAdapter.notifyDataSetChanged();
					}
					// 处理错误异常
				} else {
					// On a non-zero code, the server's "messageOut" text is shown in a dialog if
					// present. The list is left as it was.
					String message = JsonUtil.getStr(jsonObject, "messageOut");
					if (StringUtil.isNotEmpty(message)) {
						alertMyDialog(message);
					}
				}
				// Sits inside the request-code check, so the dialog closes only for GET_PERIOD
				// replies.
				processObj.dismissDialog();
			}

		}
	};
}
