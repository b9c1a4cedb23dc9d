/*
 * Shows one registration order and lets the user pay for it or cancel it. onCreate fills the
 * hospital notice and requests the order detail. Every network reply arrives in oLsner, which
 * branches on the integer tag given to startAsyncTask: the detail reply fills the views, stores
 * the order fields and sets button visibility from orderState; the cancel reply updates the status
 * text; the pay-URL reply opens ToAlipayActivity with request 45. A result of 48 from that screen
 * sets payback and flag and reloads the detail, whose reply then reports whether the order now
 * counts as paid. All three requests share sockMngObj and the processDlgAction progress dialog.
 */
package com.zalroro.hrcloudsp.activity.medicalwisdom;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalroro.hrcloudsp.activity.base.BaseActivity;
import com.zalroro.hrcloudsp.adapter.Anticlockwise;
import com.zalroro.hrcloudsp.baoji.R;
import com.zalroro.hrcloudsp.common.AsyncTaskManager2;
import com.zalroro.hrcloudsp.common.AsyncTaskPost;
import com.zalroro.hrcloudsp.common.DaysAction;
import com.zalroro.hrcloudsp.common.JsonUtil;
import com.zalroro.hrcloudsp.common.LogUtil;
import com.zalroro.hrcloudsp.common.ProcessDlgAction;
import com.zalroro.hrcloudsp.common.StringUtil;
import com.zalroro.hrcloudsp.data.RamDataGrobal;
import com.zalroro.hrcloudsp.data.SaveDataGlobal;
import com.zalroro.hrcloudsp.view.CustomDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationDetailActivity extends BaseActivity {

	private LinearLayout button_lay, notice_lay, timer_warning;
	private Button registration_pay,registration_deny,order_status;

	/**
	 * Set only by the order-detail reply and forwarded to the payment screen; before that reply
	 * they are null, so paying depends on the detail having loaded first.
	 */
	private String orderId, totalFee, order_GenerateTime,
			orderState, hosId, registerType, sign;
	private TextView registrationType, registrationDepart, registrationDoctor,
			registrationIdCard, registrationPhone, registrationFee,
			registrationPatientName, registrationDate, registration_cardNum,
			registration_num, noticeInfo;
	/**
	 * Tags passed to startAsyncTask and handed back as iCode, so the single oLsner can tell the
	 * replies apart.
	 */
	private static int ORDER_DETAIL = 0x1;
	private static int ORDER_CANCEL = 0x2;
	private static final int GETNOTICE = 0x3;
	private static final int FINDPAYURL = 0x4;
	private final AsyncTaskManager2 sockMngObj = new AsyncTaskManager2();
	private final ProcessDlgAction processDlgAction = new ProcessDlgAction();
	/**
	 * Becomes "yes" once the payment screen returns result 48; the next detail reply then shows a
	 * paid or unpaid message.
	 */
	private String payback;
	/**
	 * Taken from the launching intent. Empty means back simply closes this screen; non-empty, or
	 * "2" after a payment, means back opens MyRegisterSingleActivity first.
	 */
	private String flag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.registration_detail);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		orderId = getIntent().getStringExtra("orderId");
		flag = getIntent().getStringExtra("flag");
		initView();
		// The notice comes from cached hospital data keyed by the saved hosId. Without that data
		// the notice view keeps its layout state; with data but an empty yyNotice it is hidden.
		JSONObject hosData = RamDataGrobal.getHospitalInfo(SaveDataGlobal
				.getString("hosId", null));

		if (hosData != null) {
			String yyNotice = JsonUtil.getStr(hosData, "yyNotice");
			if (!TextUtils.isEmpty(yyNotice)) {
				noticeInfo.setText(yyNotice);
			} else {
				noticeInfo.setVisibility(View.GONE);
			}
		}
		// Runs on every creation; its reply drives the title, the status text and which of the two
		// buttons is visible.
		gainOrderDetail(orderId);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	private void initView() {
		button_lay = (LinearLayout) findViewById(R.id.button_control);
		notice_lay = (LinearLayout) findViewById(R.id.notice_lay);
		registration_num = (TextView) findViewById(R.id.registration_num);
		registrationDate = (TextView) findViewById(R.id.registration_date);
		registrationDepart = (TextView) findViewById(R.id.registration_depart);
		registrationDoctor = (TextView) findViewById(R.id.registration_doctor);
		registrationIdCard = (TextView) findViewById(R.id.registration_idCard);
		registrationPhone = (TextView) findViewById(R.id.registration_phone);
		registrationFee = (TextView) findViewById(R.id.registration_fee);
		registrationPatientName = (TextView) findViewById(R.id.registration_patientName);
		registrationType = (TextView) findViewById(R.id.registration_type);
		registration_pay = (Button) findViewById(R.id.registration_pay);
		registration_cardNum = (TextView) findViewById(R.id.registration_cardNum);
		timer_warning = (LinearLayout) findViewById(R.id.timer_warning);
		noticeInfo = (TextView) findViewById(R.id.notice_info);
		registration_deny = (Button) findViewById(R.id.registration_deny);
		order_status = (Button) findViewById(R.id.order_status);

		registration_pay.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
					// Only fetches the payment address; the payment screen is opened from the
					// FINDPAYURL reply.
					getPayUrl();
					}

		});
		registration_deny.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Cancelling needs confirmation; only the positive button of this dialog reaches
				// cancelOrder through dialogButtonClickListener.
				CustomDialog.Builder builder = new CustomDialog.Builder(
	                    RegistrationDetailActivity.this) ;
	            builder.setTitle(R.string.hint);
	            builder.setMessage(R.string.cancel_register);
	            builder.setPositiveButton(R.string.dialog_ok,dialogButtonClickListener);
	            builder.setNegativeButton(R.string.dialog_cancel, dialogButtonClickListener);
	            builder.create().show() ;
				}});
	}

	private DialogInterface.OnClickListener dialogButtonClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case DialogInterface.BUTTON_POSITIVE:
				dialog.dismiss();
				cancelOrder();
				break;
			case DialogInterface.BUTTON_NEGATIVE:
				dialog.dismiss();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Sends the order id with the saved sysCode and psnId under the ORDER_CANCEL tag; a JSON error
	 * is only printed, and the request still goes out with whatever fields were set.
	 */
	public void cancelOrder() {
		JSONObject paramJson = new JSONObject();
		try {
			paramJson.put("sysCode", SaveDataGlobal.getString("sysCode", null));
			paramJson.put("orderId", orderId);
			paramJson.put("psnId",SaveDataGlobal.getString("psnId", null));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		processDlgAction.showDialog(this, "取消中...", dialogListener);
		// The progress dialog is shown before the task starts so that dialogListener can cancel
		// it; oLsner dismisses the dialog after the reply.
		sockMngObj.startAsyncTask("100712", paramJson.toString(),SaveDataGlobal.getString("token", null), oLsner,ORDER_CANCEL);
	}
	/**
	 * Same pattern as cancelOrder, adding the saved hosId and tagged FINDPAYURL.
	 */
	public void getPayUrl(){
		JSONObject paramJson = new JSONObject();
		try {
			paramJson.put("sysCode", SaveDataGlobal.getString("sysCode", null));
			paramJson.put("orderId", orderId);
			paramJson.put("hosId", SaveDataGlobal.getString("hosId", null));
			paramJson.put("psnId", SaveDataGlobal.getString("psnId", null));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		processDlgAction.showDialog(this, "获取中...", dialogListener);
		sockMngObj.startAsyncTask("100721", paramJson.toString(),SaveDataGlobal.getString("token", null), oLsner,FINDPAYURL);
	}

	/**
	 * Reads the title-bar fields inherited from BaseActivity. This class calls it only from
	 * setCurrentTitle, so the title and back-arrow handler are set when the detail reply arrives.
	 */
	@Override
	public void setTitle(int title_id) {
		tv_titlebar = (TextView) findViewById(R.id.tv_titlebar);
		iv_backtitle = (Button) findViewById(R.id.iv_backtitle);
		btn_more= (Button) findViewById(R.id.btn_more);
		tv_titlebar.setText(title_id);
		btn_more.setVisibility(View.GONE);
		iv_backtitle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View vw) {
				// Unlike the back key, this path finishes without calling setResult.
				if(TextUtils.isEmpty(flag)){
					RegistrationDetailActivity.this.finish();
				}else{
					Intent t=new Intent(RegistrationDetailActivity.this,MyRegisterSingleActivity.class);
					startActivity(t);
					RegistrationDetailActivity.this.finish();
				}
			}
		});
	}

	// 显示订单
	private void showSatus() {
		// Maps orderState to status text and button visibility. For example, "10" hides the cancel
		// button and shows pay, while "0", "50" and "51" show cancel and hide pay. "60", "70" and
		// "90" change only the text, and "80" only shows the cancel button. An empty or unlisted
		// state leaves everything as it was.
		if(StringUtil.isNotEmpty(orderState)){
			if ("0".equals(orderState)) {
				order_status.setText("已挂号");
				registration_deny.setText("申请退号");
				setViewVisiableBySynchronization(registration_deny);
				setViewGoneBySynchronization(registration_pay);
			} else if ("10".equals(orderState)) {
				order_status.setText("待支付");
				registration_deny.setText("取消预约");
				setViewGoneBySynchronization(registration_deny);
				setViewVisiableBySynchronization(registration_pay);
			} else if ("20".equals(orderState)) {
				order_status.setText("失败");
				setViewGoneBySynchronization(registration_deny);
				setViewGoneBySynchronization(registration_pay);
			} else if ("30".equals(orderState)) {
				order_status.setText("已退号");
				setViewGoneBySynchronization(registration_deny);
				setViewGoneBySynchronization(registration_pay);
			} else if ("31".equals(orderState)) {
				order_status.setText("已退费");
				setViewGoneBySynchronization(registration_deny);
				setViewGoneBySynchronization(registration_pay);
			} else if ("40".equals(orderState)) {
				order_status.setText("退费中");
				setViewGoneBySynchronization(registration_deny);
				setViewGoneBySynchronization(registration_pay);
			} else if ("50".equals(orderState)) {
				order_status.setText("已支付");
				setViewVisiableBySynchronization(registration_deny);
				setViewGoneBySynchronization(registration_pay);
			} else if ("51".equals(orderState)) {
				order_status.setText("支付成功");
				setViewVisiableBySynchronization(registration_deny);
				setViewGoneBySynchronization(registration_pay);
			} else if ("60".equals(orderState)) {
				order_status.setText("支付逾期");
			} else if ("70".equals(orderState)) {
				order_status.setText("已就诊");
			} else if ("80".equals(orderState)) {
				order_status.setText("未就诊");
				setViewVisiableBySynchronization(registration_deny);
			} else if ("90".equals(orderState)) {
				order_status.setText("停诊");
			}

		}

	}

	/**
	 * 获取订单详情
	 * @param orderId
	 */
	private void gainOrderDetail(String orderId) {
		// Called from onCreate and again after a payment result; each call shows a fresh progress
		// dialog, and the reply is handled under ORDER_DETAIL.
		JSONObject paramJson = new JSONObject();
		try {
			paramJson.put("orderId", orderId);
			paramJson.put("psnId", SaveDataGlobal.getString("psnId", null));
		} catch (JSONException e) {
			LogUtil.e(e.getMessage());
		}
		processDlgAction.showDialog(this, "查询中", dialogListener);
		sockMngObj.startAsyncTask("100903", paramJson.toString(),SaveDataGlobal.getString("token", null), oLsner,ORDER_DETAIL);
	}

	public void setCurrentTitle(String registerType) {
		// registerType comes from the detail reply; "2" picks title_registration_detail, and any
		// other value, null included, picks the second title.
		if ("2".equals(registerType)) {
			setTitle(R.string.title_registration_detail);
		} else {
			setTitle(R.string.title_registration_detail2);
		}
	}

	/**
	 * Stops the given countdown and hides the timer warning row.
	 */
	private void hideChronometer(Anticlockwise timer_chro, ImageView timer_pic) {
		timer_chro.stop();
		timer_warning.setVisibility(View.GONE);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}



	/**
	 * Single receiver for all three requests. It branches on iCode and always dismisses the
	 * progress dialog at the end, whatever the tag or content.
	 */
	AsyncTaskPost.onDataRecvListener2 oLsner = new AsyncTaskPost.onDataRecvListener2() {
		@Override
		public void onDataRecv(String paramJSON, int iCode) {

			final JSONObject jsonObject = JsonUtil.convertJsonObj(paramJSON);

			if (iCode == ORDER_DETAIL) {
				// Without a data object the whole block is skipped, leaving the views, title and
				// status unchanged.
				final JSONObject data = JsonUtil.getJsonObj(jsonObject, "data");
				if (null != data) {
					String categor = JsonUtil.getStr(data, "categor");
					totalFee = JsonUtil.getStr(data, "fee");
					String appointmentDate = JsonUtil.getStr(data, "appointmentDate");
					String ampm = JsonUtil.getStr(data, "ampm");
					String ampmValue;
					// Only "1" gives the morning label; any other value, empty included, gives the
					// afternoon label.
					if ("1".equals(ampm)) {
						ampmValue = "上午";
					} else {
						ampmValue = "下午";
					}
					String appointmentNumber = JsonUtil.getStr(data,
							"appointmentNumber");
					order_GenerateTime = JsonUtil
							.getStr(data, "createTime");
				String day = DaysAction.dayOfWeek(appointmentDate);
					// Expects appointmentDate to start with eight digits for year, month and day.
					// For example, "YYYYMMDD" is shown as "YYYY-MM-DD", followed by the weekday
					// from DaysAction and the half-day label. Fewer than eight characters make
					// subSequence throw.
					registrationDate.setText(appointmentDate.subSequence(0, 4)
							+ "-" + appointmentDate.substring(4, 6) + "-"
							+ appointmentDate.subSequence(6, 8) + " " + day
							+ " " + ampmValue);

					// Only "2" and "1" set the clinic type; other values leave the text from the
					// layout.
					if ("2".equals(categor)) {
						registrationType.setText("专家门诊");
					}
					if ("1".equals(categor)) {
						registrationType.setText("普通门诊");
					}
					registration_num.setText(appointmentNumber);
					String deptName = JsonUtil.getStr(data, "deptName");
					String docName = JsonUtil.getStr(data, "docName");
					String hosName = JsonUtil.getStr(data, "hosName");
					hosId = JsonUtil.getStr(data, "hosId");
					registerType = JsonUtil.getStr(data, "registerType");
					registrationDepart.setText(deptName);
					registrationDoctor.setText(docName + "(" + hosName + ")");
					registrationFee.setText(totalFee + " 元");
					String medicalCard = JsonUtil.getStr(data, "medicalCard");
					String medicalCardType = JsonUtil.getStr(data, "medicalCardType");
					// Without a card number the card row is blanked rather than showing only the
					// type.
					if(StringUtil.isNotEmpty(medicalCard)){
						registration_cardNum.setText(medicalCardType + "(" + medicalCard
								+ ")");
					}else {
						registration_cardNum.setText("");
					}

					// orderState must be set before showSatus runs below and before the payback
					// check, which also reads it.
					orderState = JsonUtil.getStr(data, "orderStatus");

					String idCard = JsonUtil.getStr(data, "idCard");
					registrationIdCard.setText(idCard);

					String userName = JsonUtil.getStr(data, "name");
					String phoneNumber = JsonUtil.getStr(data, "phone");
					registrationPhone.setText(phoneNumber);
					registrationPatientName.setText(userName);
							showSatus();

					// The only place setTitle is reached, so the title waits for this reply.
					setCurrentTitle(registerType);

		// payback is set only after onActivityResult sees result 48. The payment outcome is then
		// read from the refreshed orderState, where "0", "50" or "51" count as paid.
		if(!TextUtils.isEmpty(payback)&&"yes".equals(payback)){
				if("0".equals(orderState)||"50".equals(orderState)||"51".equals(orderState)){
					alertMyDialog("支付成功");
					setViewGoneBySynchronization(registration_pay);
					setViewVisiableBySynchronization(registration_deny);
				}else {
					alertMyDialog("当前订单未支付");
				}
		}
			}
			} else if(iCode == ORDER_CANCEL){
				// The server message is shown whether or not code is "0"; only success changes the
				// status text and hides the cancel button.
				String message=JsonUtil.getStr(jsonObject,"messageOut");
				if(JsonUtil.getStr(jsonObject, "code").equals("0")){
					alertMyDialog(message);
					order_status.setText("已退号");
					registration_deny.setVisibility(View.GONE);
				}else{
					alertMyDialog(message);
				}
				}else if(iCode== FINDPAYURL){
					// Nothing happens unless code is "0", data is present and payforUrl is
					// non-empty; in every other case the user only sees the progress dialog close.
					if("0".equals(JsonUtil.getStr(jsonObject, "code"))&&jsonObject!=null){
						JSONObject data = JsonUtil.getJsonObj(jsonObject, "data");
						if (null != data) {
							String payforUrl = JsonUtil.getStr(data, "payforUrl");
							String cloudUrl = JsonUtil.getStr(data, "cloudUrl");
							if(StringUtil.isNotEmpty(payforUrl)){
							Intent intent = new Intent(RegistrationDetailActivity.this,
									ToAlipayActivity.class);
							intent.putExtra("orderId", orderId);
							intent.putExtra("payURl", payforUrl);
							intent.putExtra("notifyUrl", cloudUrl);
							// totalFee, hosId, registerType and order_GenerateTime come from the
							// last detail reply.
							intent.putExtra("tatolFee", totalFee);
							intent.putExtra("hosId", hosId);
							intent.putExtra("registerType", registerType);
							intent.putExtra("psnId",
									SaveDataGlobal.getString("psnId", null));
							intent.putExtra("orderGenerateTime", order_GenerateTime);
							// Request code 45 is matched in onActivityResult.
							startActivityForResult(intent, 45);}
						}
					}
				}
		processDlgAction.dismissDialog();
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result 48 triggers a detail reload that reports the payment outcome; result 49 closes
		// this screen with result 1. Other result codes are ignored.
		if (requestCode == 45) {
			if (resultCode == 48) {
				payback="yes";
				// With flag set to "2", back navigation goes to MyRegisterSingleActivity after a
				// payment.
				flag="2";
				gainOrderDetail(orderId);
			}
			if (resultCode == 49) {
				setResult(1);
				finish();
			}
		}
	}

	/**
	 * Cancelling the progress dialog asks sockMngObj to cancel its pending task and then closes
	 * the dialog.
	 */
	ProcessDlgAction.onProcessDialogListener dialogListener = new ProcessDlgAction.onProcessDialogListener() {

		@Override
		public void onCancelled() {
			sockMngObj.cancelAsyncTask();
			processDlgAction.dismissDialog();
		}
	};
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed (returns true) in both branches; other keys fall through to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(TextUtils.isEmpty(flag)){
				setResult(1);
				finish();
			}else{
				Intent t=new Intent(RegistrationDetailActivity.this,MyRegisterSingleActivity.class);
				startActivityForResult(t, 45);
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
