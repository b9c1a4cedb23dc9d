/*
 * Two-pane department picker for the current hospital: the left list shows department groups and
 * the right list shows the departments inside the selected group. On each resume, the hospital
 * from the intent is copied into SaveDataGlobal. The group list is then read from a RamDataGrobal
 * cache keyed per hospital, or fetched with request 100505, reordered by sortDepart and cached.
 * The isFirst flag makes the first successful load select group 0 and fill the right pane; later
 * loads only refresh the left pane. Choosing a department saves its name and id globally and opens
 * the area homepage.
 */
package com.zalroro.hrcloudsp.activity.medicalwisdom;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalroro.hrcloudsp.activity.base.BaseActivity;
import com.zalroro.hrcloudsp.activity.multiregion.AreaHomepageActivity;
import com.zalroro.hrcloudsp.adapter.DepartAdapter;
import com.zalroro.hrcloudsp.adapter.DetailDepartAdapter;
import com.zalroro.hrcloudsp.application.RCApplication;
import com.zalroro.hrcloudsp.baoji.R;
import com.zalroro.hrcloudsp.common.AsyncTaskManager2;
import com.zalroro.hrcloudsp.common.AsyncTaskPost;
import com.zalroro.hrcloudsp.common.JsonUtil;
import com.zalroro.hrcloudsp.common.LogUtil;
import com.zalroro.hrcloudsp.common.NetworkUtil;
import com.zalroro.hrcloudsp.common.ProcessDlgAction;
import com.zalroro.hrcloudsp.common.StringUtil;
import com.zalroro.hrcloudsp.data.RamDataGrobal;
import com.zalroro.hrcloudsp.data.SaveDataGlobal;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelectDepartmentActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView current_hos;
	private RelativeLayout current_hos_layout;
	private ListView left_listView;
	private ListView right_listView;
	private DepartAdapter departAdapter;
	private DetailDepartAdapter detailDepartAdapter;
	private final ProcessDlgAction processObj = new ProcessDlgAction();
	protected AsyncTaskManager2 sockMngObj2 = new AsyncTaskManager2();
	private final int GET_DEPART = 1;
	private final int GET_DATA = 2;
	private String cusDir;
	private JSONArray departJsonArray;
	private TextView tv_titlebar;
	/**
	 * Set in initView and cleared once the first group has filled the right pane, whether it came
	 * from the cache or from the network.
	 */
	private boolean isFirst = false;
	private String knowStr = null;// 就诊须知
	private String fromWhere = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_department_layout);
		initView();
	}

	public void initView() {
		current_hos_layout = (RelativeLayout) findViewById(R.id.current_hos_layout);
		current_hos = (TextView) findViewById(R.id.current_hos);
		tv_titlebar = (TextView) findViewById(R.id.tv_titlebar);
		left_listView = (ListView) findViewById(R.id.list1);
		right_listView = (ListView) findViewById(R.id.list2);
		current_hos_layout.setOnClickListener(this);

		departAdapter = new DepartAdapter(this);
		left_listView.setAdapter(departAdapter);

		detailDepartAdapter = new DetailDepartAdapter(this);
		right_listView.setAdapter(detailDepartAdapter);

		left_listView.setOnItemClickListener(leftItemListener);
		right_listView.setOnItemClickListener(rightItemListener);

		// Must be set before onResume, which reads it; onCreate always runs first.
		isFirst = true;
		initData();

		iv_backtitle = (Button) findViewById(R.id.iv_backtitle);
		iv_backtitle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initData() {
		tv_titlebar.setText("选择科室");
		current_hos.setText("当前医院：" + SaveDataGlobal.getString("hosName", ""));
		setTitle(SaveDataGlobal.getString("hosName", ""));
	}

	private void getIntentData() {
		Intent i = getIntent();
		fromWhere = i.getStringExtra("fromWhere");
		// The hospital is only replaced when the intent carries a non-empty name, and hosId is
		// copied along with it without its own check.
		if (StringUtil.isNotEmpty(i.getStringExtra("hosName"))) {
			SaveDataGlobal.putString("hosName", i.getStringExtra("hosName"));
			SaveDataGlobal.putString("hosId", i.getStringExtra("hosId"));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.current_hos_layout:
			goHomePage();
			break;
		default:
			break;
		}
	}

	private void goHomePage() {
		// Only user types "3" and "2" open the home grid from the header; for any other type the
		// tap does nothing.
		if (StringUtil.isNotEmpty(SaveDataGlobal.getString("type", null))
				&& ("3".equals(SaveDataGlobal.getString("type", null)) || "2"
						.equals(SaveDataGlobal.getString("type", null)))) {
			// The static flag is set before the home screen starts, so that screen can see it.
			RCApplication.loadHomePage = true;
			Intent i = new Intent(SelectDepartmentActivity.this,
					HomepageActivityGrid.class);
			startActivity(i);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		getIntentData();
		// Without a hospital id the title gets an empty argument, and no departments or config are
		// loaded.
		if (SaveDataGlobal.getString("hosId", null) == null) {
			setTitle(getResources().getString(R.string.title_depart, ""));
		} else {
			// One cache entry per hospital, e.g. hosId "12" gives "departs12.dat", so switching
			// hospitals never shows another hospital's departments.
			cusDir = "departs" + SaveDataGlobal.getString("hosId", "") + ".dat";
			departAdapter.setCusDir(cusDir);
			JSONArray jsonArray_cus = JsonUtil
					.convertJsonArry(RamDataGrobal.getDepartListInfo(cusDir),
							"dataList");
			if (jsonArray_cus != null) {
				if (isFirst) {
					departAdapter.setCusDir(cusDir);
					departAdapter.setCurrentPos(0);
					departAdapter.notifyDataSetChanged();
					JSONObject departJsonObj = JsonUtil.convertJsonObj(
							jsonArray_cus, 0);
					departJsonArray = JsonUtil.convertJsonArry(departJsonObj,
							"deptlist");
					detailDepartAdapter.setJsonArray(departJsonArray);
					detailDepartAdapter.notifyDataSetChanged();
					isFirst = false;
				} else {
					departAdapter.notifyDataSetChanged();
				}
			} else {
				// Returning here also skips the startup-config step below.
				if (!NetworkUtil.checkNetworkAvailable(this)) {
					showToast(getString(R.string.no_network));
					return;
				}
				JSONObject paramJSON = new JSONObject();
				try {
					paramJSON.put("sysCode",
							SaveDataGlobal.getString("sysCode", ""));
					paramJSON.put("hosId",
							SaveDataGlobal.getString("hosId", ""));
					paramJSON.put("appImei",
							SaveDataGlobal.getString("deviceId", ""));

					processObj.showDialog(this, "正在查询中...", cLsner);
					sockMngObj2.startAsyncTask("100505",
							paramJSON.toString(),
							SaveDataGlobal.getString("token", null), oLsner2,
							GET_DEPART);
				} catch (Exception e) {
					LogUtil.e(e.getMessage());
				}
			}
			// The notice text is taken from the stored startup config on both the cached and the
			// fetched path.
			JSONObject jsonObj = RamDataGrobal.getStartupConfig();
			if (jsonObj != null) {
				showView(jsonObj);
			}

		}
	}

	private final AdapterView.OnItemClickListener rightItemListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The position indexes into the group currently shown on the right, which the left
			// click or the first load has set.
			if (departJsonArray != null) {
				JSONObject detailDepart = JsonUtil.convertJsonObj(
						departJsonArray, position);
				if (detailDepart != null) {
					String deptName = JsonUtil.getStr(detailDepart,
							"deptName");
					String deptId = JsonUtil.getStr(detailDepart,
							"deptId");

					// "deptid" is the key that SearchSepcialDocActivity later forwards to the
					// doctor detail screen.
					SaveDataGlobal.putString("departName", deptName);
					SaveDataGlobal.putString("deptid", deptId);
					Intent intent = new Intent(SelectDepartmentActivity.this,
							AreaHomepageActivity.class);
					startActivity(intent);
					// Finishing means Back from the homepage does not return to this picker.
					finish();
				}
			}
		}
	};

	private final AdapterView.OnItemClickListener leftItemListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The groups are re-read from the cache on every click, and clicks are ignored until
			// the cache holds at least one group.
			JSONArray jsonArray = JsonUtil.convertJsonArry(RamDataGrobal
					.getDepartListInfo(cusDir), "dataList");
			if (jsonArray != null && jsonArray.length() > 0) {
				departAdapter.setCusDir(cusDir);
				// The adapter gets the clicked index so the left list can mark it, and the right
				// pane is rebuilt from that group's "deptlist".
				departAdapter.setCurrentPos(position);
				departAdapter.notifyDataSetChanged();
				JSONObject departJsonObj = JsonUtil.convertJsonObj(jsonArray,
						position);
				departJsonArray = JsonUtil.convertJsonArry(departJsonObj,
						"deptlist");
				detailDepartAdapter.setJsonArray(departJsonArray);
				detailDepartAdapter.notifyDataSetChanged();
			}
		}
	};

	private final ProcessDlgAction.onProcessDialogListener cLsner = new ProcessDlgAction.onProcessDialogListener() {
		@Override
		public void onCancelled() {
			sockMngObj2.cancelAsyncTask();
			processObj.dismissDialog();
		}
	};

	private final AsyncTaskPost.onDataRecvListener2 oLsner2 = new AsyncTaskPost.onDataRecvListener2() {
		@Override
		public void onDataRecv(String result, int taskId) {
			if (taskId == GET_DEPART) {
				JSONObject jsonObj = JsonUtil.convertJsonObj(result);
				if (jsonObj != null) {
					if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
						JSONObject data = JsonUtil.getJsonObj(jsonObj,
								"data");
						if (data != null) {
							// sortDepart runs twice on the same data, once for the cache and once
							// for the list; both calls give the same order, so the cache and the
							// panes agree.
							RamDataGrobal.initDepartListInfo(sortDepart(data),
									cusDir);
							if (isFirst) {
								JSONArray jsonArray = JsonUtil
										.convertJsonArry(sortDepart(data),
												"dataList");
								departAdapter.setCusDir(cusDir);
								departAdapter.setCurrentPos(0);
								departAdapter.notifyDataSetChanged();
								JSONObject departJsonObj = JsonUtil
										.convertJsonObj(jsonArray, 0);
								departJsonArray = JsonUtil
										.convertJsonArry(departJsonObj,
												"deptlist");
								detailDepartAdapter
										.setJsonArray(departJsonArray);
								detailDepartAdapter.notifyDataSetChanged();
								isFirst = false;
							} else {
								departAdapter.notifyDataSetChanged();
							}
						}
					} else {
						// Failures are shown from "messageOut" as a dialog, unlike the search
						// screen, which uses "message" and a toast.
						String msg = JsonUtil.getStr(jsonObj, "messageOut");
						if (!TextUtils.isEmpty(msg)) {
							alertMyDialog(msg);
						}
					}
				}

			} else if (taskId == GET_DATA) {
				// This branch stores the reply as startup config and reads its notice text.
				JSONObject jsonObj = JsonUtil.convertJsonObj(result);
				if (jsonObj != null) {
					JSONObject data = JsonUtil.getJsonObj(jsonObj,
							"data");
					if (data != null) {
						RamDataGrobal.initStartupConfig(data);
						showView(data);
					}
				}
			}
			// Dismissed for every reply, including ones that do not parse.
			processObj.dismissDialog();
		}
	};

	private void showView(JSONObject jsonObj) {
		JSONArray leafletsArray = JsonUtil.convertJsonArry(jsonObj,
				"leaflets");
		// Only the first leaflet's "bulletinContent" is used; a missing or empty array leaves
		// knowStr unchanged.
		if (leafletsArray != null && leafletsArray.length() > 0) {
			JSONObject bulletinJson = JsonUtil.convertJsonObj(
					leafletsArray, 0);
			knowStr = JsonUtil.getStr(bulletinJson, "bulletinContent");
		}
	}

	// Entries without a name or named "其它" are held back; the last of them is appended at the end
	private JSONObject sortDepart(JSONObject data) {
		JSONObject new_data = new JSONObject();
		JSONArray dataList = JsonUtil.convertJsonArry(data, "dataList");
		JSONArray newDataList = new JSONArray();
		JSONObject lastJsonObj = null;
		try {
			// Example: names [A, 其它, B, ""] give [A, B, ""]. The "其它" entry is lost because only
			// the last held-back entry is kept.
			for (int i = 0; i < dataList.length(); i++) {
				JSONObject jsonObject = JsonUtil.convertJsonObj(dataList, i);
				String gbDeptName = JsonUtil.getStr(jsonObject, "deptName");
				if (StringUtil.isNotEmpty(gbDeptName)
						&& !gbDeptName.equals("其它")) {
					// Putting at index length() appends, so named groups keep their server order.
					newDataList.put(newDataList.length(), jsonObject);
				} else {
					lastJsonObj = jsonObject;
				}
			}
			if (lastJsonObj != null) {
				newDataList.put(newDataList.length(), lastJsonObj);
			}
			new_data.put("dataList", newDataList);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The result holds only "dataList"; every other field of the reply's data object is
		// dropped before caching.
		return new_data;
	}

}
