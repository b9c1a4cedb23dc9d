/*
 * Shows one doctor's details and lets a logged-in user add this doctor to their collection or
 * remove it. onCreate reads the doctor, hospital and department ids from the Intent and wires the
 * two buttons, and each onResume queries the details again. The detail, save and cancel requests
 * share sockMngObj, the progress dialog, cLsner for cancellation and oLsner for replies. oLsner
 * tells the replies apart by request code. The save_doctor button's tag, add or cancel, decides
 * what its next click does; it is set from the detail reply and again after each successful save
 * or cancel.
 */
package com.zalroro.hrcloudsp.activity.medicalwisdom;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalroro.hrcloudsp.activity.base.BaseActivity;
import com.zalroro.hrcloudsp.activity.personalcenter.LoginActivity;
import com.zalroro.hrcloudsp.baoji.R;
import com.zalroro.hrcloudsp.common.AsyncTaskManager2;
import com.zalroro.hrcloudsp.common.AsyncTaskPost;
import com.zalroro.hrcloudsp.common.AsyncThreadGetImage;
import com.zalroro.hrcloudsp.common.JsonUtil;
import com.zalroro.hrcloudsp.common.NetworkUtil;
import com.zalroro.hrcloudsp.common.ProcessDlgAction;
import com.zalroro.hrcloudsp.common.SetImageGrobal;
import com.zalroro.hrcloudsp.common.ShowDlgAction;
import com.zalroro.hrcloudsp.common.StringUtil;
import com.zalroro.hrcloudsp.data.RamDataGrobal;
import com.zalroro.hrcloudsp.data.SaveDataGlobal;

import org.json.JSONException;
import org.json.JSONObject;

public class SpecialDoctorInfoActivity extends BaseActivity {
	private TextView doctor_name = null;
	private TextView hospital = null;
	private ImageView doctor_img = null;
	private String intro = null;
	private TextView doctor_grade = null;
	private TextView tv_docintro;
	private View left_btn = null;
	private String hosid = null;
	private String hospitalId = null;
	private String deptid = null;
	private String docId = null;
	private String docphoto = null;
	private String docName = null;
	private Button save_doctor;

