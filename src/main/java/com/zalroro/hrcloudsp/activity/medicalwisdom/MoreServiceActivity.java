/*
 * Shows the home-page entries beyond the first eight in a grid and handles the hospital
 * consultation entry. onCreate binds MoreServiceAdapter to listData, and onResume refills listData
 * from the "list" intent extra. The adapter callback calls gohospitalConsultation, which posts a
 * request. oLsner2 caches that reply and opens HospitalInformationActivity.
 */
package com.zalroro.hrcloudsp.activity.medicalwisdom;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import com.zalroro.hrcloudsp.activity.base.BaseActivity;
import com.zalroro.hrcloudsp.activity.bean.HomePageBean;
import com.zalroro.hrcloudsp.adapter.MoreServiceAdapter;
import com.zalroro.hrcloudsp.baoji.R;
import com.zalroro.hrcloudsp.common.AsyncTaskManager2;
import com.zalroro.hrcloudsp.common.AsyncTaskPost;
import com.zalroro.hrcloudsp.common.CollectionUtil;
import com.zalroro.hrcloudsp.common.JsonUtil;
import com.zalroro.hrcloudsp.common.NetworkUtil;
import com.zalroro.hrcloudsp.common.ProcessDlgAction;
import com.zalroro.hrcloudsp.data.RamDataGrobal;
import com.zalroro.hrcloudsp.data.SaveDataGlobal;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更多
 *
 */
public class MoreServiceActivity extends BaseActivity {
	private GridView gridView;
	private Button back;
	private List<HomePageBean> list = CollectionUtil.newArrayList();
	/**
	 * This is the instance given to the adapter, so onResume clears and refills it in place rather
	 * than reassigning it.
	 */
	private List<HomePageBean> listData = CollectionUtil.newArrayList();
	private MoreServiceAdapter adapter;
	private final Handler layHandler = new Handler();
	/**
	 * Request code that oLsner2 matches to recognise the consultation reply.
	 */
	private static int HOS_CONSULTATION = 0x01; //互联网医院
	private final ProcessDlgAction processObj = new ProcessDlgAction();
	protected AsyncTaskManager2 sockMngObj2 = new AsyncTaskManager2();// 处理网络请求

	/**
	 * Cancelling the progress dialog aborts the pending consultation request.
	 */
	private final ProcessDlgAction.onProcessDialogListener cLsner = new ProcessDlgAction.onProcessDialogListener() {

		@Override
		public void onCancelled() {
			sockMngObj2.cancelAsyncTask();
			processObj.dismissDialog();
		}
	};

	private final AsyncTaskPost.onDataRecvListener2 oLsner2 = new AsyncTaskPost.onDataRecvListener2() {
		@Override
		public void onDataRecv(String jsonStr, int iCode) {
			JSONObject jsonObj = JsonUtil.convertJsonObj(jsonStr);
			// On code "0" with a data object, the data is stored under healthList.dat and
			// HospitalInformationActivity opens. On another code, the data field itself is shown
			// as the message. The dialog is dismissed in every case, including unmatched request
			// codes.
			if (iCode == HOS_CONSULTATION) {
				if (jsonObj != null) {
					if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
						JSONObject data = JsonUtil.getJsonObj(jsonObj, "data");
						if (data != null) {
							RamDataGrobal.initHealthList(data, "healthList.dat");
							Intent intent = new Intent(MoreServiceActivity.this,HospitalInformationActivity.class);
							startActivity(intent);
						}
					} else {
						String message = JsonUtil.getStr(jsonObj, "data");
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
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_service);
		initView();
		adapter = new MoreServiceAdapter(MoreServiceActivity.this,listData,new MoreServiceAdapter.onGridClickListener() {
			@Override
			public void onHospitalConsultationClickListener() {
				gohospitalConsultation();
			}
		});
		gridView.setAdapter(adapter);
		// The grid starts empty, and entries appear once onResume fills listData.
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onResume() {
		super.onResume();
		list = (List<HomePageBean>) getIntent().getSerializableExtra("list");
		// With 9 or fewer entries nothing is copied, and the grid keeps its previous contents.
		// Otherwise entries from index 8 on are copied: for 12 entries that is indices 8 to 11,
		// four items.
		if(list == null || list.size() <= 9 ){
			return ;
		}
		if (listData!=null){
			// Clearing first keeps repeated resumes from adding the same entries again.
			listData.clear();
		}
		for (int i = 8; i < list.size(); i++) {
			HomePageBean home = list.get(i);
			listData.add(home);
		}
		adapter.notifyDataSetChanged();
	}



	private void initView() {
		gridView = (GridView) findViewById(R.id.mordservicegrid);
		back = (Button) findViewById(R.id.moreser_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	public void gohospitalConsultation() {
		// Network availability is checked now and again after the one-second delay, since it may
		// drop in between. The progress dialog appears only when the request is actually sent.
		if (!NetworkUtil.checkNetworkAvailable(MoreServiceActivity.this)) {
			showToast("网络连接失败，请稍后重试");
		} else {

			layHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (!NetworkUtil.checkNetworkAvailable(MoreServiceActivity.this)) {
						showToast("网络连接失败，请稍后重试");
					} else {
						JSONObject paramJSON = new JSONObject();
						try {
							// A JSONException while building the parameters skips both the dialog
							// and the request.
							paramJSON.put("typeId",20);
							paramJSON.put("sysCode",
									SaveDataGlobal.getString("sysCode", ""));
							paramJSON.put("hosId",
									SaveDataGlobal.getString("hosId", ""));
							processObj.showDialog(MoreServiceActivity.this,
									"正在获取数据...", cLsner);
							sockMngObj2.startAsyncTask("100401",
									paramJSON.toString(),
									SaveDataGlobal.getString("token", ""),
									oLsner2, HOS_CONSULTATION);
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}
			}, 1000);
		}
	}
}
