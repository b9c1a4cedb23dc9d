/*
 * Loads one department's doctor schedules from the server and shows them in an expandable list
 * with two groups, normal and special. onCreate gives the adapter a map whose keys "1" and "2"
 * point at the two schedule lists, then calls queryDoctorList, which shows a cancellable progress
 * dialog and starts an async request. The response listener refills those same list objects in
 * place, so the adapter sees new data without being rebuilt. onResume reads the hospital's
 * displayByGroup setting, which addData uses to decide whether entries merge by doctor id or by
 * schedule id.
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

/**
 * 实时挂号
 */
public class RealTimeRegistrationActivity extends BaseActivity {

	private final int QUERY_DOCTOR_LIST = 1;
	private final int flag = 1;
	private ExpandableListView futureExpandableListView;
	private String displayByGroup;
	/**
	 * Key "1" holds the normal list and key "2" the special list; the adapter reads this map, so
	 * the list instances are kept and only their contents change.
	 */
	private final Map<String,ArrayList<ScheduleInfo2>> maps = new HashMap<String,ArrayList<ScheduleInfo2>>();
	private final ArrayList<ScheduleInfo2> currentNormalScheduleList = new ArrayList<ScheduleInfo2>();
	private final ArrayList<ScheduleInfo2> currentSpecialScheduleList = new ArrayList<ScheduleInfo2>();

	private ScheduleAdapter futureSchemeAdapter;

	/**
	 * When the user cancels the progress dialog, the pending request is cancelled and the dialog
	 * is closed.
	 */
	private final ProcessDlgAction.onProcessDialogListener cLsner = new ProcessDlgAction.onProcessDialogListener() {
		@Override
		public void onCancelled() {
			sockMngObj2.cancelAsyncTask();
			processObj.dismissDialog();
		}
	};
	private final ProcessDlgAction processObj = new ProcessDlgAction();
	protected AsyncTaskManager2 sockMngObj2 = new AsyncTaskManager2();