	/**
	 * Request codes sent with each request and matched in oLsner to route the reply to the right
	 * handling.
	 */
	private final int QUERY_DOCTOR_INFO = 1;
	private final int SAVE_COLLECT = 2;
	private static final int CANCEL_COLLECT = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.special_doctor_info);
		AsyncThreadGetImage.set(this);
		left_btn = findViewById(R.id.left_btn);
		save_doctor = (Button) findViewById(R.id.save_doctor);
		doctor_name = (TextView) findViewById(R.id.doctor_name);
		doctor_img = (ImageView) findViewById(R.id.doctor_img);
		doctor_grade = (TextView) findViewById(R.id.doctor_grade);
		hospital = (TextView) findViewById(R.id.hospital);
		tv_docintro = (TextView) findViewById(R.id.tv_docintro);
		Intent intent = getIntent();
		deptid = intent.getStringExtra("deptid");
		docName = intent.getStringExtra("docName");
		hosid = intent.getStringExtra("hosid");
		docId = intent.getStringExtra("docid");
		// The title comes from the Intent, so it shows before the detail reply arrives.
		this.setTitle(docName);

		save_doctor.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// A user who is not logged in has a marker written to SaveDataGlobal and is sent
				// to LoginActivity; nothing is sent to the server.
				if (!isLogin()) {
					SaveDataGlobal.putString("0000", "0006");
					Intent intent = new Intent(SpecialDoctorInfoActivity.this,
							LoginActivity.class);
					SpecialDoctorInfoActivity.this.startActivity(intent);
				} else {
					// The tag is compared as a string against add; any other tag leads to
					// cancelCollect.
					if (save_doctor.getTag().equals("add")) {
						collectDoc();
					} else {
						cancelCollect();
					}
				}
			}
		});

		left_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Opens the appointment notice screen for this doctor; fromWhere tells that screen
				// the request came from here.
				Intent intent = new Intent(SpecialDoctorInfoActivity.this,
						YuyueNoticeActivity.class);
				intent.putExtra("docId", docId);
				intent.putExtra("docName", docName);
				intent.putExtra("fromWhere", "specialDoc");
				startActivity(intent);

			}
		});
		// The hospital name comes from saved data, not from the detail reply.
		hospital.setText(SaveDataGlobal.getString("hosName", ""));
	}

	private void collectDoc() {
		if (!NetworkUtil.checkNetworkAvailable(this)) {
			showToast(getString(R.string.no_network));
		} else if (TextUtils.isEmpty(docId)) {
		} else {
			// Login is required only when both token and psnId are empty; either one is enough for
			// the request to be sent.
			if (TextUtils.isEmpty(SaveDataGlobal.getString("token",
					null))
					&& TextUtils.isEmpty(SaveDataGlobal.getString(
							"psnId", null))) {
				SaveDataGlobal.putString("0000", "0006");
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			} else {
				try {
					JSONObject paramJSON = new JSONObject();
					paramJSON.put("sysCode", SaveDataGlobal.getString(
							"sysCode", null));
					paramJSON.put("psnId",
							SaveDataGlobal.getString("psnId", null));
					paramJSON.put("collectContent", docId);
					// The same collectType and collectContent are sent by cancelCollect, so save
					// and cancel address the same collection entry.
					paramJSON.put("collectType", "2");
					processObj.showDialog(this, "正在添加收藏中...", cLsner);
					sockMngObj.startAsyncTask("100601",
							paramJSON.toString(),
							SaveDataGlobal.getString("token", ""),
							oLsner, SAVE_COLLECT);
				} catch (JSONException e) {
				}
			}
		}
	}

	private void cancelCollect() {
		if (!NetworkUtil.checkNetworkAvailable(this)) {
			showToast(getString(R.string.no_network));
		} else {
			// Read once and also passed to startAsyncTask below; it may be null when only psnId is
			// set.
			String token = SaveDataGlobal.getString("token", null);
			if (TextUtils.isEmpty(token)
					&& TextUtils.isEmpty(SaveDataGlobal.getString(
							"psnId", null))) {
				SaveDataGlobal.putString("0000", "0006");
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			} else {
				// 取消收藏
				try {
					JSONObject paramJSON = new JSONObject();
					paramJSON.put("sysCode", SaveDataGlobal.getString(
							"sysCode", null));
					paramJSON.put("psnId",
							SaveDataGlobal.getString("psnId", null));
					paramJSON.put("collectContent", docId);
					paramJSON.put("collectType", "2");
					processObj.showDialog(this, "正在取消收藏中...", cLsner);
					sockMngObj.startAsyncTask("100604",
							paramJSON.toString(), token, oLsner,
							CANCEL_COLLECT);
				} catch (JSONException e) {
				}
			}
		}
	}

	/**
	 * Shared by all three requests, so cLsner cancels whichever one is running.
	 */
	protected AsyncTaskManager2 sockMngObj = new AsyncTaskManager2();
	private final ProcessDlgAction processObj = new ProcessDlgAction();

	private void sendQueryDoctorInfo() {
		JSONObject paramJSON = new JSONObject();
		try {
			paramJSON.put("docId", docId);
			paramJSON.put("hosId", hosid);
			paramJSON.put("psnId", SaveDataGlobal.getString(
					"psnId", ""));
			paramJSON.put("sysCode", SaveDataGlobal.getString(
					"sysCode", ""));
			processObj.showDialog(this, "正在查询医生详情中...", cLsner);
			sockMngObj.startAsyncTask("100507",
					paramJSON.toString(),
					SaveDataGlobal.getString("token", ""), oLsner,
					QUERY_DOCTOR_INFO);
		} catch (JSONException e) {
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Querying on every resume updates the details and the collection button for the current
		// psnId, for example after returning from LoginActivity.
		sendQueryDoctorInfo();
	}

	private final ProcessDlgAction.onProcessDialogListener cLsner = new ProcessDlgAction.onProcessDialogListener() {
		@Override
		public void onCancelled() {
			sockMngObj.cancelAsyncTask();
			processObj.dismissDialog();
		}
	};

	private final AsyncTaskPost.onDataRecvListener2 oLsner = new AsyncTaskPost.onDataRecvListener2() {
		@Override
		public void onDataRecv(String jsonStr, int iCode) {
			// Parsed once and used by every request code branch.
			JSONObject jsonObj = JsonUtil.convertJsonObj(jsonStr);
			if (iCode == QUERY_DOCTOR_INFO) {
				// The detail reply is cached in RamDataGrobal under the getCustomDocId key before
				// it is shown.
				RamDataGrobal.initDoctorInfo(jsonObj, getCustomDocId());
				showDoctorInfo(jsonObj);
			} else if (iCode == SAVE_COLLECT) { // 收藏医生
				String code = JsonUtil.getStr(jsonObj, "code");
				if ("0".equals(code)) {
					// A save counts as successful only when code is "0", as for the cancel reply.
					alertMyDialog("收藏成功");
					// After a save, the tag switches to cancel so that the next click removes the
					// doctor again.
					save_doctor.setTag("cancel");
					save_doctor.setBackgroundResource(R.drawable.cancel_collection);
				}
			} else if (iCode == CANCEL_COLLECT) { // 取消收藏医生
				String code = JsonUtil.getStr(jsonObj, "code");
				if ("0".equals(code)) {
					alertMyDialog("取消收藏成功");
					save_doctor.setBackgroundResource(R.drawable.add_collection);
					save_doctor.setTag("add");
				} else {
					String messageIn = JsonUtil.getStr(jsonObj, "messageIn");
					ShowDlgAction.showInfoDialog(
							SpecialDoctorInfoActivity.this,
							getResources().getString(R.string.hint), messageIn);
				}
			}
			// Dismissed for every reply, whatever its code.
			processObj.dismissDialog();
		}
	};

	private void showDoctorInfo(JSONObject jsonObj) {
		// Without a data object, nothing on screen changes.
		JSONObject doctor = JsonUtil.getJsonObj(jsonObj, "data");
		if (doctor != null) {
			if (doctor != null) {
				doctor_name.setText(JsonUtil.getStr(doctor, "docName"));
				String docTitle = JsonUtil.getStr(doctor, "docTitle");
				String docSex = JsonUtil.getStr(doctor, "docSex");
				String docIntro = JsonUtil.getStr(doctor, "intro");
				docphoto = JsonUtil.getStr(doctor, "docPhoto");
				SetImageGrobal.setImage(doctor_img, docphoto,
						RamDataGrobal.getDownloadDir(), R.drawable.iv_doctor_img);
				if (StringUtil.isNotEmpty(docIntro)) {
					tv_docintro.setText(docIntro);
				}
				String gradeStr = "";
				// An isCollect of 0 means the doctor is already collected, so the button gets the
				// cancel image and tag; any other value gives add.
				String isCollect = JsonUtil.getStr(doctor, "isCollect");
				if ("0".equals(isCollect)) {
					save_doctor.setBackgroundResource(R.drawable.cancel_collection);
					save_doctor.setTag("cancel");
				} else {
					save_doctor.setBackgroundResource(R.drawable.add_collection);
					save_doctor.setTag("add");
				}
				if (!TextUtils.isEmpty(docIntro)) {
					tv_docintro.setText(docIntro);
				}
				// Example: title X and sex 2 give X, then two spaces plus three more, then 女; when
				// there is no title, the default 专家医生 takes its place.
				if (!TextUtils.isEmpty(docTitle)) {
					gradeStr += docTitle + "  ";
				} else {
					gradeStr += "专家医生" + "  ";
				}

				if (!TextUtils.isEmpty(docSex)) {
					// Codes 2 and 1 become 女 and 男; any other non-empty value is shown as it is.
					if (docSex.equals("2")) {
						docSex = "女";
					}
					if (docSex.equals("1")) {
						docSex = "男";
					}
					gradeStr += "   " + docSex;
				}
				doctor_grade.setText(gradeStr);
			}
		}
	}

	private String getCustomDocId() {
		// Cache key from the hospitalId field and docId; for example 3 and 88 give h3d88.dat.
		return "h" + hospitalId + "d" + docId + ".dat";
	}
}
