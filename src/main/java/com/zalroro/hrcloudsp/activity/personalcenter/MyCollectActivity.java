/*
 * Shows the signed-in user's saved doctors as a paged list that loads ten at a time. onResume, the
 * doctor tab and scrolling to the bottom all call queryDoctorList, and the reply comes back
 * through oLsner, which appends rows to collectDocInfoList and refreshes the adapter. A long press
 * asks for confirmation and then sends a cancel request. After a successful cancel, the paging
 * state is reset, the count in the tab title goes down by one, and the list reloads from page one.
 * Tapping a row saves the doctor's hospital and department fields in SaveDataGlobal and opens
 * YuyueNoticeActivity.
 */
package com.zalroro.hrcloudsp.activity.personalcenter;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalroro.hrcloudsp.activity.base.BaseActivity;
import com.zalroro.hrcloudsp.activity.bean.CollectDocInfo;
import com.zalroro.hrcloudsp.activity.medicalwisdom.YuyueNoticeActivity;
import com.zalroro.hrcloudsp.adapter.CollectDoctorAdapter;
import com.zalroro.hrcloudsp.baoji.R;
import com.zalroro.hrcloudsp.common.AccountUtil;
import com.zalroro.hrcloudsp.common.AsyncTaskManager2;
import com.zalroro.hrcloudsp.common.AsyncTaskPost;
import com.zalroro.hrcloudsp.common.AsyncThreadGetImage;
import com.zalroro.hrcloudsp.common.JsonUtil;
import com.zalroro.hrcloudsp.common.NetworkUtil;
import com.zalroro.hrcloudsp.common.ProcessDlgAction;
import com.zalroro.hrcloudsp.common.ShowDlgAction;
import com.zalroro.hrcloudsp.common.StringAction;
import com.zalroro.hrcloudsp.data.SaveDataGlobal;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的收藏
 */
public class MyCollectActivity extends BaseActivity {
	// 消息类型
	private final static int QUERY_DOCTOR_INFO = 0x01;
	// 查询医生收藏
	private final static int QUERY_DOCTOR_LIST = 0x03;
	// 取消收藏
	private final static int CANCEL_COLLECT = 0x05;

	/**
	 * Holds the collectId of the row that was long-pressed, from the long press until the confirm
	 * dialog sends it in cancelCollect.
	 */
	private String collectionContent;
	private String departId;

	// 同步
	private final ProcessDlgAction processObj = new ProcessDlgAction();
	/**
	 * Runs the network requests; each reply goes to oLsner tagged with the request code given at
	 * start.
	 */
	protected AsyncTaskManager2 sockMngObj = new AsyncTaskManager2();

	private TextView tv_hospital = null;
	private TextView tv_doctor = null;
	private TextView tv_news = null;
	private View iv_image_one = null;
	private View iv_image_two = null;
	private View iv_image_three = null;

	private ListView lv_doctor = null;

	private CollectDoctorAdapter collectDoctorAdapter = null;

	/**
	 * Backs collectDoctorAdapter directly, so rows are added here and then notifyDataSetChanged is
	 * called; pages build up until a cancel clears it.
	 */
	private final ArrayList<CollectDocInfo> collectDocInfoList = new ArrayList<CollectDocInfo>();

