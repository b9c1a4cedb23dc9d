/*
 * Lists hospitals for the current area page by page and opens the department screen for the
 * hospital that is tapped. onResume starts the first query once per activity instance. queryData
 * posts request 300105 with the saved sysCode, divisionCode and token. oLsner handles the reply
 * and appends rows to listHos, which HosListAdapter shows directly. When the adapter binds the
 * last row, it computes the next page and calls queryData again, so scrolling drives paging.
 * isRequest allows one request at a time, and isLastRequest stops paging once a page returns fewer
 * than 20 rows.
 */
package com.zalroro.hrcloudsp.activity.medicalwisdom;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalroro.hrcloudsp.activity.base.BaseActivity;
import com.zalroro.hrcloudsp.activity.bean.HospitalBean;
import com.zalroro.hrcloudsp.activity.json.HospitalHelper;
import com.zalroro.hrcloudsp.baoji.R;
import com.zalroro.hrcloudsp.common.AsyncTaskManager2;
import com.zalroro.hrcloudsp.common.AsyncTaskPost;
import com.zalroro.hrcloudsp.common.CollectionUtil;
import com.zalroro.hrcloudsp.common.JsonUtil;
import com.zalroro.hrcloudsp.common.ProcessDlgAction;
import com.zalroro.hrcloudsp.common.SetImageGrobal;
import com.zalroro.hrcloudsp.data.RamDataGrobal;
import com.zalroro.hrcloudsp.data.SaveDataGlobal;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ChooseHospitalActivity extends BaseActivity implements View.OnClickListener {

	private final ProcessDlgAction processObj = new ProcessDlgAction();
	protected AsyncTaskManager2 sockMngObj2 = new AsyncTaskManager2();

	private RelativeLayout hosCount_lay;
	private TextView rowCount;
	private HosListAdapter hosListAdapter;
	/**
	 * The adapter holds this same list instance, so changes made here appear after
	 * notifyDataSetChanged.
	 */
	private List<HospitalBean> listHos = new ArrayList<HospitalBean>(); // 医院集合
	private HospitalHelper hosHelper = new HospitalHelper();

	private ListView listView_hos;

	/**
	 * Stays true only until the first resume, so coming back from SelectDepartmentActivity keeps
	 * the loaded list instead of querying again.
	 */
	private boolean loadFlag = true; // 加载数据标记
	private final int GET_HOS = 1; // 获取医院列表
	private int page = 1; // 分页
	private boolean isRequest = false; // 查询标识
	private boolean isLastRequest = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choosehos);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paging state is reset before the first query so it starts from page 1 with both guards
		// clear.
		if (loadFlag) {
			isRequest = false;
			isLastRequest = false;
			page = 1;
			queryData();// 查询医院列表
			loadFlag = false;
		}
	}

	public void initView() {
		rowCount = (TextView) findViewById(R.id.rowCount);
		listView_hos = (ListView) findViewById(R.id.listView_hos);
		hosCount_lay = (RelativeLayout) findViewById(R.id.hosCount_lay);
		// The title is the saved currentArea, or 全国 when none is saved.
		setTitle(SaveDataGlobal.getString("currentArea", "全国"));
		hosListAdapter = new HosListAdapter(this, listHos);
		listView_hos.setAdapter(hosListAdapter);
		iv_backtitle = (Button) findViewById(R.id.iv_backtitle);
		iv_backtitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	public void queryData() {
		// Returns early while a request is outstanding or after the last page, so repeated binds
		// of the last row cannot send duplicate requests.
		if (isRequest || isLastRequest) {
			return;
		}

		isRequest = true;
		JSONObject paramJSON = new JSONObject();

		try {
			paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", ""));
			paramJSON.put("divisionCode", SaveDataGlobal.getString("divisionCode", ""));
			paramJSON.put("searchStr", "");
			paramJSON.put("page", page);
			paramJSON.put("orderStr", "");
			// The page size of 20 here must match the 20 used in oLsner's last-page test and in
			// the adapter's page formula. Changing only one of them breaks paging.
			paramJSON.put("pageSize", "20");
			// Only the first page shows the blocking dialog, while later pages load quietly as the
			// user scrolls. oLsner dismisses the dialog under the same page == 1 test.
			if (page == 1) {
				processObj.showDialog(ChooseHospitalActivity.this, "正在查询中...", cLsner);
			}
			sockMngObj2.startAsyncTask("300105", paramJSON.toString(),
					SaveDataGlobal.getString("token", null), oLsner, GET_HOS);

		} catch (Exception e) {
		}
	}

	private final ProcessDlgAction.onProcessDialogListener cLsner = //
			new ProcessDlgAction.onProcessDialogListener() {
				@Override
				public void onCancelled() {
					sockMngObj2.cancelAsyncTask();
					processObj.dismissDialog();
				}
			};

	private final AsyncTaskPost.onDataRecvListener2 oLsner = //
			new AsyncTaskPost.onDataRecvListener2() {
				@Override
				public void onDataRecv(String jsonStr, int iCode) {
					// A reply with code "0" is a success. Any other code, or a body that cannot be
					// parsed, clears isRequest so a later bind can retry, and shows the server's
					// message if there is one.
					if (iCode == GET_HOS) { // 处理查询到的数据
						JSONObject jsonObj = JsonUtil.convertJsonObj(jsonStr);
						if (jsonObj != null) {
							if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
								// 只有第一页重新加载时清空，后续分页追加
								if (listHos != null && page == 1) {
									listHos.clear();
								}
								JSONObject data = JsonUtil.getJsonObj(jsonObj, "data");
								// The count label shows the rowCount value from the reply, not the
								// number of rows loaded so far.
								String rowCounts = JsonUtil.getStr(data, "rowCount");
								rowCount.setText(rowCounts + "");
								List<HospitalBean> list = hosHelper.getMsList(data); // 获取医院集合
								// A short page marks the end. With 45 hospitals, pages return 20,
								// 20 and 5 rows, and the 5-row reply sets isLastRequest so no
								// fourth request is sent. If the total is an exact multiple of 20,
								// one extra request returns an empty list first.
								if (CollectionUtil.isEmpty(list) || list.size() < 20) {
									isLastRequest = true;
								}
								listHos.addAll(list);
								// isRequest is cleared only after the rows are appended, so the
								// next bind sees the new size before it can trigger another page.
								isRequest = false;
								if (listHos != null && listHos.size() > 0) {
									setViewVisiableBySynchronization(hosCount_lay);
								} else {
									setViewGoneBySynchronization(hosCount_lay);
								}
								hosListAdapter.notifyDataSetChanged();
							} else {
								isRequest = false;
								String message = JsonUtil.getStr(jsonObj, "message");
								if (!TextUtils.isEmpty(message)) {
									alertMyDialog(message);
								}
							}
						} else {
							isRequest = false;
							String message = JsonUtil.getStr(jsonObj, "message");
							if (!TextUtils.isEmpty(message)) {
								alertMyDialog(message);
							}
						}
					}
					if (page == 1) {
						processObj.dismissDialog();
					}
				}
			};

	class HosListAdapter extends BaseAdapter {
		private LayoutInflater inFlater;
		private List<HospitalBean> hosList;

		class ViewHolder {
			ImageView hos_img;
			TextView hos_name;
			TextView hos_level;
			RelativeLayout hos_item_lay;
		}

		public int getDefaultResId() {
			return defaultResId;
		}

		public void setDefaultResId(int defaultResId) {
			this.defaultResId = defaultResId;
		}

		private int defaultResId;

		public HosListAdapter(Context context, List<HospitalBean> hosList) {
			this.inFlater = LayoutInflater.from(context);
			this.hosList = hosList;
		}

		@Override
		public int getCount() {
			return hosList != null ? hosList.size() : 0;
		}

		@Override
		public HospitalBean getItem(int position) {
			return hosList != null ? hosList.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A holder is created once per inflated row and reused through the view tag when
			// ListView passes back a recycled convertView.
			if (convertView == null) {
				convertView = inFlater.inflate(R.layout.hos_holder, parent, false);
				holder = new ViewHolder();
				holder.hos_img = (ImageView) convertView.findViewById(R.id.hos_img);
				holder.hos_name = (TextView) convertView.findViewById(R.id.hos_name);
				holder.hos_level = (TextView) convertView.findViewById(R.id.hos_level);
				holder.hos_item_lay = (RelativeLayout) convertView.findViewById(R.id.hos_item_lay);
				convertView.setTag(holder);
			}
			holder = (ViewHolder) convertView.getTag();
			final HospitalBean hos = getItem(position);
			holder.hos_name.setText(hos.getHosName());
			holder.hos_level.setText(hos.getHosLevel());

			// defaultResId stays 0 unless setDefaultResId is called, and that value is what
			// SetImageGrobal receives as the default resource.
			SetImageGrobal.setImage(holder.hos_img, hos.getHosImg(), RamDataGrobal.getDownloadDir(), defaultResId);
			// The listener is set again on every bind, so a recycled row always opens the hospital
			// now at this position.
			holder.hos_item_lay.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent i = new Intent(ChooseHospitalActivity.this, SelectDepartmentActivity.class);
					i.putExtra("hosName", hos.getHosName());
					i.putExtra("hosId", hos.getHosId());
					i.putExtra("fromWhere", "1");
					// Before SelectDepartmentActivity starts, the chosen hospital's name and id
					// are saved globally and any earlier department choice is cleared.
					SaveDataGlobal.putString("deptid", null);
					SaveDataGlobal.putString("departName", null);
					SaveDataGlobal.putString("hosName", hos.getHosName());
					SaveDataGlobal.putString("hosId", hos.getHosId());
					startActivity(i);
				}
			});
			// 滚动到最后一项时加载下一页
			if (position == listHos.size() - 1 && !isRequest && !isLastRequest) {
				// page is set from the rows already loaded before queryData so the request carries the
				// next page number. The flags are checked here too, so page never advances without a request.
				page = listHos.size() / 20 + 1;
				// For example, 40 loaded rows give page 40 / 20 + 1 = 3. queryData then sets
				// isRequest, so further binds of the last row do nothing until the reply arrives.
				queryData();
			}
			return convertView;
		}
	}

	@Override
	public void onClick(View v) {

	}

}
