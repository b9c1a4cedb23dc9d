/*
 * Collects a patient's ID number, name, phone, card number and relation, then submits them with
 * the stored ID card number and token as asynchronous request 200116. When no token is stored, it
 * warns and redirects to login. A progress dialog stays up until oLsner handles the reply or the
 * user cancels through cLsner, which also cancels the task. A successful reply closes the screen
 * once its message is acknowledged.
 */
package com.zalroro.hrcloudsp.activity.medicalwisdom;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.zalroro.hrcloudsp.activity.base.BaseActivity;
import com.zalroro.hrcloudsp.activity.personalcenter.LoginActivity;
import com.zalroro.hrcloudsp.baoji.R;
import com.zalroro.hrcloudsp.common.AccountUtil;
import com.zalroro.hrcloudsp.common.AsyncTaskManager2;
import com.zalroro.hrcloudsp.common.AsyncTaskPost;
import com.zalroro.hrcloudsp.common.JsonUtil;
import com.zalroro.hrcloudsp.common.ProcessDlgAction;
import com.zalroro.hrcloudsp.common.ShowDlgAction;
import com.zalroro.hrcloudsp.data.SaveDataGlobal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加就诊卡
 * */
public class AddVisitPatientActivity extends BaseActivity {
	/**
	 * Passed as the task code to startAsyncTask and checked in oLsner to recognise the reply.
	 */
	private static final int UPDATE_PATIENT = 0x01;
	private static final int INIT_CARD_TYPE = 0x02;
	private EditText tv_patient_card = null;
	private EditText tv_phonenumber = null;
	private EditText tv_username = null;
	private EditText tv_visit_card = null;
	private EditText tv_visit_relation = null;
	private Button btn_update = null;
	private ProcessDlgAction processObj = new ProcessDlgAction();
	protected AsyncTaskManager2 sockMngObj = new AsyncTaskManager2();
	/**
	 * Sends the user to LoginActivity and closes this screen when the not-logged-in dialog is
	 * confirmed, so the form is not left open without a token.
	 */
	private DialogInterface.OnClickListener dlgLsn = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			Intent i = new Intent(AddVisitPatientActivity.this,
					LoginActivity.class);
			startActivity(i);
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_visit_patient);
		// initView must run before the listeners below are set, because it assigns btn_update and
		// iv_backtitle, and setOnClickListener would otherwise hit null.
		initView();
		setTitle("添加就诊卡");
		checkLogin();
		btn_update.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String patientCard = tv_patient_card.getText().toString();
				String patientName = tv_username.getText().toString();
				String patientPhone = tv_phonenumber.getText().toString();
				String patientJzkh = tv_visit_card.getText().toString();
				String relation = tv_visit_relation.getText().toString();
				// Fields are checked in screen order, and the first empty one stops the submit
				// with its own hint. For example, a filled ID number with an empty name shows the
				// name hint and sends nothing. Whitespace-only text counts as filled.
				if (TextUtils.isEmpty(patientCard)) {
					ShowDlgAction.showInfoDialog(AddVisitPatientActivity.this,
							"提示", "您输入身份证号");
					return;
				}
				if (TextUtils.isEmpty(patientName)) {
					ShowDlgAction.showInfoDialog(AddVisitPatientActivity.this,
							"提示", "您输入姓名");
					return;
				}
				if (TextUtils.isEmpty(patientPhone)) {
					ShowDlgAction.showInfoDialog(AddVisitPatientActivity.this,
							"提示", "您输入手机号");
					return;
				}
				if (TextUtils.isEmpty(patientJzkh)) {
					ShowDlgAction.showInfoDialog(AddVisitPatientActivity.this,
							"提示", "您输入就诊卡号");
					return;
				}
				if (TextUtils.isEmpty(relation)) {
					ShowDlgAction.showInfoDialog(AddVisitPatientActivity.this,
							"提示", "您输入您和就诊人之间的关系");
					return;
				}
				JSONObject paramJSON = new JSONObject();
				try {
					paramJSON.put("patientCard", patientCard);
					// The account holder's ID number, as VisitPatientActivity sends it.
					paramJSON.put("userCode",
							SaveDataGlobal.getString("idcard", null));
					paramJSON.put("patientName", patientName);
					paramJSON.put("patientJzkh", patientJzkh);
					paramJSON.put("patientPhone", patientPhone);
					paramJSON.put("relation", relation);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The progress dialog is shown before the task starts so that cLsner can cancel a
				// request already in flight.
				processObj.showDialog(AddVisitPatientActivity.this, "正在添加中...",
						cLsner);
				// 请求数据(异步服务)
				sockMngObj.startAsyncTask("200116", paramJSON.toString(),
						SaveDataGlobal.getString("token", null), oLsner,
						UPDATE_PATIENT);
			}
		});
		iv_backtitle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AddVisitPatientActivity.this.finish();
			}
		});

	}

	/*
	 * 选择回调
	 */
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
		Toast.makeText(AddVisitPatientActivity.this, arg0.getItemAtPosition(arg2).toString(), Toast.LENGTH_SHORT).show();
	}

	/**
	 * Only a null stored token counts as logged out. The dialog uses dlgLsn to move to the login
	 * screen.
	 */
	private void checkLogin() {
		if (SaveDataGlobal.getString("token", null) == null) {
			ShowDlgAction.showInfoDialog(AddVisitPatientActivity.this, "提示",
					"您还没有登录", dlgLsn);
		}
	}

	private void initView() {
		tv_patient_card = (EditText) findViewById(R.id.tv_patient_card);
		tv_username = (EditText) findViewById(R.id.tv_username);
		tv_phonenumber = (EditText) findViewById(R.id.tv_phonenumber);
		tv_visit_card = (EditText) findViewById(R.id.tv_visit_card);
		tv_visit_relation = (EditText) findViewById(R.id.tv_visit_relation);
		btn_update = (Button) findViewById(R.id.btn_update);
		iv_backtitle = (Button) findViewById(R.id.iv_backtitle);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Clears the saved account only for request 18 with result 7. Every other combination is
		// ignored.
		if (requestCode == 18) {
			if (resultCode == 7) {
				AccountUtil.cleanAccount();
			}
		}
	}

	private AsyncTaskPost.onDataRecvListener2 oLsner = new AsyncTaskPost.onDataRecvListener2() {
		@Override
		public void onDataRecv(String jsonStr, int iCode) {
			JSONObject jsonObj = JsonUtil.convertJsonObj(jsonStr);
			// Replies with another task code, or text that does not parse to JSON, are ignored,
			// but the progress dialog is still dismissed below.
			if (UPDATE_PATIENT == iCode && jsonObj != null) {
				String resultCode = JsonUtil.getStr(jsonObj, "code");
				// A code of "0" is success. With a non-empty message, confirming the dialog runs
				// success, which finishes the screen. An empty message shows nothing and leaves
				// the screen open.
				if ("0".equals(resultCode)) {
					String message = JsonUtil.getStr(jsonObj, "message");
					if (!TextUtils.isEmpty(message)) {
						ShowDlgAction.showInfoDialog(
								AddVisitPatientActivity.this,
								getResources().getString(R.string.hint),
								message, success);
					}
				} else {
					// On failure, the message is shown without a listener, so the form stays open
					// for correction.
					String message = JsonUtil.getStr(jsonObj, "message");
					if (!TextUtils.isEmpty(message)) {
						ShowDlgAction.showInfoDialog(
								AddVisitPatientActivity.this,
								getResources().getString(R.string.hint),
								message);
					}
				}

			}
			processObj.dismissDialog();
		}
	};

	private ProcessDlgAction.onProcessDialogListener cLsner = new ProcessDlgAction.onProcessDialogListener() {
		@Override
		public void onCancelled() {
			// Runs when the user cancels the progress dialog: it stops the pending request and
			// closes the dialog.
			sockMngObj.cancelAsyncTask();
			processObj.dismissDialog();
		}
	};
	private DialogInterface.OnClickListener success = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			finish();
		}
	};
}