	private int hosCurPage = 0;
	private int docCurPage = 0;
	private int newsCurPage = 0;
	/**
	 * Index of the last visible row, kept up to date by onScroll and read when scrolling stops.
	 */
	private int docVisibleLastIndex = 0;
	/**
	 * True only when the last reply held a full page, which allows the next page to be fetched on
	 * scroll.
	 */
	private boolean docIsMore = false;
	private final boolean newsIsMore = false;
	private final String collectId = null;
	/**
	 * Set to 2 by the long press; a successful cancel reloads the list only when it is 2.
	 */
	private int cancelType = -1;
	private TextView tv_no_message = null;
	private final boolean isRefush = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_collect);
		setTitle("我的收藏");

		AsyncThreadGetImage.set(this);

		tv_hospital = (TextView) findViewById(R.id.tv_hospital);
		tv_doctor = (TextView) findViewById(R.id.tv_doctor);
		tv_news = (TextView) findViewById(R.id.tv_news);
		iv_image_one = findViewById(R.id.iv_image_one);
		iv_image_two = findViewById(R.id.iv_image_two);
		iv_image_three = findViewById(R.id.iv_image_three);

		lv_doctor = (ListView) findViewById(R.id.lv_doctor);
		tv_no_message = (TextView) findViewById(R.id.tv_no_message);

		collectDoctorAdapter = new CollectDoctorAdapter(this, collectDocInfoList);
		lv_doctor.setAdapter(collectDoctorAdapter);

		tv_doctor.setOnClickListener(doctorClick);

		lv_doctor.setOnScrollListener(docScl);

		lv_doctor.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

				// Each row view carries its CollectDocInfo as a tag; rows without one are ignored.
				CollectDocInfo collectDocInfo = (CollectDocInfo) view.getTag();
				if (collectDocInfo != null) {
					collectionContent = collectDocInfo.getCollectId();
					departId = collectDocInfo.getDepId();
					cancelType = 2;
					ShowDlgAction.showInfoDialogConfirm(MyCollectActivity.this, "确认", "确定删除这条收藏吗?", dlgLsn);
				}
				// Returning true consumes the long press so the item click does not also fire.
				return true;
			}
		});

		lv_doctor.setOnItemClickListener(docCl);

		// Pages start at 1, so the first query in onResume asks for page 1.
		hosCurPage = 1;
		docCurPage = 1;
		newsCurPage = 1;
	}

	// 取消收藏
	private void cancelCollect() {
		if (!NetworkUtil.checkNetworkAvailable(this)) {
			showToast(getString(R.string.no_network));
		} else {
			try {
				final JSONObject paramJSON = new JSONObject();
				paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", null));
				paramJSON.put("psnId", SaveDataGlobal.getString("psnId", null));
				// collectionContent has to still be set here; the dialog listener clears it only
				// after this JSON has been built.
				paramJSON.put("collectId", collectionContent);
				paramJSON.put("collectType", "2");
				processObj.showDialog(this, "正在取消收藏中...", cLsner);

				// The same progress dialog and task manager serve both requests, and the reply is
				// told apart by CANCEL_COLLECT.
				sockMngObj.startAsyncTask("100603", paramJSON.toString(), SaveDataGlobal.getString("token", null), oLsner, CANCEL_COLLECT);
			} catch (JSONException e) {
			}
		}
	}

	// 确认取消收藏
	private final DialogInterface.OnClickListener dlgLsn = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {

			cancelCollect();

			// Clearing after cancelCollect is safe because the id has already been copied into the
			// request JSON.
			collectionContent = null;
			departId = null;
		}
	};

	// 点击收藏的医生，进入预约
	private final AdapterView.OnItemClickListener docCl = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			CollectDocInfo collectDocInfo = (CollectDocInfo) view.getTag();
			if (collectDocInfo != null) {
				Intent intent = new Intent(MyCollectActivity.this, YuyueNoticeActivity.class);
				// The appointment screen reads these values from SaveDataGlobal, so they must be
				// stored before startActivity.
				SaveDataGlobal.putString("hosId", collectDocInfo.getHosId());
				SaveDataGlobal.putString("hosName", collectDocInfo.getHosName());
				SaveDataGlobal.putString("departName", collectDocInfo.getDepName());
				SaveDataGlobal.putString("deptid", collectDocInfo.getDepId());
				SaveDataGlobal.putString("docId", collectDocInfo.getDocId());
				SaveDataGlobal.putString("doctorname", collectDocInfo.getDocName());
				intent.putExtra("docName", collectDocInfo.getDocName());
				intent.putExtra("fromWhere", "doctor");
				startActivity(intent);
			}
		}
	};

	// 滚动到底部时加载下一页
	private final AbsListView.OnScrollListener docScl = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Loads the next page only when scrolling has stopped, the last row is visible and
			// more data is expected. Example: with 10 rows, firstVisibleItem 4 and
			// visibleItemCount 6 give docVisibleLastIndex 9, which equals itemsLastIndex 9.
			int itemsLastIndex = collectDoctorAdapter.getCount() - 1;
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && docVisibleLastIndex == itemsLastIndex && docIsMore) {
				queryDoctorList();
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			docVisibleLastIndex = firstVisibleItem + visibleItemCount - 1;
		}
	};

	@Override
	protected void onResume() {
		super.onResume();

		// Fetches only when nothing is loaded yet, so coming back from the appointment screen
		// keeps the list and scroll position.
		if (collectDocInfoList == null || collectDocInfoList.isEmpty()) {
			queryDoctorList();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/*
	 * 查询收藏信息
	 */
	// 医生
	private void queryDoctorList() {
		// Here a missing network shows a dialog, while cancelCollect shows a toast.
		if (!NetworkUtil.checkNetworkAvailable(this)) {
			alertMyDialog(getString(R.string.no_network));
		} else {
			try {
				final JSONObject paramJSON = new JSONObject();
				paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", null));
				paramJSON.put("psnId", SaveDataGlobal.getString("psnId", null));
				paramJSON.put("collectType", "2");
				paramJSON.put("page", String.valueOf(docCurPage));
				// The page size of 10 must match the >= 10 check in oLsner that decides whether
				// more pages exist.
				paramJSON.put("pageSize", 10);
				processObj.showDialog(this, "正在查询医生收藏中...", cLsner);

				sockMngObj.startAsyncTask("100602", paramJSON.toString(), SaveDataGlobal.getString("token", null), oLsner, QUERY_DOCTOR_LIST);
			} catch (JSONException e) {
			}
		}
	}

	private final ProcessDlgAction.onProcessDialogListener cLsner = new ProcessDlgAction.onProcessDialogListener() {
		@Override
		public void onCancelled() {
			// Cancelling the progress dialog also stops the request, so no reply handling runs
			// after that.
			sockMngObj.cancelAsyncTask();
			processObj.dismissDialog();
		}
	};

	private final AsyncTaskPost.onDataRecvListener2 oLsner = new AsyncTaskPost.onDataRecvListener2() {
		@Override
		public void onDataRecv(final String jsonStr, final int iCode) {
			JSONObject jsonObj = JsonUtil.convertJsonObj(jsonStr);

			if (iCode == QUERY_DOCTOR_LIST) {
				if (jsonObj != null) {
					// Only a code of "0" counts as success; anything else shows the empty-list
					// message in place of the list.
					if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
						tv_no_message.setVisibility(View.GONE);
						JSONObject dataObj = JsonUtil.getJsonObj(jsonObj, "data");
						JSONArray docListObj = JsonUtil.convertJsonArry(dataObj, "doctorList");
						if (docListObj != null && docListObj.length() > 0) {
							for (int i = 0; i < docListObj.length(); i++) {
								JSONObject docJsonObj = JsonUtil.convertJsonObj(docListObj, i);
								if (docJsonObj != null) {
									String docId = JsonUtil.getStr(docJsonObj, "docId");
									String docName = JsonUtil.getStr(docJsonObj, "docName");
									String docTitle = JsonUtil.getStr(docJsonObj, "docTitle");
									String docphoto = JsonUtil.getStr(docJsonObj, "docPhoto");
									String collectId = JsonUtil.getStr(docJsonObj, "collectId");
									String hosName = JsonUtil.getStr(docJsonObj, "hosName");
									String hosId = JsonUtil.getStr(docJsonObj, "hosId");
									String deptName = JsonUtil.getStr(docJsonObj, "deptName");
									String deptId = JsonUtil.getStr(docJsonObj, "deptId");
									String docGood = JsonUtil.getStr(docJsonObj, "docGood");

									CollectDocInfo collectDocInfo = new CollectDocInfo();
									collectDocInfo.setCollectId(collectId);
									collectDocInfo.setDocId(docId);
									collectDocInfo.setDocName(docName);
									collectDocInfo.setDocTitle(docTitle);
									collectDocInfo.setHosName(hosName);
									collectDocInfo.setHosId(hosId);
									collectDocInfo.setDepName(deptName);
									collectDocInfo.setDepId(deptId);
									collectDocInfo.setDocphoto(docphoto);
									collectDocInfo.setDocGood(docGood);

									// Rows are appended and never replaced, so each page adds to
									// the ones already loaded.
									collectDocInfoList.add(collectDocInfo);
								}
							}
						}
						// A full page of 10 suggests there may be more. Example with 23 saved
						// doctors: page 1 gives 10, page 2 gives 10, page 3 gives 3, and docIsMore
						// becomes false. With exactly 20, page 3 returns 0 rows and paging stops.
						docIsMore = docListObj != null && docListObj.length() >= 10;
						if (docIsMore) {
							// The page number advances only after a full page, so the next scroll
							// asks for the following page.
							docCurPage++;
						}
						collectDoctorAdapter.notifyDataSetChanged();
					} else {
						tv_no_message.setText("您还没有收藏过医生");
						tv_no_message.setVisibility(View.VISIBLE);
					}
				}
			} else if (iCode == CANCEL_COLLECT) {
				if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
					// Removing an item shifts the server's pages, so paging restarts from page 1
					// with a cleared list.
					docCurPage = 1;
					docVisibleLastIndex = 0;
					docIsMore = false;
					if (cancelType == 2) {
						setTitleText(tv_doctor);
						collectDocInfoList.clear();
						queryDoctorList();
					}
				}
			} else {
				// Handles any request code other than the two above by showing the server's
				// messageOut text if there is one.
				String message = JsonUtil.getStr(jsonObj, "messageOut");
				if (!TextUtils.isEmpty(message)) {
					alertMyDialog(message);
				}
			}

			// Runs after every reply, whatever its code, so the progress dialog never stays on
			// screen.
			processObj.dismissDialog();
		}

		// 标题中括号内的收藏数减一
		private void setTitleText(TextView tv) {
			String hosText = tv.getText().toString();
			if (hosText.contains("(")) {
				// Expects four characters, then "(", the number, and a closing ")". Example:
				// "ABCD(12)" has length 8, substring(5, 7) gives "12", and the new text is
				// "ABCD(11)". Text without "(" is left as it is.
				int sum = StringAction.toNumber(hosText.substring(5, hosText.length() - 1));
				sum--;
				tv.setText(hosText.substring(0, 5) + sum + ")");
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Undoes the AsyncThreadGetImage.set(this) made in onCreate.
		AsyncThreadGetImage.remove();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 1 is passed up to this screen's caller and the screen closes. Request 18
		// returning 7 clears the stored account.
		if(resultCode == 1) {
			setResult(1);
			finish();
		} else if(resultCode != 9 && requestCode == 18 && resultCode == 7) {
			// 清空账户信息
			AccountUtil.cleanAccount();
		}
	}

	private final View.OnClickListener doctorClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// Marks the second of the three tab indicators and colours the doctor tab as selected,
			// with the other two in the normal colour.
			iv_image_one.setVisibility(View.INVISIBLE);
			iv_image_two.setVisibility(View.VISIBLE);
			iv_image_three.setVisibility(View.INVISIBLE);
			tv_hospital.setTextColor(getResources().getColor(R.color.title_normal));
			tv_doctor.setTextColor(getResources().getColor(R.color.titlebar_bg));
			tv_news.setTextColor(getResources().getColor(R.color.title_normal));
			// Fetches only when the list is empty; otherwise the rows already loaded are shown and
			// the empty message is hidden.
			if (collectDocInfoList == null || collectDocInfoList.isEmpty()) {
				queryDoctorList();
			} else {
				tv_no_message.setVisibility(View.GONE);
			}
			lv_doctor.setVisibility(View.VISIBLE);
		}
	};

}
