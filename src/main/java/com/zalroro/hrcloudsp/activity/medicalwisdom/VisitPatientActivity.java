/*
 * Lists the visit patients (就诊人) linked to the logged-in user and lets the user pick one or delete
 * one. The header card is filled from the user's own stored profile, and the list comes from a
 * query sent in onResume through sockMngObj. The reply is cached in RamDataGrobal under the key in
 * custom, which both VisitPatientAdapter and the click handlers read. When the launcher passes
 * flag "1", tapping the header or a row copies that patient into the "visit_patient_*" entries of
 * SaveDataGlobal and closes the screen. A long press stores the row's patientId, asks for
 * confirmation and sends a delete request. Every reply goes to the one listener oLsner, which
 * tells the requests apart by the request code.
 */
package com.zalroro.hrcloudsp.activity.medicalwisdom;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalroro.hrcloudsp.activity.base.BaseActivity;
import com.zalroro.hrcloudsp.adapter.RCAdapter;
import com.zalroro.hrcloudsp.adapter.VisitPatientAdapter;
import com.zalroro.hrcloudsp.baoji.R;
import com.zalroro.hrcloudsp.common.AsyncTaskManager2;
import com.zalroro.hrcloudsp.common.AsyncTaskPost;
import com.zalroro.hrcloudsp.common.AsyncThreadGetImage;
import com.zalroro.hrcloudsp.common.JsonUtil;
import com.zalroro.hrcloudsp.common.NetworkUtil;
import com.zalroro.hrcloudsp.common.ProcessDlgAction;
import com.zalroro.hrcloudsp.common.ShowDlgAction;
import com.zalroro.hrcloudsp.data.RamDataGrobal;
import com.zalroro.hrcloudsp.data.SaveDataGlobal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @comment 就诊人列表
 * 
 */
public class VisitPatientActivity extends BaseActivity{

