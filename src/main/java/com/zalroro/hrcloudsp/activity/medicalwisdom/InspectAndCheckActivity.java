/*
 * Shows a patient's exam and lab reports in two ExpandableListViews that tabs switch between.
 * onCreate and each tab click post a query through sockMngObj2 with service code "101001" or
 * "101003" and a request code. oLsner dispatches on that code. When "code" is "0", it regroups the
 * returned "list" by date, sorts it, stores it in RamDataGrobal under "pacsList" or "reportList",
 * notifies the adapter and expands every group. The child-click handlers read the same stored
 * lists back through getSubArray, so a tap only finds an item after a response has been stored. A
 * progress dialog covers each request until oLsner finishes or the user cancels.
 */
package com.zalroro.hrcloudsp.activity.medicalwisdom;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.zalroro.hrcloudsp.activity.base.BaseActivity;
import com.zalroro.hrcloudsp.activity.bean.JSONCompareOfReport;
import com.zalroro.hrcloudsp.adapter.CheckAdapter;
import com.zalroro.hrcloudsp.adapter.PacsAdapter;
import com.zalroro.hrcloudsp.baoji.R;
import com.zalroro.hrcloudsp.common.AsyncTaskManager2;
import com.zalroro.hrcloudsp.common.AsyncTaskPost;
import com.zalroro.hrcloudsp.common.JsonUtil;
import com.zalroro.hrcloudsp.common.NetworkUtil;
import com.zalroro.hrcloudsp.common.ProcessDlgAction;
import com.zalroro.hrcloudsp.data.RamDataGrobal;
import com.zalroro.hrcloudsp.data.SaveDataGlobal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InspectAndCheckActivity extends BaseActivity {
	// 检查报告/检验报告
	private static final int CHECK_REPORT = 1;
	/**
	 * Request codes passed as the last argument of startAsyncTask and handed back as iCode to
	 * oLsner, which picks its parsing branch by them.
	 */
	private static final int INSPECT_REPORT = 2;
	private static final int INSPECT_REPORT_DETAIL = 3;
	/**
	 * Shown before each request and dismissed at the end of oLsner or by cLsner on cancel.
	 */
	private final ProcessDlgAction processObj = new ProcessDlgAction();
	/**
	 * A single manager serves both queries; cLsner cancels through it.
	 */
	protected AsyncTaskManager2 sockMngObj2 = new AsyncTaskManager2();

	// 检查和检验tab切换所需的view和参数
	private ExpandableListView list_check, list_inspect;
	/**
	 * Read once from the intent and reused by the tab handlers to rerun the queries.
	 */
	private String cardnum, reportnumname;
	private PacsAdapter inspectAdapter = null;
	private CheckAdapter checkAdapter = null;
	private TextView nodata;
	private TextView inspect, check;
	/**
	 * white marks the selected tab's text and blue the unselected one; the tab handlers swap them.
	 */
	private int white;
	private int blue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.check_and_inspect);

		// 颜色
		white = this.getResources().getColor(R.color.white);
		blue = this.getResources().getColor(R.color.titlebar_bg);

		// title
		setTitle("我的报告");
		// 初始化视图
		initView();

		cardnum = this.getIntent().getStringExtra("cardnum");
		reportnumname = this.getIntent().getStringExtra("reportnumname");
		// 默认显示检验
		queryInspectReport(cardnum, reportnumname);

		// The first request has already been started, but its response is handled asynchronously
		// through oLsner.
		showview();
	}

	private void showview() {
		// Returning true consumes group clicks, so groups stay as expandAllGroup left them and
		// cannot be collapsed by the user.
		list_check.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				return true;
			}
		});

		list_check
				.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

					public boolean onChildClick(ExpandableListView parent,
							View v, int groupPosition, int childPosition,
							long id) {
						// The positions index the stored grouped list: group 1, child 0 is
						// list[1].sublist[0] of "reportList". The chosen report goes to
						// CheckListInfoActivity as a JSON string extra.
						JSONArray arr1 = getSubArray(groupPosition, "reportList");
						JSONObject subJson = JsonUtil.convertJsonObj(arr1, childPosition);
						if (subJson != null) {
							Intent intent = new Intent(
									InspectAndCheckActivity.this,
									CheckListInfoActivity.class);
							intent.putExtra("subJson", subJson.toString());
							startActivity(intent);
						}
						return true;
					}

				});

		list_inspect.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				return true;
			}

		});

		list_inspect
				.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

					public boolean onChildClick(ExpandableListView parent,
							View v, int groupPosition, int childPosition,
							long id) {
						JSONArray arr1 = getSubArray(groupPosition, "pacsList");
						JSONObject subJson = JsonUtil.convertJsonObj(arr1, childPosition);
						if (subJson != null) {
							// Stored under "pacsInfo" before the new screen starts, because
							// InspectReportActivity reads that key in onResume.
							RamDataGrobal.initReportInfo(subJson, "pacsInfo");
							queryInspectReportDetail();
						}
						return true;
					}

				});

		inspect.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Hides nodata, which an empty result may have shown, then queries again. Every
				// tab click hits the network; nothing is cached per tab.
				list_check.setVisibility(View.GONE);
				list_inspect.setVisibility(View.VISIBLE);
				inspect.setTextColor(white);
				inspect.setBackgroundResource(R.drawable.tab_choosed);
				check.setTextColor(blue);
				check.setBackgroundResource(R.drawable.tab_default);
				nodata.setVisibility(View.GONE);

				queryInspectReport(cardnum, reportnumname);
			}

		});

		check.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				list_inspect.setVisibility(View.GONE);
				list_check.setVisibility(View.VISIBLE);
				check.setBackgroundResource(R.drawable.tab_choosed);
				check.setTextColor(white);
				inspect.setBackgroundResource(R.drawable.tab_default);
				inspect.setTextColor(blue);
				nodata.setVisibility(View.GONE);

				// Mirror of the inspect tab: swap visibility and colours, then run the
				// check-report query.
				queryCheckReport(cardnum, reportnumname);
			}

		});
	}

	private void expandAllGroup(ExpandableListAdapter adapter,
			ExpandableListView list) {
		// Expands groups by index up to the adapter's current count. oLsner calls this right after
		// the adapter was notified, so new groups are included.
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			list.expandGroup(i);
		}

	}

	/**
	 * json，解析json或null
	 * 
	 * @return
	 */
	private JSONArray getParentArray(String dir) {
		// Reads the grouped list that initReportList stored under dir and returns its "list"
		// array; getSubArray treats null as no data.
		JSONObject repList = RamDataGrobal.getReportList(dir);
		JSONArray dateList = JsonUtil.convertJsonArry(repList, "list");
		return dateList;
	}

	/**
	 * 获取sublist
	 * 
	 * @param position
	 * @return
	 */
	private JSONArray getSubArray(int position, String dir) {
		// 如果有list，好说，如果没有，解析出来也是空值。
		if (getParentArray(dir) != null) {
			// Returns the "sublist" of the group at position, reading the store again on this
			// second call.
			return JsonUtil.convertJsonArry(JsonUtil.convertJsonObj(
					getParentArray(dir), position), "sublist");
		} else {
			return null;
		}

	}

	private void initView() {
		// 先找到listview，逻辑是，这两个是互斥的，唯一的区别
		list_check = (ExpandableListView) findViewById(R.id.check_list);
		// The layout holds both lists; the tab handlers keep just one of them visible.
		list_inspect = (ExpandableListView) findViewById(R.id.inspect_list);

		// 初始化适配器
		inspectAdapter = new PacsAdapter(this);
		checkAdapter = new CheckAdapter(this);

		// 先赋值
		list_check.setAdapter(checkAdapter);
		list_inspect.setAdapter(inspectAdapter);
		// 没数据显示
		nodata = (TextView) findViewById(R.id.nodata);
		// 设置tab
		inspect = (TextView) findViewById(R.id.my_inspect);
		check = (TextView) findViewById(R.id.my_check);
	}

	/**
	 * 检验跳转
	 */
	private void queryInspectReportDetail() {
		// Sends no request; InspectReportActivity shows whatever the caller just stored under
		// "pacsInfo".
		Intent intent = new Intent();
		intent.setClass(InspectAndCheckActivity.this,
				InspectReportActivity.class);
		startActivity(intent);
	}

	/***
	 * 查询检查报告
	 */
	private void queryCheckReport(String cardId, String reportnumname) {
		// Without a network only a toast appears: no dialog is shown and no request is sent.
		if (!NetworkUtil.checkNetworkAvailable(InspectAndCheckActivity.this)) {
			showToast(getString(R.string.no_network));
		} else {
			try {
				// Asks for page 1 of 10 with an empty date range, and sends the card number as
				// both barCode and cardNo. Saved values missing from SaveDataGlobal are sent as
				// "".
				JSONObject paramJSON = new JSONObject();
				paramJSON.put("psnId",
						SaveDataGlobal.getString("psnId", ""));
				paramJSON.put("page", "1");
				paramJSON.put("pageSize", "10");
				paramJSON.put("appImei",
						SaveDataGlobal.getString("deviceId", ""));
				paramJSON.put("startDate", "");
				paramJSON.put("endDate", "");
				paramJSON.put("barCode", cardnum);
				paramJSON.put("hosId",
						SaveDataGlobal.getString("hosId", ""));
				paramJSON.put("cardNo", cardnum);
				paramJSON.put("sysCode",
						SaveDataGlobal.getString("sysCode", ""));
				// The dialog is shown only after every put has succeeded, so a JSONException
				// leaves no dialog open.
				processObj.showDialog(InspectAndCheckActivity.this, "正在查询中...", cLsner);
				// Service "101003" is tagged CHECK_REPORT so oLsner routes its reply to initCheck.
				sockMngObj2
						.startAsyncTask(
								"101003",
								paramJSON.toString(),
								SaveDataGlobal.getString("token",
										""), oLsner, CHECK_REPORT);
			} catch (JSONException e) {

			}
		}
	}

	/***
	 * 查询检验报告
	 */
	private void queryInspectReport(String cardnum, String idcard) {
		if (!NetworkUtil.checkNetworkAvailable(InspectAndCheckActivity.this)) {
			showToast(getString(R.string.no_network));
		} else {
			try {
				JSONObject paramJSON = new JSONObject();
				paramJSON.put("psnId",
						SaveDataGlobal.getString("psnId", ""));
				paramJSON.put("page", "1");
				paramJSON.put("pageSize", "10");
				paramJSON.put("appImei",
						SaveDataGlobal.getString("deviceId", ""));
				paramJSON.put("startDate", "");
				paramJSON.put("endDate", "");
				paramJSON.put("barCode", cardnum);
				paramJSON.put("hosId",
						SaveDataGlobal.getString("hosId", ""));
				paramJSON.put("cardNo", cardnum);
				paramJSON.put("sysCode",
						SaveDataGlobal.getString("sysCode", ""));
				processObj.showDialog(InspectAndCheckActivity.this, "正在查询中...", cLsner);
				// Same parameters as the check query, but service "101001" tagged INSPECT_REPORT.
				sockMngObj2
						.startAsyncTask(
								"101001",
								paramJSON.toString(),
								SaveDataGlobal.getString("token",
										""), oLsner, INSPECT_REPORT);
			} catch (JSONException e) {

			}
		}
	}

	// 根据tab切换查不到内容以及设置adapter
	private void initIspectReport(JSONObject jsonObj, JSONObject data) {
		// With no data nothing changes. With no "list", only nodata stays visible. With an empty
		// list the store and adapter keep their previous contents. Otherwise the reports are
		// grouped by changeFormat first and then sorted, so the sort orders the date groups.
		if (data != null) {
			JSONArray repList = JsonUtil.convertJsonArry(data, "list");
			if (repList != null) {
				if (repList.length() > 0) {// 返回有数据
					RamDataGrobal.initReportList(
							orderdByDate(changeFormat(data)), "pacsList");
					inspectAdapter.notifyDataSetChanged();// 更新数据
				}
			} else {
				nodata.setVisibility(View.VISIBLE);
				list_inspect.setVisibility(View.GONE);
				list_check.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Same handling as initIspectReport, but stored under "reportList" and shown through
	 * checkAdapter.
	 */
	private void initCheck(JSONObject jsonObj, JSONObject data) {
		if (data != null) {
			JSONArray repList = JsonUtil.convertJsonArry(data, "list");
			if (repList != null) {
				if (repList.length() > 0) {// 返回有数据
					RamDataGrobal.initReportList(
							orderdByDate(changeFormat(data)), "reportList");
					checkAdapter.notifyDataSetChanged();// 更新数据
				}
			} else {
				nodata.setVisibility(View.VISIBLE);
				list_inspect.setVisibility(View.GONE);
				list_check.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Wraps each element of "list" in JSONCompareOfReport, sorts by that class's compareTo and
	 * unwraps the result into a new {"list": [...]}. A missing "list" yields an empty array.
	 */
	private JSONObject orderdByDate(JSONObject jsonObj) {
		JSONObject newData = new JSONObject();
		List<JSONObject> jsons = new ArrayList<JSONObject>();
		List<JSONCompareOfReport> jsonList = new ArrayList<JSONCompareOfReport>();
		JSONArray sourceArray = JsonUtil.convertJsonArry(jsonObj, "list");

		for (int i = 0; sourceArray != null && i < sourceArray.length(); i++) {
			JSONCompareOfReport jsonCompare = new JSONCompareOfReport();
			try {
				jsonCompare.setJson(sourceArray.getJSONObject(i));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			jsonList.add(jsonCompare);
		}

		Collections.sort(jsonList);

		for (JSONCompareOfReport com : jsonList) {
			JSONObject json = com.getJson();
			jsons.add(json);
		}

		try {
			newData.put("list", new JSONArray(jsons));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return newData;
	}

	/**
	 * 按报告日期（repTime前8位）将报告分组
	 */
	private JSONObject changeFormat(JSONObject data) {
		// Groups reports by the first 8 characters of "repTime". Three reports, two sharing a
		// prefix, give two groups of the form {"repDate", "sublist"}, with sublists of two and
		// one. HashSet iteration leaves group order arbitrary until orderdByDate sorts it. A
		// repTime shorter than 8 characters makes substring throw. The catch then returns new_data
		// without "list", which orderdByDate turns into an empty list.
		JSONObject new_data = new JSONObject();
		JSONArray parentArray = new JSONArray();
		Set<String> dateSet = new HashSet<String>();

		JSONArray jsonArray = JsonUtil.convertJsonArry(data, "list");
		try {
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject obj = JsonUtil.convertJsonObj(jsonArray, i);
				String reptime = JsonUtil.getStr(obj, "repTime").substring(0, 8);

				if (!dateSet.contains(reptime)) {
					dateSet.add(reptime.substring(0, 8));
				}
			}
			// 所有报告的日期
			Log.i("报告日期列表:", dateSet.toString());
			// Each date rescans the whole array, so the work is dates times reports.
			for (String date : dateSet) {
				JSONObject newJsonObject = new JSONObject();
				JSONArray subArray = new JSONArray();
				newJsonObject.put("repDate", date);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject subJson = JsonUtil.convertJsonObj(jsonArray, i);
					String reptime = JsonUtil.getStr(subJson, "repTime").substring(0, 8);
					if (date.equals(reptime)) {
						// Putting at the current length appends, keeping the reports in their
						// original order within a group.
						subArray.put(subArray.length(), subJson);
					}
				}
				newJsonObject.put("sublist", subArray);
				parentArray.put(parentArray.length(), newJsonObject);
			}

			new_data.put("list", parentArray);
			return new_data;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return new_data;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Lets the user cancel from the dialog: the pending task is cancelled first, then the dialog
	 * closes.
	 */
	private final ProcessDlgAction.onProcessDialogListener cLsner = new ProcessDlgAction.onProcessDialogListener() {
		public void onCancelled() {
			sockMngObj2.cancelAsyncTask();
			processObj.dismissDialog();
		}
	};

	private final AsyncTaskPost.onDataRecvListener2 oLsner = new AsyncTaskPost.onDataRecvListener2() {
		@Override
		public void onDataRecv(String jsonStr, int iCode) {
			// An unparseable response skips every branch and only closes the dialog. A non-"0"
			// code shows the same alert in all three branches.
			JSONObject jsonObj = JsonUtil.convertJsonObj(jsonStr);
			if (iCode == CHECK_REPORT) {

				if (jsonObj != null) {

					if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
						JSONObject data = JsonUtil.getJsonObj(jsonObj, "data");
						initCheck(jsonObj, data);
						// Expanding after initCheck means the groups just stored open at once.
						expandAllGroup(checkAdapter, list_check);
					} else {

						alertMyDialog("没有查询到相应的报告");
					}
				}
			} else if (iCode == INSPECT_REPORT) {
				if (jsonObj != null) {
					if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
						JSONObject data = JsonUtil.getJsonObj(jsonObj, "data");
						initIspectReport(jsonObj, data);
						expandAllGroup(inspectAdapter, list_inspect);
					} else {
						alertMyDialog("没有查询到相应的报告");
					}
				}
			} else if (iCode == INSPECT_REPORT_DETAIL) {

				if (jsonObj != null) {
					if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
						JSONObject data = JsonUtil.getJsonObj(jsonObj, "data");
						// Takes the report from data.scheme rather than from the list, stores it
						// as "pacsInfo" and opens the detail screen.
						JSONObject scheme = JsonUtil.getJsonObj(data, "scheme");
						RamDataGrobal.initReportInfo(scheme, "pacsInfo");

						Intent intent = new Intent();
						intent.setClass(InspectAndCheckActivity.this,
								InspectReportActivity.class);
						startActivity(intent);
					} else {
						alertMyDialog("没有查询到相应的报告");
					}
				}
			}
			// Reached for every iCode, including unparseable responses, so the dialog always
			// closes once a reply arrives.
			processObj.dismissDialog();
		}
	};
}
