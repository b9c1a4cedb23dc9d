/*
 * Lets the user look up examination reports by card number. On each onResume, when the network is
 * up, it requests the person's profile under the INFO tag. The reply fills the name field and
 * stores idCard under "idcard" in SaveDataGlobal. The search button checks the card field, puts
 * empty objects into the "pacsList" and "reportList" entries of RamDataGrobal, and opens
 * InspectAndCheckActivity with the card number and that stored id card.
 */
package com.zalroro.hrcloudsp.activity.medicalwisdom;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalroro.hrcloudsp.activity.base.BaseActivity;
import com.zalroro.hrcloudsp.baoji.R;
import com.zalroro.hrcloudsp.common.AsyncTaskManager2;
import com.zalroro.hrcloudsp.common.AsyncTaskPost;
import com.zalroro.hrcloudsp.common.JsonUtil;
import com.zalroro.hrcloudsp.common.LogUtil;
import com.zalroro.hrcloudsp.common.NetworkUtil;
import com.zalroro.hrcloudsp.common.ProcessDlgAction;
import com.zalroro.hrcloudsp.data.RamDataGrobal;
import com.zalroro.hrcloudsp.data.SaveDataGlobal;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportActivity extends BaseActivity {
	private TextView headtittle;
	private Button btnback;
	private FrameLayout l1;
	private static final int INFO = 2;
	protected AsyncTaskManager2 sockMngObj = new AsyncTaskManager2();
	private final ProcessDlgAction processObj = new ProcessDlgAction();
	private EditText et_name=null;
	private EditText cards=null;
	private Button btn_search=null;

	/**
	 * Overrides the string variant of BaseActivity's title setter; the back arrow just finishes
	 * this screen.
	 */
	@Override
	public void setTitle(String title) {
		tv_titlebar = (TextView) findViewById(R.id.tv_titlebar);
		iv_backtitle = (Button) findViewById(R.id.iv_backtitle);
		tv_titlebar.setText(title);
		iv_backtitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ReportActivity.this.finish();
			}
		});
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report);
		setTitle("检查报告");
		et_name = (EditText)findViewById(R.id.et_name);
		btn_search = (Button)findViewById(R.id.btn_search);
		cards = (EditText)findViewById(R.id.cards);
		btn_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the card number is required; the name field is not checked.
				if(TextUtils.isEmpty(cards.getText().toString())){
					alertMyDialog("卡号不能为空");
				}else{
					RamDataGrobal.initReportList(new JSONObject(), "pacsList");
					RamDataGrobal.initReportList(new JSONObject(), "reportList");
					Intent intent = new Intent(ReportActivity.this,
							InspectAndCheckActivity.class);
					intent.putExtra("cardnum", cards.getText().toString());
					// Read from storage, so it holds whatever the last profile reply saved, or ""
					// if none has.
					intent.putExtra("idcard",SaveDataGlobal.getString("idcard", ""));
					startActivity(intent);
				}
			}
		});
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so returning from the report screen requests the profile again;
		// without a network only a toast appears.
		if (!NetworkUtil.checkNetworkAvailable(ReportActivity.this)) {
			showToast(ReportActivity.this.getString(R.string.no_network));
		} else {
			JSONObject paramJSON = new JSONObject();
			try {
				paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", null));
				paramJSON.put("psnId", SaveDataGlobal.getString("psnId", ""));
				// Inside the try block, so a JSON error skips both the dialog and the request.
				processObj.showDialog(ReportActivity.this, "查询中...",cLsner);
				sockMngObj.startAsyncTask("100203",paramJSON.toString(),SaveDataGlobal.getString("token", ""),oLsner,INFO);
			} catch (JSONException e) {
				LogUtil.v("修改失败"+e.getMessage());
			}
		}
	}
	private final AsyncTaskPost.onDataRecvListener2 oLsner =new AsyncTaskPost.onDataRecvListener2() {
		@Override
		public void onDataRecv(String jsonStr,int iCode) {
			// The name and the stored id card change only when code is "0" and data is present;
			// the dialog is dismissed in every case.
			if(iCode == INFO){
			JSONObject jsonObj = JsonUtil.convertJsonObj(jsonStr);
			String code = JsonUtil.getStr(jsonObj, "code");
			if ("0".equals(code)) {
				JSONObject reList = JsonUtil.getJsonObj(jsonObj, "data");
				if(reList!=null){
						et_name.setText(JsonUtil.getStr(reList, "name"));
						SaveDataGlobal.putString("idcard", JsonUtil.getStr(reList, "idCard"));
				}
			}
			}
			processObj.dismissDialog();
		}
	};

	/**
	 * Cancelling the progress dialog cancels the pending request and closes the dialog.
	 */
	private final ProcessDlgAction.onProcessDialogListener cLsner = new ProcessDlgAction.onProcessDialogListener() {
		@Override
		public void onCancelled() {
			sockMngObj.cancelAsyncTask();
			processObj.dismissDialog();
		}
	};

	/**
	 * Hides the soft keyboard for the focused view; with nothing focused it does nothing.
	 */
	private void hideInput() {
		View vw = getCurrentFocus();
		if (vw != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(vw.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