	private final AsyncTaskPost.onDataRecvListener2 oLsner2 = new AsyncTaskPost.onDataRecvListener2() {
		@Override
		public void onDataRecv(String jsonStr, int iCode) {
			// Only responses tagged with QUERY_DOCTOR_LIST are handled, and a "code" of "0" in the
			// reply marks success.
			if (iCode == QUERY_DOCTOR_LIST) {
				JSONObject jsonObj = JsonUtil.convertJsonObj(jsonStr);
				String result = JsonUtil.getStr(jsonObj, "code");
				if ("0".equals(result)) {// 请求成功
					JSONObject data = JsonUtil.getJsonObj(jsonObj, "data");
					if (data != null) {
						JSONArray jsonArray = JsonUtil.convertJsonArry(data, "dataList");
						// A non-empty dataList rebuilds both lists from scratch; an empty one just
						// clears them, so the old schedules never remain next to new data.
						if (jsonArray != null && jsonArray.length() > 0) {
							// 数据清空
							currentNormalScheduleList.clear();
							currentSpecialScheduleList.clear();
							// Each set records the ids already added for one category, so addData
							// can merge a repeated id into the existing entry instead of adding a
							// second row.
							Set<String> setSpecial = new HashSet<String>();
							Set<String> setNoraml = new HashSet<String>();
							Set<String> setArrange = new HashSet<String>();
							JSONArray normalArray = new JSONArray();
							for(int i=0;i<jsonArray.length();i++){
								JSONObject obj = JsonUtil.convertJsonObj(jsonArray, i);
								String categor = JsonUtil.getStr(obj, "categor");
								// An entry with categor "2" goes to the special list and one with
								// "1" goes to the normal list; entries with any other value are
								// dropped.
								if("2".equals(categor)) {
									ScheduleInfo2 special = getScheduleInfo(obj);
									addData(setSpecial, special, currentSpecialScheduleList);
								}
								if("1".equals(categor)) {
									ScheduleInfo2 normal = getScheduleInfo(obj);
									addData(setNoraml, normal, currentNormalScheduleList);
								}
								
							}
							JSONObject normal_arrange = new JSONObject();
							JSONObject subJson = new JSONObject();
							try {
								subJson.put("list", normalArray);
								normal_arrange.put("code", "0");
								normal_arrange.put("message", "成功");
								normal_arrange.put("data", subJson);
							} catch (JSONException e) {
								LogUtil.i(e.getMessage());
							}
							
						} else {
							// 数据清空
							clearData();
						}
						// The keys are put again so the map still points at the current lists; the
						// adapter is then notified and every group is expanded.
						maps.put("1", currentNormalScheduleList);
						maps.put("2", currentSpecialScheduleList);
						futureSchemeAdapter.notifyDataSetChanged();
						expandAllGroup(futureSchemeAdapter, futureExpandableListView);
					} else {
						// With no "data" object, the groups are still expanded and the user is
						// told the department has no schedule.
						expandAllGroup(futureSchemeAdapter, futureExpandableListView);
						alertMyDialog("该科室暂无排班信息");
					}
				} else {
					// On a non-success code the lists keep whatever they held before; only the
					// groups are expanded.
					expandAllGroup(futureSchemeAdapter, futureExpandableListView);
				}
				// The dialog is dismissed on every path of a QUERY_DOCTOR_LIST response.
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

	@Override
	protected void onPause() {
		super.onPause();
	}

	public void showView() {
		// When both lists are empty, the screen switches to the no-schedule layout; setTitle runs
		// after that so its buttons are looked up in the new layout.
		if (currentNormalScheduleList.size() == 0&&currentSpecialScheduleList.size()==0) {
			setContentView(R.layout.no_schedule);
			setTitle(SaveDataGlobal.getString("departName", null));
			alertMyDialog("该科室暂无医生排班");
		}
	}

	/**
	 * 获取医生列表
	 */
	private void queryDoctorList() {

		// 请求服务器排班信息
		JSONObject paramJSON = new JSONObject();
		try {
			// sysCode and hosId both take the stored "hosId" value, while deptId comes from the
			// "deptid" key.
			paramJSON.put("sysCode", SaveDataGlobal.getString("hosId", null));
			paramJSON.put("hosId", SaveDataGlobal.getString("hosId", null));
			paramJSON.put("deptId", SaveDataGlobal.getString("deptid", null));
			processObj.showDialog(this, "正在查询医生列表中...", cLsner);
			// The reply arrives in oLsner2 tagged with QUERY_DOCTOR_LIST; a missing token is sent
			// as an empty string.
			sockMngObj2.startAsyncTask("100705", paramJSON.toString(),
					SaveDataGlobal.getString("token", ""), oLsner2,
					QUERY_DOCTOR_LIST);
		} catch (JSONException e) {

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.depart_scheme);
		AsyncThreadGetImage.set(this);
		futureExpandableListView = (ExpandableListView) findViewById(R.id.future_scheme);
		// The adapter is built on the map before the keys are filled; the puts that follow give it
		// both groups before the first notify.
		futureSchemeAdapter = new ScheduleAdapter(this, maps);
		maps.put("1", currentNormalScheduleList);
		maps.put("2", currentSpecialScheduleList);
		futureExpandableListView.setAdapter(futureSchemeAdapter);
		futureSchemeAdapter.notifyDataSetChanged();
		setTitle(SaveDataGlobal.getString("departName", ""));
		queryDoctorList();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// displayByGroup changes only when hospital info is found; otherwise it keeps its earlier
		// value, which is null at first, and that makes addData merge by schedule id.
		JSONObject hos = RamDataGrobal.getHospitalInfo(SaveDataGlobal.getString("hosId", null));
		if(hos!=null) {
			displayByGroup = JsonUtil.getStr(hos, "displayByGroup");
		}
	}

	private void expandAllGroup(final ExpandableListAdapter adapter, final ExpandableListView list) {
		// Every group the adapter reports is expanded, so both categories open after each load.
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			list.expandGroup(i);
		}
	}

	@Override
	public void setTitle(String title) {
		super.setTitle(title);
		// The title bar buttons are looked up after super.setTitle, so the current layout must
		// contain btn_more and iv_backtitle; btn_more is hidden and its click does nothing.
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

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void clearData() {
		currentNormalScheduleList.clear();
		currentSpecialScheduleList.clear();
	}
	/**
	 * When displayByGroup is "2", entries merge by doctor id, otherwise by schedule id. For
	 * example, an entry for doctor D1 with days "Mon" is added, a second D1 entry with "Wed"
	 * changes the first entry's days to "MonWed", and a third D1 entry with "Mon" changes nothing
	 * because that text is already contained.
	 */
	private void addData(Set<String> setDatas,ScheduleInfo2 infomation,ArrayList<ScheduleInfo2> scheduleList) {
		if(StringUtil.isNotEmpty(displayByGroup)
				&& "2".equals(displayByGroup)) {
			if(setDatas.add(infomation.getDocid())) {
				scheduleList.add(infomation);
			} else {
				for(ScheduleInfo2 info:scheduleList) {
					if(info.getDocid().equals(infomation.getDocid())) {
						if(!info.getDays().contains(infomation.getDays())) {
							info.setDays(info.getDays()+infomation.getDays());
						}
					}
				}
			}
		} else {
			if(setDatas.add(infomation.getSchid())) {
				scheduleList.add(infomation);
			} else {
				for(ScheduleInfo2 info:scheduleList) {
					if(info.getSchid().equals(infomation.getSchid())) {
						if(!info.getDays().contains(infomation.getDays())) {
							info.setDays(info.getDays()+infomation.getDays());
						}
					}
				}
			}
		}
	}
	@Override
	protected void onDestroy() {
		AsyncThreadGetImage.remove();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// For request 18, result 7 clears the stored account; for other requests, result 1 or 9 is
		// passed back to the caller and this activity closes.
		if (requestCode == 18) {
			if (resultCode == 7) {
				AccountUtil.cleanAccount();
			}
		}else if (resultCode == 1){
			setResult(1);
			finish();
		}else if (resultCode == 9){
			setResult(9);
			finish();
		}
	}
	/***
	 * 重新计算ListView的高度，解决ScrollView和ListView两个View都有滚动的效果，在嵌套使用时起冲突的问题
	 * @param listView
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		// Without an adapter the ListView's height is left as it is.
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		// Each row is built and measured with unspecified size, and the measured heights are
		// summed.
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers sit only between rows, hence count minus one; for example, 3 rows of 50 px with
		// 2 px dividers give 150 + 2 × 2 = 154 px.
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		((ViewGroup.MarginLayoutParams) params).setMargins(0, 0, 0, 0);
		// Applying the changed params makes the ListView tall enough to show every row, so it does
		// not need to scroll inside its parent.
		listView.setLayoutParams(params);
	}
}
