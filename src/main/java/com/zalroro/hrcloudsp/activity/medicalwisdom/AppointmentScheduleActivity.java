/*
 * Loads one department's doctor schedules and shows them in an expandable list with two groups,
 * normal schedules under key "1" and special ones under key "2". onCreate binds the map of both
 * lists to the adapter and then sends one query. The response callback refills the two lists in
 * place, so the adapter sees the new data through the same map. addData merges repeated entries.
 * The hospital's displayByGroup setting, read in onResume, decides whether entries merge by doctor
 * id or by schedule id.
 */
package com.zalroro.hrcloudsp.activity.medicalwisdom;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.zalroro.hrcloudsp.activity.base.BaseActivity;
import com.zalroro.hrcloudsp.adapter.ScheduleAdapter;
import com.zalroro.hrcloudsp.baoji.R;
import com.zalroro.hrcloudsp.common.AccountUtil;
import com.zalroro.hrcloudsp.common.AsyncTaskManager2;
import com.zalroro.hrcloudsp.common.AsyncTaskPost;
import com.zalroro.hrcloudsp.common.AsyncThreadGetImage;
import com.zalroro.hrcloudsp.common.JsonUtil;
import com.zalroro.hrcloudsp.common.LogUtil;
import com.zalroro.hrcloudsp.common.ProcessDlgAction;
import com.zalroro.hrcloudsp.common.StringUtil;
import com.zalroro.hrcloudsp.data.RamDataGrobal;
import com.zalroro.hrcloudsp.data.SaveDataGlobal;
import com.zalroro.hrcloudsp.data.ScheduleInfo2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppointmentScheduleActivity extends BaseActivity {
	private final ProcessDlgAction processObj = new ProcessDlgAction();
	protected AsyncTaskManager2 sockMngObj2 = new AsyncTaskManager2();
	/**
	 * Async request code for the schedule query; the response listener only acts on callbacks that
	 * carry this code.
	 */
	private final int QUERY_DOCTOR_LIST = 1;
	private final int flag = QUERY_DOCTOR_LIST;
	private ExpandableListView futureExpandableListView;
	private ScheduleAdapter futureSchemeAdapter;
	private String displayByGroup;
	/**
	 * Shared with ScheduleAdapter, which is built over this map, so the adapter always reads the
	 * two list instances held below.
	 */
	private final Map<String, ArrayList<ScheduleInfo2>> maps = new HashMap<String, ArrayList<ScheduleInfo2>>();
	private final ArrayList<ScheduleInfo2> currentNormalScheduleList = new ArrayList<ScheduleInfo2>();
	private final ArrayList<ScheduleInfo2> currentSpecialScheduleList = new ArrayList<ScheduleInfo2>();

	
	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * When both lists are empty, swaps in the empty-schedule layout, resets the title from the
	 * saved department name and shows a notice.
	 */
	public void showView() {
		if (currentNormalScheduleList.size() == 0
				&& currentSpecialScheduleList.size() == 0) {
			setContentView(R.layout.no_schedule);
			setTitle(SaveDataGlobal.getString("departName",
					null));
			alertMyDialog("该科室暂无医生排班");
		}
	}
	
	/**
	 * Both sysCode and hosId are filled from the saved "hosId" value. The reply arrives in oLsner2
	 * tagged with QUERY_DOCTOR_LIST, and cancelling the progress dialog cancels the request
	 * through cLsner.
	 */
	private void queryDoctorList() {
		final JSONObject paramJSON = new JSONObject();
		try {
			paramJSON.put("sysCode",
					SaveDataGlobal.getString("hosId", null));
			paramJSON.put("hosId",
					SaveDataGlobal.getString("hosId", null));
			paramJSON.put("deptId",
					SaveDataGlobal.getString("deptid", null));
			processObj.showDialog(this, "正在查询医生列表中...", cLsner);
			sockMngObj2.startAsyncTask(getFuncode(), paramJSON.toString(),
					SaveDataGlobal.getString("token", ""), oLsner2, QUERY_DOCTOR_LIST);
		} catch (JSONException e) {
		}
	}
	/**
	 * 科室排班的接口：预约挂号 100716
	 */
	protected String getFuncode() {
		return "100716";
	}

	private final ProcessDlgAction.onProcessDialogListener cLsner = new ProcessDlgAction.onProcessDialogListener() {
		@Override
		public void onCancelled() {
			sockMngObj2.cancelAsyncTask();
			processObj.dismissDialog();
		}
	};
	
	// 查询科室排班的返回信息

	/** 查询科室排班返回的信息的解析 */
	private final AsyncTaskPost.onDataRecvListener2 oLsner2 = new AsyncTaskPost.onDataRecvListener2() {
		@Override
		public void onDataRecv(final String jsonStr, final int iCode) {
			// The dialog is dismissed in every branch handled for this code, whatever the server
			// returned.
			if (iCode == QUERY_DOCTOR_LIST) {
				final JSONObject jsonObj = JsonUtil.convertJsonObj(jsonStr);
				if ("0"
						.equals(JsonUtil.getStr(jsonObj, "code"))) {
					
					final JSONObject data = JsonUtil.getJsonObj(jsonObj,"data");
					if (data != null) {
						final JSONArray jsonArray = JsonUtil.convertJsonArry(data, "dataList");
						if (jsonArray != null && jsonArray.length() > 0) {
							// Lists are cleared before parsing so a second response replaces
							// earlier entries instead of appending to them.
							currentNormalScheduleList.clear();
							currentSpecialScheduleList.clear();
							// 过滤重复信息set
							final Set<String> setSpecial = new HashSet<String>();
							final Set<String> setNoraml = new HashSet<String>();
							final Set<String> scheduleDoctors = new HashSet<String>();
							
							final JSONArray normalArray = new JSONArray();
							for (int i = 0; i < jsonArray.length(); i++) {
								final JSONObject obj = JsonUtil.convertJsonObj(jsonArray, i);
								final String categor = JsonUtil.getStr(obj,"categor");
								// Only categor "1" (normal) and "2" (special) are kept; any other
								// value is dropped.
								if ("2".equals(categor)) {
									ScheduleInfo2 special = getScheduleInfo(obj);
									addData(setSpecial, special,currentSpecialScheduleList);
								}
								if ("1".equals(categor)) {
									ScheduleInfo2 normal = getScheduleInfo(obj);
									addData(setNoraml, normal,currentNormalScheduleList);
								}

							}
							JSONObject normal_arrange = new JSONObject();
							final JSONObject subJson = new JSONObject();
							try {
								subJson.put("list", normalArray);
								normal_arrange.put("code", "0");
								normal_arrange.put("message", "成功");
								normal_arrange.put("data", subJson);
							} catch (JSONException e) {
								LogUtil.i(e.getMessage());
							}
						}else{
							// With an empty or missing dataList both lists are emptied, so the
							// list shows no stale schedules.
							clearData();
						}
						// Re-putting the same list instances keeps the adapter's map in step even
						// if a key had been replaced.
						maps.put("1", currentNormalScheduleList);
						maps.put("2", currentSpecialScheduleList);
						futureSchemeAdapter.notifyDataSetChanged();
						// Groups are expanded after the data change, so every schedule is visible
						// without a tap.
						expandAllGroup(futureSchemeAdapter,futureExpandableListView);
					} else{
						expandAllGroup(futureSchemeAdapter,futureExpandableListView);
						alertMyDialog("该科室暂无排班信息");
					}
				} else {
					expandAllGroup(futureSchemeAdapter,futureExpandableListView);
				}
				processObj.dismissDialog();
			}
		}
	};

	private final DialogInterface.OnClickListener dlgLsn = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			finish();
		}
	};

	/** 展开所有 */
	private void expandAllGroup(final ExpandableListAdapter adapter,final ExpandableListView list) {
		for (int i = 0; i < adapter.getGroupCount(); ++i) {
			list.expandGroup(i);
		}
	}

	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.depart_scheme);
		AsyncThreadGetImage.set(this);
		futureExpandableListView = (ExpandableListView) findViewById(R.id.future_scheme);
		// The adapter is created before the map is filled. It sees the two keys because it holds
		// the map itself, and the keys are added before setAdapter.
		futureSchemeAdapter = new ScheduleAdapter(this, maps);
		maps.put("1", currentNormalScheduleList);
		maps.put("2", currentSpecialScheduleList);
		futureExpandableListView.setAdapter(futureSchemeAdapter);
		futureSchemeAdapter.notifyDataSetChanged();
		setTitle(SaveDataGlobal.getString("departName", ""));
		
		// Runs last, because the response callback uses futureSchemeAdapter and
		// futureExpandableListView, which must be set by then.
		queryDoctorList();
	}

	@Override
	protected void onResume() {
		super.onResume();
		final JSONObject hos = RamDataGrobal.getHospitalInfo(SaveDataGlobal.getString("hosId", null));
		if(hos!=null){
			// addData reads this value whenever a response is parsed; while it is null or not "2",
			// entries merge by schedule id.
			displayByGroup = JsonUtil.getStr(hos, "displayByGroup");
		}
	}

	public void setTitle(final String title) {
		super.setTitle(title);
		// The title bar's extra button is hidden and given an empty click handler; the back button
		// closes the screen.
		btn_more = (Button) findViewById(R.id.btn_more);
		btn_more.setVisibility(View.GONE);
		btn_more.setBackgroundResource(R.drawable.title_search_select);
		btn_more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		iv_backtitle = (Button) findViewById(R.id.iv_backtitle);
		iv_backtitle.setOnClickListener(new View.OnClickListener() {
			// 返回
			@Override
			public void onClick(final View v) {
				finish();
			}
		});
	}
	private void clearData() {
		currentNormalScheduleList.clear();
		currentSpecialScheduleList.clear();
	}
	/**
	 * The set's add returns false for a key already seen, which marks a duplicate. In that case
	 * the duplicate's days string is appended to each list entry with the same key, unless that
	 * entry already contains it. Example: the entry has days "Mon", a duplicate brings "Tue" and
	 * the entry becomes "MonTue"; a later "Mon" is skipped because contains matches the substring.
	 */
	private void addData(Set<String> setDatas, ScheduleInfo2 infomation,ArrayList<ScheduleInfo2> scheduleList) {
		// 按医生或按排班号去重，重复的排班合并出诊日期
		if (StringUtil.isNotEmpty(displayByGroup)&& "2".equals(displayByGroup)) {
			if (setDatas.add(infomation.getDocid())) {
				scheduleList.add(infomation);
			} else {
				for (ScheduleInfo2 info : scheduleList) {
					if (info.getDocid().equals(infomation.getDocid())
							&& !info.getDays().contains(infomation.getDays())) {
						info.setDays(info.getDays() + infomation.getDays());
					}
				}
			}
		} else {
			if (setDatas.add(infomation.getSchid())) {
				scheduleList.add(infomation);
			} else {
				for (ScheduleInfo2 info : scheduleList) {
					if (info.getSchid().equals(infomation.getSchid())
							&& !info.getDays().contains(infomation.getDays())) {
						info.setDays(info.getDays() + infomation.getDays());
					}
				}
			}

		}
	}
	protected void onDestroy() {
		// Pairs with AsyncThreadGetImage.set(this) in onCreate.
		AsyncThreadGetImage.remove();
		super.onDestroy();
	}

	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		// For request 18, result 7 clears the stored account. For any other request, result codes
		// 1 and 9 are passed on to this screen's caller before it closes.
		if (requestCode == 18) {
			if (resultCode == 7) {
				AccountUtil.cleanAccount();
			}
		} else {
			if (resultCode == 1) {
				setResult(1);
				finish();
			} else if (resultCode == 9) {
				setResult(9);
				finish();
			}
		}
	}

	/** 动态设置listview的高度 */
	public void setListViewHeightBasedOnChildren(final ListView listView) {
		// 获取listview的adapter
		final ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < listAdapter.getCount(); i++) {
			// listAdapter.getCount()返回数据项的数目
			final View listItem = listAdapter.getView(i, null, listView);
			// 计算子项View 的宽高
			listItem.measure(0, 0);
			// 统计所有子项的总高度
			totalHeight += listItem.getMeasuredHeight();
		}
		// The params must be MarginLayoutParams, or the cast below throws.
		final ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Sums the height of each row, measured with measure(0, 0), then adds one divider per gap
		// between rows. Example: 3 rows of 100 px with a 2 px divider gives 300 + 2 × 2 = 304.
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		((ViewGroup.MarginLayoutParams) params).setMargins(0, 0, 0, 0);
		listView.setLayoutParams(params);
	}
}