	private ListView assessmentListView = null;
	private ProcessDlgAction processObj = new ProcessDlgAction(); 						// 对话框
	protected AsyncTaskManager2 sockMngObj = new AsyncTaskManager2(); 					// 获取网络数据
	private RCAdapter assessmentAdapter = null; 										// 适配器
	/**
	 * Request codes that are passed to startAsyncTask and returned as iCode, so oLsner can tell a
	 * list reply from a delete reply.
	 */
	private int QUERY_DOCTOR_LIST = 1; 													// 查询就诊人列表
	private int CANCEL_PATIENT = 2; 													// 删除就诊人
	private String id;
	/**
	 * Cache key shared by the adapter (setCusDir) and RamDataGrobal's init and get calls, so all
	 * of them read and write the same list.
	 */
	private String custom ="jzr.dat";	
	// 删除监听
	private DialogInterface.OnClickListener dlgLsn = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Uses the patientId that the long-press handler stored in the id field just before it
			// showed this dialog.
			cancelVisitCard();
		}
	};
	private RelativeLayout add_card_lay;
	private String flag = ""; //1-选择就诊卡
	
	@Override
	protected void onResume() {
		// The list is re-queried on every resume, so a patient added in AddVisitPatientActivity
		// appears when the user returns.
		super.onResume();
		// 获取数据源更新
		queryAssessmentList();
	}
	
	private void queryAssessmentList() {
		JSONObject paramJSON = new JSONObject();
		try {
			paramJSON.put("userCode",SaveDataGlobal.getString("idcard", null));		//身份证号

		} catch (JSONException localJSONException) {

		}
		// The progress dialog carries cLsner, so cancelling it also cancels the running request.
		processObj.showDialog(this, "数据查询中...", cLsner);
		sockMngObj.startAsyncTask("200115", paramJSON.toString(), SaveDataGlobal.getString("token", null), oLsner, QUERY_DOCTOR_LIST);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.visit_patient);
		AsyncThreadGetImage.set(this);
		initView();
		setTitle("就诊人");
		// flag may be null when the launcher sets no extra; the "1".equals checks below treat that
		// as browse-only mode.
		flag = getIntent().getStringExtra("flag");
		// This must come after initView, because initView both creates assessmentAdapter and looks
		// up the ListView.
		assessmentListView.setAdapter(assessmentAdapter);
	}
	
	private void initView() {
		
		String patientJzkh = SaveDataGlobal.getString("hosCardId", null);			//就诊卡号
		String patientName = SaveDataGlobal.getString("username", null);			//就诊人姓名
		String patientCard = SaveDataGlobal.getString("idcard", null);			//就诊人身份证号码
		String patientPhone = SaveDataGlobal.getString("phoneNumber", null);		//就诊人手机号码
		
		((TextView) findViewById(R.id.visit_patient_jzkh)).setText("就诊卡号：");
		
		if(!TextUtils.isEmpty(patientJzkh)){
			((TextView) findViewById(R.id.visit_patient_jzkh)).setText("就诊卡号："+patientJzkh);
		}
		
		// Masks the middle of an ID longer than 17 characters. For 18 characters this keeps the
		// first 6 and characters 14 to 17, giving 6 + 8 asterisks + 4 = 18 characters. A shorter
		// ID leaves the layout's default text in place.
		if(!TextUtils.isEmpty(patientCard) && patientCard.length()>17){
			StringBuilder sb = new StringBuilder();

			sb.append(patientCard.substring(0, 6));
			sb.append("********");
			sb.append(patientCard.substring(14, patientCard.length()));
			
			if(!TextUtils.isEmpty(patientCard)){
				((TextView) findViewById(R.id.visit_patient_card)).setText("身份证号："+sb);
			}
		}
		
		// Masks a phone number longer than 10 characters. An 11-digit number keeps its first 3 and
		// last 4 digits, with 4 asterisks in between.
		if(!TextUtils.isEmpty(patientPhone) && patientPhone.length()>10){
			StringBuilder sb = new StringBuilder();
			
			sb.append(patientPhone.substring(0, 3));
			sb.append("****");
			sb.append(patientPhone.substring(7, patientPhone.length()));
			if(!TextUtils.isEmpty(patientPhone)){
				((TextView) findViewById(R.id.visit_patient_phone)).setText("手机号码："+sb);
			}
		}
		if(!TextUtils.isEmpty(patientName)){
			((TextView) findViewById(R.id.visit_patient_name)).setText(patientName);
		}
		
		if(!TextUtils.isEmpty(patientName)){
			((TextView) findViewById(R.id.visit_patient_relation)).setText("与患者关系：本人");
		}
		
		
		LinearLayout ll = (LinearLayout)findViewById(R.id.min_ll);
		ll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// In selection mode, choosing the header card saves the logged-in user's own
				// profile values as the selected patient.
				if("1".equals(flag)){
					
					SaveDataGlobal.putString("visit_patient_card",SaveDataGlobal.getString("hosCardId", null));
					SaveDataGlobal.putString("visit_patient_card_id",SaveDataGlobal.getString("idcard", null));
					SaveDataGlobal.putString("visit_patient_name",SaveDataGlobal.getString("username", null));
					SaveDataGlobal.putString("visit_patient_phone",SaveDataGlobal.getString("phoneNumber", null));
					
					finish();
				}
			}
		});
		
		// The adapter reads its rows from the RamDataGrobal list named by custom;
		// notifyDataSetChanged after initVisitCardList is what refreshes it.
		assessmentAdapter = new VisitPatientAdapter(VisitPatientActivity.this);
		assessmentAdapter.setCusDir(custom);
		add_card_lay = (RelativeLayout) findViewById(R.id.add_card_lay);
		add_card_lay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(VisitPatientActivity.this, AddVisitPatientActivity.class));
			}
		});
		
		assessmentListView = (ListView) findViewById(R.id.ls_visit_patient);
		assessmentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row's data is re-read from the cached "data" array at click time, using the
				// list position as the index, so it relies on the list and the cache being in the
				// same order.
				JSONArray jsonArray = JsonUtil.convertJsonArry(RamDataGrobal.getVisitCardList(custom), "data");
				JSONObject hospitalJsonObj = JsonUtil.convertJsonObj(jsonArray, position);
				
				String jzkh = JsonUtil.getStr(hospitalJsonObj, "patientJzkh");
				String patientName = JsonUtil.getStr(hospitalJsonObj, "patientName");
				String patientCard = JsonUtil.getStr(hospitalJsonObj, "patientCard");
				String patientPhone= JsonUtil.getStr(hospitalJsonObj, "patientPhone");
				
				if("1".equals(flag)){
					SaveDataGlobal.putString("visit_patient_card",jzkh);
					SaveDataGlobal.putString("visit_patient_card_id",patientCard);
					SaveDataGlobal.putString("visit_patient_name",patientName);
					SaveDataGlobal.putString("visit_patient_phone",patientPhone);
					
					finish();
				}
			}
		});

		/*
		 * 长按删除
		 */
		assessmentListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				
				JSONArray jsonArray = JsonUtil.convertJsonArry(RamDataGrobal.getVisitCardList(custom), "data");
				JSONObject hospitalJsonObj = JsonUtil.convertJsonObj(jsonArray, position);
				// The id is kept in a field because the confirm dialog's listener runs later and
				// has no access to the position.
				VisitPatientActivity.this.id  = JsonUtil.getStr(hospitalJsonObj, "patientId");
				ShowDlgAction.showInfoDialogConfirm(VisitPatientActivity.this,"确认", "确定删除这条记录吗?", dlgLsn);
				return true;
			}

		});
	}
	
	protected void onDestroy() {
		AsyncThreadGetImage.remove();
		super.onDestroy();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Any returning activity that reports result code 1 also closes this screen.
		if (resultCode == 1) {
			finish();
		}
	}
	
	/* 删除就诊人 */
	private void cancelVisitCard() {
		// Without a network the delete stops here with a toast, and no dialog or request is
		// started.
		if (!NetworkUtil.checkNetworkAvailable(this)) {
			showToast(getString(R.string.no_network));
			return;
		}
		try {
			JSONObject paramJSON = new JSONObject();
			paramJSON.put("patientId", id);
			processObj.showDialog(this, "正在删除中...", cLsner);
			sockMngObj.startAsyncTask("200117", paramJSON.toString(), SaveDataGlobal.getString("token", null), oLsner,
					CANCEL_PATIENT);
		} catch (JSONException e) {

		}
	}
	
	/**
	 * Shared by both requests: cancelling the progress dialog stops whichever task sockMngObj is
	 * running and closes the dialog.
	 */
	private ProcessDlgAction.onProcessDialogListener cLsner = new ProcessDlgAction.onProcessDialogListener() {
		@Override
		public void onCancelled() {
			sockMngObj.cancelAsyncTask();
			processObj.dismissDialog();
		}
	};
	
	private AsyncTaskPost.onDataRecvListener2 oLsner = new AsyncTaskPost.onDataRecvListener2() {
		@Override
		public void onDataRecv(String jsonStr, int iCode) {
			if (iCode == QUERY_DOCTOR_LIST) {
				JSONObject jsonObj = JsonUtil.convertJsonObj(jsonStr);
				if (jsonObj != null) {
					String status = JsonUtil.getStr(jsonObj, "code");
					// Only a "code" of "0" replaces the cached list; any other code leaves the old
					// list and shows the server's "message", if it has one.
					if ("0".equals(status)) {
						RamDataGrobal.initVisitCardList(jsonObj, custom);
						assessmentAdapter.notifyDataSetChanged();
					} else {
						String hint = JsonUtil.getStr(jsonObj, "message");
						if (!TextUtils.isEmpty(hint)) {
							ShowDlgAction.showInfoDialog(VisitPatientActivity.this, getResources().getString(R.string.hint),
									hint);
						}
					}
				}
				// The query branch dismisses the dialog whether or not parsing succeeded. The
				// delete branch leaves it open and issues a new query, whose reply reaches this
				// line.
				processObj.dismissDialog();
			} else if (iCode == CANCEL_PATIENT) {
				JSONObject mobjRespJSON = JsonUtil.convertJsonObj(jsonStr);
				String hint = JsonUtil.getStr(mobjRespJSON, "message");
				if (!TextUtils.isEmpty(hint)) {
					ShowDlgAction.showInfoDialog(VisitPatientActivity.this, getResources().getString(R.string.hint),
							hint);
				}
				// The list is reloaded after every delete reply, whether it succeeded or not, so
				// the rows shown always match the server.
				queryAssessmentList();
			}
		}
	};
}
