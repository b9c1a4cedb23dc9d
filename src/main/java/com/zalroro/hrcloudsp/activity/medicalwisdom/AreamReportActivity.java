/*
 * Collects a hospital, a visit card number and an optional report number, then opens
 * InspectAndCheckActivity to look up reports. Each onResume with a network connection requests the
 * user's record with function 100203, and the reply puts the returned name into the name field.
 * The scanner icon fills whichever input field was touched last: touching a field rebinds the icon
 * to a scan request for that field, and onActivityResult writes the scanned text back using the
 * request code.
 */
package com.zalroro.hrcloudsp.activity.medicalwisdom;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalroro.hrcloudsp.activity.base.BaseActivity;
import com.zalroro.hrcloudsp.baoji.R;
import com.zalroro.hrcloudsp.codescan.MipcaActivityCapture;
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

public class AreamReportActivity extends BaseActivity implements View.OnClickListener{
	private TextView reportname;
	private TextView selhospital;
	private EditText cardnum;
	private EditText reportnum;
	private ImageView imgscanner;
	private Button looknow;
	private final static int SCANNIN_CARD_CODE = 1;
	private final static int SCANNIN_REPORT_CODE = 2;
	private final static int SCANNIN_DEFAULT_CODE = 0;
	private final static int INFO = 2;
	private final ProcessDlgAction processObj = new ProcessDlgAction();
	protected AsyncTaskManager2 sockMngObj = new AsyncTaskManager2();
	private boolean onfouse;//判断edittext 是否获取焦点
	@Override
	public void setTitle(String title) {
		tv_titlebar = (TextView) findViewById(R.id.tv_titlebar);
		iv_backtitle = (Button)findViewById(R.id.iv_backtitle);
		tv_titlebar.setText(title);
		iv_backtitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aream_report);
		setTitle("我的报告");
		initView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// With no connection only a toast is shown and no request is sent; otherwise the query
		// repeats on every resume.
		if (!NetworkUtil.checkNetworkAvailable(this)) {
			showToast(this.getString(R.string.no_network));
		} else {
			final JSONObject paramJSON = new JSONObject();
			try {
				paramJSON.put("sysCode",
						SaveDataGlobal.getString("sysCode", null));
				paramJSON.put("psnId",SaveDataGlobal.getString("psnId", ""));
				processObj.showDialog(this, "查询中...", cLsner);
				// Sends the saved sysCode and psnId; the reply is delivered to oLsner tagged with
				// INFO.
				sockMngObj.startAsyncTask("100203",paramJSON.toString(),
						SaveDataGlobal.getString("token", ""),
						oLsner, INFO);
			} catch (final JSONException e) {
				LogUtil.v("修改失败" + e.getMessage());
			}
		}
	}

	private final ProcessDlgAction.onProcessDialogListener cLsner = new ProcessDlgAction.onProcessDialogListener() {

		@Override
		public void onCancelled() {
			sockMngObj.cancelAsyncTask();// 停止加载服务
			processObj.dismissDialog();// 停止进度框
		}
	};

	private final AsyncTaskPost.onDataRecvListener2 oLsner = new AsyncTaskPost.onDataRecvListener2() {
		@Override
		public void onDataRecv(final String jsonStr, final int iCode) {
			if (iCode == INFO) {
				final JSONObject jsonObj = JsonUtil.convertJsonObj(jsonStr);
				if ("0".equals(JsonUtil.getStr(jsonObj,
						"code"))) {
					final JSONObject data = JsonUtil
							.getJsonObj(jsonObj, "data");
					if (data != null) {
						final String truename = JsonUtil.getStr(data, "name");
						reportname.setText(truename);
					}
				}
			}
			// Outside the INFO check, so the dialog closes for any callback, including failed or
			// non-zero replies.
			processObj.dismissDialog();
		}
	};
	
	private void initView(){
		reportname =(TextView)findViewById(R.id.tv_username);
		selhospital =(TextView)findViewById(R.id.selhospital);
		cardnum =(EditText) findViewById(R.id.selcardnum);
		reportnum =(EditText) findViewById(R.id.selreportnum);
		imgscanner = (ImageView)findViewById(R.id.imgscanner);
		looknow =(Button) findViewById(R.id.btnlook);
		// This binding is overwritten further down, and onClick ignores the icon's id anyway.
		imgscanner.setOnClickListener(this);
		looknow.setOnClickListener(this);
		// The touch listeners are only registered when a field is in touch mode at setup.
		if(cardnum.isInTouchMode() || reportnum.isInTouchMode()){
			cardnum.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Each touch on the card field rebinds the scanner icon to scan into the card
					// field. Returning false lets the EditText still take focus and place the
					// cursor.
					imgscanner.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(AreamReportActivity.this, MipcaActivityCapture.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivityForResult(intent, SCANNIN_CARD_CODE);
						}
					});
					return false;
				}
			});
			reportnum.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					imgscanner.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(AreamReportActivity.this, MipcaActivityCapture.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivityForResult(intent, SCANNIN_REPORT_CODE);
						}
					});
					return false;
				}
			});
		}
		// Set after the touch listeners, so until a field has been touched the icon only asks the
		// user to pick a field first.
		imgscanner.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				alertMyDialog("请先选择卡号或报告单号");
			}
		});
		String hospitalname = getIntent().getStringExtra("hospitalName");
		if(!"".equals(hospitalname)||hospitalname!=null){
			selhospital.setText(hospitalname);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Only the view button is handled here; scanner taps go through the listeners set in
		// initView.
		switch(id){
		case R.id.btnlook:
			LookNow();//查看按钮
			break;
		}
		
	}


	/**
	 * 查看检验报告
	 */
	private void LookNow() {
		String selhosname = selhospital.getText().toString();
		String cardnumname = cardnum.getText().toString();
		logError(cardnumname+"---------------ca");
		String reportnumname = reportnum.getText().toString();
		// Checks the hospital first, then the card number; the report number may be left empty and
		// is passed on as is.
		if(selhosname.equals("")|| selhosname==null){
			alertMyDialog("医院不能为空");
		}else if(cardnumname.equals("")|| cardnumname==null){
			alertMyDialog("卡号不能为空");
		}else{
			// Both report lists are reset, so a card without reports shows none of an earlier card's.
			RamDataGrobal.initReportList(new JSONObject(), "pacsList");
			RamDataGrobal.initReportList(new JSONObject(), "reportList");
			Intent intent = new Intent(AreamReportActivity.this, InspectAndCheckActivity.class);
			intent.putExtra("cardnum", cardnumname);
			intent.putExtra("reportnumname", reportnumname);
			startActivity(intent);
		}
	}

	private void ImgScanner(int code) {
	}
	/**
	 * 选择医院按钮
	 */
	private void Selhospital() {
		Intent intent = new Intent(AreamReportActivity.this, ReportofChoosehospitalActivity.class);
		startActivity(intent);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// On RESULT_OK the scanner's "result" extra fills the card field; any other result leaves
		// the field unchanged.
		case SCANNIN_CARD_CODE://如果code=1选择就诊卡
			if (resultCode == RESULT_OK) {
				Bundle bundle = data.getExtras();
				cardnum.setText(bundle.getString("result"));
			}
			break;
		// Same as the card case, but the scanned text goes into the report number field.
		case  SCANNIN_REPORT_CODE://如果code=2选择报告单
			if (resultCode == RESULT_OK) {
				Bundle bundle = data.getExtras();
				reportnum.setText(bundle.getString("result"));
			}
			break;
		default:
			break;
		}
		
	}
}
