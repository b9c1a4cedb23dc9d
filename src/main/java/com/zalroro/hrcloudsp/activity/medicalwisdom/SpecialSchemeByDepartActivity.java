/*
 * Shows a hospital's expert duty schedule for one department at a time, grouped by day of the
 * week. onCreate sets up the title buttons and the list, then calls queryDeptList to ask the
 * server for departments. On a successful, non-empty reply, the shared reply listener fills the
 * spinner and at once requests the first department's schedule. Each schedule reply is cached
 * through RamDataGrobal and drawn by showDocList, which builds the parallel weekList and groupList
 * that TreeViewAdapter and GridViewAdapter both read. Picking another department repeats the
 * schedule request, and tapping a doctor opens SpecialDoctorInfoActivity.
 */
package com.zalroro.hrcloudsp.activity.medicalwisdom;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zalroro.hrcloudsp.activity.base.BaseActivity;
import com.zalroro.hrcloudsp.activity.bean.DoctorBean;
import com.zalroro.hrcloudsp.baoji.R;
import com.zalroro.hrcloudsp.common.AsyncTaskManager2;
import com.zalroro.hrcloudsp.common.AsyncTaskPost;
import com.zalroro.hrcloudsp.common.AsyncThreadGetImage;
import com.zalroro.hrcloudsp.common.JsonUtil;
import com.zalroro.hrcloudsp.common.NetworkUtil;
import com.zalroro.hrcloudsp.common.ProcessDlgAction;
import com.zalroro.hrcloudsp.common.SetImageGrobal;
import com.zalroro.hrcloudsp.common.ShowDlgAction;
import com.zalroro.hrcloudsp.common.StringAction;
import com.zalroro.hrcloudsp.data.RamDataGrobal;
import com.zalroro.hrcloudsp.data.SaveDataGlobal;
import com.zalroro.hrcloudsp.view.NoScrollGridView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：专家排班
 *
 */
public class SpecialSchemeByDepartActivity extends BaseActivity {
	/**
	 * One progress dialog serves both requests. The reply listener dismisses it after handling a
	 * reply, and cancelling it also cancels the running task.
	 */
	private final ProcessDlgAction processObj = new ProcessDlgAction();
	protected AsyncTaskManager2 sockMngObj = new AsyncTaskManager2();
	private Spinner sp_department = null;
	private ArrayAdapter<String> adapter;

	/**
	 * Request codes are passed to sockMngObj.startAsyncTask and handed back to oLsner, which uses
	 * them to tell a department-list reply from a schedule reply. Both requests use the same
	 * service code, 100701.
	 */
	private final int QUERY_DEPT_LIST = 1, QUERY_DOC_LIST = 2;
	// 科室缓存
	private final String custom = "special_department.dat";
	// 排班科室缓存
	private final String cusDir = "specialdepartdoc.dat";

	private ExpandableListView expandableList;
	// 科室列表
	private String deptNames[] = null, deptIds[] = null;
	// 请选择科室
	private View ll_select_dept = null;
	// 没有专家排班
	private TextView tv_no_message = null;

	/**
	 * Group titles, one per distinct weekday in the current schedule, in the order the days first
	 * appear in the reply. Index i here names group i of groupList.
	 */
	private final ArrayList<String> weekList = new ArrayList<String>();
	/**
	 * Doctors per group. Each inner list holds one day's entries, and each map holds a single
	 * DoctorBean keyed by that group's week name; GridViewAdapter later uses that name as its
	 * lookup key.
	 */
	private final ArrayList<ArrayList<HashMap<String, DoctorBean>>> groupList = new ArrayList<ArrayList<HashMap<String, DoctorBean>>>();
	private final String depId = null;
	private final String url = "http://images.example/doctorpic?docId=%s";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 加载视图
		setContentView(R.layout.special_scheme_depart);
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
		tv_titlebar = (TextView) findViewById(R.id.tv_titlebar);
		tv_titlebar.setText("专家排班");

		iv_backtitle = (Button) findViewById(R.id.iv_backtitle);
		Button iv_btn_change = (Button) findViewById(R.id.btn_more);
		iv_btn_change.setVisibility(View.VISIBLE);
		iv_btn_change.setBackgroundResource(R.drawable.title_date);
		// The date-icon button only closes this screen, whereas the title back button and the
		// hardware back key also finish DoctorSchedulingActivity.specialArrangementActivity.
		iv_btn_change.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Besides closing this screen, also finishes the activity held in
		// DoctorSchedulingActivity.specialArrangementActivity when that field is set.
		iv_backtitle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (DoctorSchedulingActivity.specialArrangementActivity != null) {
					DoctorSchedulingActivity.specialArrangementActivity
							.finish();
				}
				finish();
			}
		});
		sp_department = (Spinner) findViewById(R.id.sp_department);
		ll_select_dept = findViewById(R.id.ll_select_dept);
		tv_no_message = (TextView) findViewById(R.id.tv_no_message);

		// The whole select row opens the spinner's drop-down, not just the spinner itself.
		ll_select_dept.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sp_department.performClick();

			}
		});
		// Registers this activity with the image loader; onDestroy removes it, so the two calls
		// stay paired.
		AsyncThreadGetImage.set(this);
		// 专家排班列表，分组不可折叠
		expandableList = (ExpandableListView) findViewById(R.id.expandableList);
		// Returning true consumes group clicks, so the groups that showDocList expands can't be
		// collapsed.
		expandableList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				return true;
			}
		});
		// 查询科室列表
		queryDeptList();

	}

	// 显示专家排班
	private void showDocList() {
		// Reads back the schedule that the QUERY_DOC_LIST reply stored under the same file name
		// cusDir holds. When nothing comes back, a new schedule request is sent instead of drawing
		// the list.
		JSONObject specialArrange = RamDataGrobal
				.getSpecialArrange("specialdepartdoc.dat");
		if (specialArrange != null) {
			JSONArray jsonArray = JsonUtil.convertJsonArry(specialArrange,
					"dataList");
			// 清除星期缓存: here, where a reply is shown, and not when a department is
			// picked, because the list still shows them until the new reply comes.
			weekList.clear();
			groupList.clear();
			if (jsonArray != null && jsonArray.length() > 0) {

				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject tabObj = JsonUtil
							.convertJsonObj(jsonArray, i);
					// Entries whose object is null or empty are skipped; each other entry becomes
					// one doctor cell.
					if (tabObj != null && tabObj.length() > 0) {
						String docName = JsonUtil.getStr(tabObj, "docName");
						String docId = JsonUtil.getStr(tabObj, "docId");
						String hosId = JsonUtil.getStr(tabObj, "hosId");
						String deptId = JsonUtil.getStr(tabObj, "deptId");
						String weekday = JsonUtil.getStr(tabObj, "schdate");
						String pltHosId = JsonUtil.getStr(tabObj, "pltHosId");
						String pltDocId = JsonUtil.getStr(tabObj, "pltDocId");
						String deptName = JsonUtil.getStr(tabObj, "deptName");
						String ampm = JsonUtil.getStr(tabObj, "ampm");
						DoctorBean doctorInfo = new DoctorBean();
						doctorInfo.setDocname(docName);
						doctorInfo.setDocId(docId);
						doctorInfo.setDeptId(deptId);
						// pltHosId is kept in the hosId slot and pltDocId in the hosLevel slot.
						// The click handler in GridViewAdapter reads them back from those slots
						// for its extras.
						doctorInfo.setHosId(pltHosId);
						doctorInfo.setHosLevel(pltDocId);
						doctorInfo.setDeptName(deptName);
						doctorInfo.setDcotime(ampm);
						HashMap<String, DoctorBean> docMap = new HashMap<String, DoctorBean>();
						docMap.put(returnWeekStr(weekday), doctorInfo);
						String weekName = returnWeekStr(weekday);
						// Groups are found by week name, so entries for the same day join one
						// group in reply order. Example: schdate values 1, 3, 1 give weekList [周一,
						// 周三] and groupList [[first, third], [second]]. An unknown schdate maps to
						// an empty name and forms its own group.
						int groupIndex = weekList.indexOf(weekName);
						if (groupIndex < 0) {
							weekList.add(weekName);
							groupList.add(new ArrayList<HashMap<String, DoctorBean>>());
							groupIndex = weekList.size() - 1;
						}
						groupList.get(groupIndex).add(docMap);
					}
				}

				// A new adapter is set on each reply rather than refreshing the old one, so its
				// views are built from the lists just filled.
				TreeViewAdapter treeViewAdapter = new TreeViewAdapter(this);
				if (expandableList != null) {
					expandableList.setAdapter(treeViewAdapter);
					treeViewAdapter.notifyDataSetChanged();
					int groupCount = expandableList.getCount();
					// Every group is expanded so the doctor grids show at once, and the group
					// click listener from onCreate keeps them open.
					for (int i = 0; i < groupCount; i++) {
						expandableList.expandGroup(i);
					}

				}
			} else if (expandableList != null) {
				// An empty schedule still sets an adapter over the cleared lists, so the previous
				// department's days disappear.
				expandableList.setAdapter(new TreeViewAdapter(this));
			}
		} else {
			queryDocList(depId);
		}
	}

	/**
	 * Sends the schedule request for one department. hosId and sysCode come from SaveDataGlobal,
	 * deptId is the given id, and the reply reaches oLsner under QUERY_DOC_LIST. Without a
	 * network, only a toast is shown and nothing is sent.
	 */
	private void queryDocList(String deptId) {
		// 是否有网络
		if (!NetworkUtil.checkNetworkAvailable(this)) {
			showToast(getString(R.string.no_network));
		} else {
			// 查询排班参数信息
			JSONObject paramJSON = new JSONObject();
			try {
				paramJSON.put("hosId", SaveDataGlobal.getString("hosId", ""));
				paramJSON.put("deptId", deptId);
				paramJSON.put("sysCode",
						SaveDataGlobal.getString("sysCode", ""));
				processObj.showDialog(this, "正在查询中...", cLsner);
				sockMngObj.startAsyncTask("100701", paramJSON.toString(),
						SaveDataGlobal.getString("token", null), oLsner,
						QUERY_DOC_LIST);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Requests the department list; onCreate makes this call first. Its reply under
	 * QUERY_DEPT_LIST fills the spinner and chains the first schedule query.
	 */
	private void queryDeptList() {
		// 是否有网络
		if (!NetworkUtil.checkNetworkAvailable(this)) {
			showToast(getString(R.string.no_network));
		} else {
			// 查询排班参数信息
			JSONObject paramJSON = new JSONObject();
			try {
				// No department: the schedules of every department of the stored hospital.
				paramJSON.put("hosId", SaveDataGlobal.getString("hosId", ""));
				paramJSON.put("deptId", "");
				// The department query sends a fixed sysCode, whereas queryDocList sends the one
				// kept in SaveDataGlobal.
				paramJSON.put("sysCode", "1001001");

				processObj.showDialog(this, "正在查询中...", cLsner);
				sockMngObj.startAsyncTask("100701", paramJSON.toString(),
						SaveDataGlobal.getString("token", null), oLsner,
						QUERY_DEPT_LIST);
			} catch (JSONException e) {
			}
		}
	}

	// 进度框监听器
	private final ProcessDlgAction.onProcessDialogListener cLsner = new ProcessDlgAction.onProcessDialogListener() {

		// Runs when the user cancels the progress dialog: the pending request is cancelled and the
		// dialog is closed.
		@Override
		public void onCancelled() {
			sockMngObj.cancelAsyncTask();
			processObj.dismissDialog();
		}
	};
	// 服务器数据监听器
	private final AsyncTaskPost.onDataRecvListener2 oLsner = new AsyncTaskPost.onDataRecvListener2() {

		// Handles the replies of both requests. Only a reply whose code field is the string 0
		// counts as success, and the progress dialog is dismissed at the end whatever the outcome.
		@Override
		public void onDataRecv(String jsonStr, int iCode) {
			if (iCode == QUERY_DEPT_LIST) {
				JSONObject jsonObj = JsonUtil.convertJsonObj(jsonStr);
				if (jsonObj != null) {

					String message = JsonUtil.getStr(jsonObj, "message");
					String errorMsgCode = JsonUtil.getStr(jsonObj, "code");
					if ("0".equals(errorMsgCode)) {
						JSONObject data = JsonUtil.getJsonObj(jsonObj, "data");
						JSONArray jsonArray = JsonUtil.convertJsonArry(data,
								"dataList");
						// A successful but empty list hides the department selector and shows the
						// no-message text. The hint dialog appears only when the server sent a
						// message, yet it shows a fixed text rather than that message.
						if (jsonArray == null || jsonArray.length() <= 0) {
							ll_select_dept.setVisibility(View.GONE);
							tv_no_message.setVisibility(View.VISIBLE);
							if (!TextUtils.isEmpty(message)) {
								ShowDlgAction.showInfoDialog(
										SpecialSchemeByDepartActivity.this,
										getResources().getString(R.string.hint),
										"没有您要查询的排班信息");
							}
						} else {
							// deptIds and deptNames are filled in parallel, so one spinner
							// position indexes both. The keys read here are the lowercase deptid
							// and deptname.
							deptIds = new String[jsonArray.length()];
							deptNames = new String[jsonArray.length()];
							// The raw data object is cached under the special_department.dat name
							// before the arrays are filled.
							RamDataGrobal.initDepartListInfo(data, custom);
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject tabObj = JsonUtil.convertJsonObj(
										jsonArray, i);
								if (tabObj != null) {
									String deptId = JsonUtil.getStr(tabObj,
											"deptid");
									String deptName = JsonUtil.getStr(tabObj,
											"deptname");
									// Names pass through StringAction.delHTMLTag2 before they
									// reach the spinner.
									if (!TextUtils.isEmpty(deptName)) {
										deptName = StringAction
												.delHTMLTag2(deptName);
									}
									deptIds[i] = deptId;
									deptNames[i] = deptName;
								}
							}

							// 装载科室列表
							adapter = new ArrayAdapter<String>(
									SpecialSchemeByDepartActivity.this,
									android.R.layout.simple_spinner_item,
									deptNames);
							// 设置下拉列表的风格
							adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
							// 将adapter 添加到spinner中
							sp_department.setAdapter(adapter);
							// 添加事件Spinner事件监听
							sp_department
									.setOnItemSelectedListener(new SpinnerSelectedListener());
							// 查询排班信息
							queryDocList(deptIds[0]);
						}
					} else {
						// Any code other than 0 hides the selector as an empty list does, but
						// shows the server's own message when there is one.
						ll_select_dept.setVisibility(View.GONE);
						tv_no_message.setVisibility(View.VISIBLE);
						if (!TextUtils.isEmpty(message)) {
							ShowDlgAction.showInfoDialog(
									SpecialSchemeByDepartActivity.this,
									getResources().getString(R.string.hint),
									message);
						}
					}
				}
			} else if (iCode == QUERY_DOC_LIST) {
				JSONObject jsonObj = JsonUtil.convertJsonObj(jsonStr);

				if (jsonObj != null) {
					String errorMsgCode = JsonUtil.getStr(jsonObj, "code");
					if ("0".equals(errorMsgCode)) {
						JSONObject data = JsonUtil.getJsonObj(jsonObj, "data");
						if (data != null) {
							// Caching before showDocList matters, because showDocList reads the
							// schedule back from that cache rather than taking this object.
							RamDataGrobal.initSpecialArrange(data, cusDir);
							showDocList();

						}
					} else {
						// On failure the list is left as it was, and only the server message, if
						// any, is shown.
						String message = JsonUtil.getStr(jsonObj, "message");
						if (!TextUtils.isEmpty(message)) {
							alertMyDialog(message);
						}
					}

				}
			}

			processObj.dismissDialog();
		}

	};

	@Override
	protected void onDestroy() {
		AsyncThreadGetImage.remove();
		super.onDestroy();

	}

	// Spinner选择监听器
	private class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener {

		/**
		 * Re-queries the schedule when the spinner selection changes. The position indexes deptIds
		 * because deptNames, the adapter's items, was built in the same order.
		 */
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {

			if (deptIds.length >= position) {
				queryDocList(deptIds[position]);
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	}

	/**
	 * 自定义的二级列表
	 * */
	private class TreeViewAdapter extends BaseExpandableListAdapter {
		private final LayoutInflater inflater;
		private final Context context;

		/**
		 * Each group is one weekday from weekList, and its single child is a grid of all that
		 * day's doctors, built by GridViewAdapter.
		 */
		public TreeViewAdapter(Context c) {
			this.inflater = LayoutInflater.from(c);
			this.context = c;
		}

		/** 得到子View */
		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			// A recycled view is kept only if its tag matches this group and child as a string.
			// Since the child position is always 0, the tag is the group number followed by 0,
			// e.g. 30 for group 3; any other view is replaced by a newly inflated grid.
			boolean bCreate = true;
			if (convertView != null) {
				// 比较是否需要重新创建视图
				String iPos = (String) convertView.getTag();
				if ((groupPosition + "" + childPosition).equals(iPos))
					bCreate = false;
			}
			if (bCreate) {
				convertView = inflater.inflate(R.layout.child_grid, null);
				convertView.findViewById(R.id.show_line).setVisibility(
						View.GONE);
				NoScrollGridView gridView = (NoScrollGridView) convertView
						.findViewById(R.id.listview_item_gridview);

				ArrayList<HashMap<String, DoctorBean>> oneGroupList = groupList
						.get(groupPosition);

				GridViewAdapter gridViewAdapter = new GridViewAdapter(
						context, oneGroupList, groupPosition);

				gridView.setAdapter(gridViewAdapter);
				convertView.setTag(groupPosition + "" + childPosition);
			}

			return convertView;
		}

		/** 得到子项的个数 */
		@Override
		public int getChildrenCount(int groupPosition) {
			// Exactly one child per group: the grid holding the whole day.
			return 1;
		}

		/** 得到父项 */
		@Override
		public Object getGroup(int groupPosition) {
			return groupList.get(groupPosition) == null ? null : groupList
					.get(groupPosition);

		}

		/** 得到父项大小 */
		@Override
		public int getGroupCount() {
			return weekList.size();
		}

		/** 得到父项ID */
		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		/** 得到父项单元视图 */
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			// Group views carry an Integer tag of their position and are reused only for the same
			// position. A new header shows weekList's name at that index.
			boolean bCreate = true;
			if (convertView != null) {
				// 比较是否需要重新创建视图
				int iPos = (Integer) convertView.getTag();
				if (iPos == groupPosition) {
					bCreate = false;
				}
			}
			if (bCreate) {
				Object obj = getGroup(groupPosition);
				ArrayList<HashMap<String, DoctorBean>> oneGroupList = null;
				if (obj != null) {
					oneGroupList = (ArrayList<HashMap<String, DoctorBean>>) obj;
				}
				if (oneGroupList != null) {
					convertView = inflater.inflate(R.layout.group_item2, null);
					View rl_list_bg = convertView
							.findViewById(R.id.rl_list_bg);
					TextView text_name = (TextView) rl_list_bg
							.findViewById(R.id.text_name);
					String weekName = weekList.get(groupPosition);
					text_name.setText(weekName);
					convertView.setTag(groupPosition);
				}
			}
			return convertView;
		}

		/** 子项是否可选中，如果需要设置子项的点击事件，需要返回true */
		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}

		@Override
		public boolean hasStableIds() {

			return false;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return null;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return 0;
		}
	}

	/**
	 * Lays out one day's doctors in a four-column grid. pos is the group index, used both to find
	 * the week-name key and to tag recycled cells.
	 */
	private class GridViewAdapter extends BaseAdapter {
		private final Context mContext;
		private final ArrayList<HashMap<String, DoctorBean>> mList;
		private final int columns = 4;
		private int pos = 0;

		public GridViewAdapter(Context mContext,
				ArrayList<HashMap<String, DoctorBean>> mList, int pos) {
			this.mContext = mContext;
			this.mList = mList;
			this.pos = pos;
		}

		public int getCount() {
			// Pads the count up to the next multiple of 4 so the last grid row is full: 5 doctors
			// give 8 cells, 6 give 8, 4 stay 4, and an empty list gives 0.
			return mList == null ? 0 : (mList.size() % 4 == 1 ? mList.size() + 4 - 1
					: (mList.size() % 4 == 2 ? mList.size() + 4 - 2
							: (mList.size() % 4 == 3 ? mList.size() + 4 - 3
									: mList.size())));

		}

		public Object getItem(int position) {
			return mList == null ? null : mList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A cell is reused only when its tag equals the group index followed by the position
			// as a string, for example 25 for group 2, cell 5.
			boolean bCreate = true;
			if (convertView != null) {
				// 比较是否需要重新创建视图
				String iPos = (String) convertView.getTag();
				if ((pos + "" + position).equals(iPos)) {
					bCreate = false;
				}
			}
			if (bCreate) {
				ImageView grid_image = null;
				TextView text_name = null;
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.child_grid_item, null, false);
				final View child_grid_itemlay = convertView
						.findViewById(R.id.child_grid_itemlay);

				if (child_grid_itemlay != null) {
					if (grid_image == null) {
						grid_image = (ImageView) child_grid_itemlay
								.findViewById(R.id.grid_image);
					}
					if (text_name == null) {
						text_name = (TextView) child_grid_itemlay
								.findViewById(R.id.text_name);
					}
					final TextView arrange_time = (TextView) child_grid_itemlay
							.findViewById(R.id.arrange_time);
					if (mList != null) {
						// Positions past the real list are the padding cells added by getCount.
						// They get only the alternate background and no click handler.
						if (position <= mList.size() - 1) {
							HashMap<String, DoctorBean> hashMap = mList
									.get(position);
							// weekList.get(pos) is the key showDocList used when it put this
							// doctor in its map, so the lookup finds this cell's bean.
							String deptName = weekList.get(pos);
							final DoctorBean doctorInfo = hashMap
									.get(deptName);
							if (doctorInfo != null) {
								if (grid_image != null) {
									grid_image
											.setImageResource(R.drawable.iv_doctor_img);
									SetImageGrobal.setImage(grid_image,
											doctorInfo.getDocPhoto(),
											RamDataGrobal.getDownloadDir(),
											R.drawable.iv_doctor_img);
								}
								if (text_name != null) {
									text_name.setText(doctorInfo.getDocname());
								}
								if (arrange_time != null) {
									String str_ampm = "";
									String ampm = doctorInfo.getDcotime();
									// ampm codes: 0 shows morning, 1 afternoon, and 2 full day;
									// any other value leaves the label empty.
									if ("0".equals(ampm)) {
										str_ampm = "(上午)";
									} else if ("1".equals(ampm)) {
										str_ampm = "(下午)";
									}
									if ("2".equals(ampm)) {
										str_ampm = "(全天)";
									}
									arrange_time.setText(str_ampm);
								}
								if (child_grid_itemlay != null) {
									child_grid_itemlay
											.setOnClickListener(new View.OnClickListener() {

												@Override
												public void onClick(View v) {
													// Opens the doctor's detail screen. hospitalId and
													// pltHosId both carry the stored pltHosId, and
													// pltDocId comes from the hosLevel slot. The doctor
													// and department names are also saved in
													// SaveDataGlobal before the activity starts.
													Intent intent = new Intent(
															SpecialSchemeByDepartActivity.this,
															SpecialDoctorInfoActivity.class);
													intent.putExtra(
															"hospitalId",
															doctorInfo
																	.getHosId());
													intent.putExtra(
															"hisDepartmentId",
															doctorInfo
																	.getDeptId());
													intent.putExtra("docid",
															doctorInfo
																	.getDocId());
													intent.putExtra("docName",
															doctorInfo
																	.getDocname());
													intent.putExtra("pltHosId",
															doctorInfo
																	.getHosId());
													intent.putExtra("pltDocId",
															doctorInfo
																	.getHosLevel());
													SaveDataGlobal
															.putString(
																	"doctorname",
																	doctorInfo
																			.getDocname());
													SaveDataGlobal
															.putString(
																	"docId",
																	doctorInfo
																			.getDocId());
													SaveDataGlobal
															.putString(
																	"departName",
																	doctorInfo
																			.getDeptName());
													startActivity(intent);
												}
											});
								}
							}
						} else {
							if (child_grid_itemlay != null) {

								child_grid_itemlay
										.setBackgroundResource(R.drawable.child_grid_item_bg2);

							}
						}

					}
				}

				// The tag is set on every new cell, padded or not, so getView can match it when
				// the view comes back.
				convertView.setTag(pos + "" + position);
			}

			return convertView;

		}

	}

	/**
	 * Maps schdate codes 1 to 7 to the day names 周一 to 周日. Any other value, including null,
	 * returns an empty string, which then acts as its own group name.
	 */
	private String returnWeekStr(String weekDay) {

		String weekStr = "";
		if ("1".equals(weekDay)) {
			weekStr = "周一";
		} else if ("2".equals(weekDay)) {
			weekStr = "周二";

		} else if ("3".equals(weekDay)) {
			weekStr = "周三";

		} else if ("4".equals(weekDay)) {
			weekStr = "周四";

		} else if ("5".equals(weekDay)) {
			weekStr = "周五";

		} else if ("6".equals(weekDay)) {
			weekStr = "周六";

		} else if ("7".equals(weekDay)) {
			weekStr = "周日";

		}

		return weekStr;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// On the first back key press, also finishes the activity held in
		// DoctorSchedulingActivity.specialArrangementActivity, as the title back button does. The
		// key is then passed on to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (DoctorSchedulingActivity.specialArrangementActivity != null) {
				DoctorSchedulingActivity.specialArrangementActivity.finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

}
