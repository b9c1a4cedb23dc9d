/*
 * Confirmation screen for a hospital booking. It shows the hospital, patient, card, department,
 * doctor, time and fee, reads those values from SaveDataGlobal, and sends the booking to the
 * server. onCreate binds the views and the hospital notice, and onResume refreshes every displayed
 * value each time the screen returns to the foreground. A submit click checks the network and the
 * hospital's mustCard flag. It then either fetches the user profile (service "100203", tagged
 * USER_INFO) when no id card is stored, or posts the order (service "100710", tagged
 * CONFIRM_ORDER). Both replies arrive in oLsner, which branches on the tag, so sign (set in
 * onResume) and backFlag are read later by that listener and by onKeyDown.
 */
package com.zalroro.hrcloudsp.activity.medicalwisdom;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalroro.hrcloudsp.activity.base.BaseActivity;
import com.zalroro.hrcloudsp.activity.personalcenter.PersonalInformationMaintenanceActivity;
import com.zalroro.hrcloudsp.activity.personalcenter.VisitCardListActivity;
import com.zalroro.hrcloudsp.application.RCApplication;
import com.zalroro.hrcloudsp.baoji.R;
import com.zalroro.hrcloudsp.common.AccountUtil;
import com.zalroro.hrcloudsp.common.AsyncTaskManager2;
import com.zalroro.hrcloudsp.common.AsyncTaskPost;
import com.zalroro.hrcloudsp.common.DateAction;
import com.zalroro.hrcloudsp.common.JsonUtil;
import com.zalroro.hrcloudsp.common.LogUtil;
import com.zalroro.hrcloudsp.common.NetworkUtil;
import com.zalroro.hrcloudsp.common.ProcessDlgAction;
import com.zalroro.hrcloudsp.common.StringUtil;
import com.zalroro.hrcloudsp.data.RamDataGrobal;
import com.zalroro.hrcloudsp.data.SaveDataGlobal;
import com.zalroro.hrcloudsp.view.AlertDialog;
import com.zalroro.hrcloudsp.view.CustomDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also serves as the click listener for the back button, the card row and the submit button, told
 * apart by view id in onClick.
 */
public class ConfirmMyOrderActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView et_hos;
	private TextView et_patientPhone;
	private LinearLayout visiting_card_lay;
	private TextView yuyue_visiting_card;
	private TextView et_silk_person;
	private TextView et_idcard;
	private TextView et_department;
	private TextView et_doctor;
	private TextView et_silk_date;
	private TextView et_silk_fee;
	private TextView et_clinic_type;
	private TextView notice_info;
	private Button submit_btn;
	private LinearLayout lay_number;
	private Button order_number;

	/**
	 * Sum of the stored regFee and fee values, rebuilt in each onResume and sent as the order's
	 * fee string.
	 */
	private double double_fee = 0;

	private LinearLayout caution_lay;
	/**
	 * One task manager is shared by both requests, so cancelling the progress dialog cancels
	 * whichever request is running.
	 */
	protected AsyncTaskManager2 sockMngObj = new AsyncTaskManager2();
	private final ProcessDlgAction processObj = new ProcessDlgAction();
	/**
	 * Set only after a successful order when sign is "4", and makes the back key open
	 * MyRegisterSingleActivity instead of simply closing.
	 */
	private boolean backFlag = false;
	/**
	 * Booking type copied from SaveDataGlobal in onResume; it picks the titles, the reply branch
	 * and the back-key behaviour.
	 */
	private String sign;

	/**
	 * Request tags handed to startAsyncTask and echoed back as iCode: 1 for the order, 2 for the
	 * user profile.
	 */
	public static final int CONFIRM_ORDER = 1;
	public static final int USER_INFO = CONFIRM_ORDER + 1;

	// Handles both the order submission reply and the user info reply, told apart by iCode
	private final AsyncTaskPost.onDataRecvListener2 oLsner = new AsyncTaskPost.onDataRecvListener2() {

		@Override
		public void onDataRecv(String jsonStr, int iCode) {
			if (iCode == CONFIRM_ORDER) {

				// A reply that fails to parse as a JSON object yields null, which skips all
				// handling but still reaches the dialog dismissal at the end.
				JSONObject jsonObj = JsonUtil.convertJsonObj(jsonStr);
				if (jsonObj != null) {
					String code = JsonUtil.getStr(jsonObj, "code");
					if ("0".equals(code)) {
						JSONObject data = JsonUtil.getJsonObj(jsonObj, "data");
						if (data != null) {

							// For sign "4" the order id is not used; the user is sent to
							// MyRegisterSingleActivity from the dialog button instead.
							if ("4".equals(sign)) {

								backFlag = true;
								new AlertDialog(ConfirmMyOrderActivity.this)
										.builder().setMsg("预约成功！")
										.setNegativeButton("确定",
												new View.OnClickListener() {

													@Override
													public void onClick(
															View v) {
														Intent intent = new Intent(
																ConfirmMyOrderActivity.this,
																MyRegisterSingleActivity.class);
														intent.putExtra("flag",
																"1");
														startActivityForResult(
																intent, 6);

														finish();
													}
												}).show();

							} else {

								// For other signs, orderId opens the detail screen and numNo is
								// kept as the stored resNumber.
								String orderId = JsonUtil.getStr(data,
										"orderId");

								String orderNum = JsonUtil.getStr(data,
										"numNo");

								JsonUtil.getStr(data, "takeCode");

								SaveDataGlobal.putString("resNumber", orderNum);
								// Increments the stored record counter by one, e.g. 3 becomes 4,
								// treating a missing value as 0.
								SaveDataGlobal.putInt("patientrecordsum",
										SaveDataGlobal.getInt(
												"patientrecordsum", 0) + 1);
								Intent intent = new Intent(
										ConfirmMyOrderActivity.this,
										RegistrationDetailActivity.class);
								intent.putExtra("orderId", orderId);
								intent.putExtra("flag", "1");
								// Request code 22 lets onActivityResult pass the detail screen's
								// result 1 or 9 back up and close this screen.
								startActivityForResult(intent, 22);
							}
						}
					} else {
						// On a non-"0" code the server's messageOut is shown, but only when it is
						// non-empty; otherwise the failure is silent.
						String message = JsonUtil.getStr(jsonObj, "messageOut");
						if (StringUtil.isNotEmpty(message)) {
							alertMyDialog(message);
						}

					}

				}
			} else if (iCode == USER_INFO) {

				JSONObject jsonObj = JsonUtil.convertJsonObj(jsonStr);
				if (jsonObj != null) {

					String code = JsonUtil.getStr(jsonObj, "code");
					if ("0".equals(code)) {
						JSONObject data = JsonUtil.getJsonObj(jsonObj, "data");
						if (data != null) {

							String truename = JsonUtil.getStr(data, "name");
							String card = JsonUtil.getStr(data, "idCard");
							String mobile = JsonUtil.getStr(data, "mobile");
							String picture = JsonUtil.getStr(data, "picture");
							String userAuthFlag = JsonUtil.getStr(data,
									"userAuthFlag");

							// Caches the profile so that later submits and onResume find a
							// non-empty idcard and skip this request.
							SaveDataGlobal.putString("idcard", card);
							SaveDataGlobal.putString("name", truename);
							SaveDataGlobal.putString("picture", picture);

							SaveDataGlobal.putString("userAuthFlag",
									userAuthFlag);

							JSONArray cardArray = JsonUtil.convertJsonArry(
									data, "cardList");
							// Only the first card in cardList is stored as the current card; any
							// further entries are ignored.
							if (cardArray != null && cardArray.length() > 0) {

								int len = cardArray.length();
								if (len > 0) {
									try {

										JSONObject obj = cardArray
												.getJSONObject(0);
										String id = JsonUtil.getStr(obj, "id");

										String cardName = JsonUtil.getStr(obj,
												"cardTypeName");
										String cardNumber = JsonUtil.getStr(
												obj, "cardNumber");

										String cardType = JsonUtil.getStr(obj,
												"cardType");
										SaveDataGlobal.putString("cardId", id);
										SaveDataGlobal.putString("cardName",
												cardName);
										SaveDataGlobal.putString("cardNumber",
												cardNumber);
										SaveDataGlobal.putString("cardType",
												cardType);

									} catch (JSONException e) {
										e.printStackTrace();
									}

								}

							}
							// isSureInfo is true exactly when the returned idCard is non-empty.
							if (StringUtil.isNotEmpty(card)) {
								SaveDataGlobal.putBoolean("isSureInfo", true);
							} else {
								SaveDataGlobal.putBoolean("isSureInfo", false);
							}

							// The form is filled from the reply, with the phone taken from
							// "mobile"; an empty id card instead prompts the user to complete
							// their real-name details.
							if (StringUtil.isNotEmpty(card)) {
								et_silk_person.setText(truename);
								et_idcard.setText(card);
								et_patientPhone.setText(mobile);
							} else {
								InfomationDialog("请立即完善实名资料，便于挂号和提问！");
							}

						}
					} else {
						String message = JsonUtil.getStr(jsonObj, "messageOut");
						if (!TextUtils.isEmpty(message)) {

							alertMyDialog(message);
						}

					}

				}
			}
			// Runs for both tags and for every outcome, so the progress dialog shown by
			// getUserInfo is always closed once a reply arrives.
			processObj.dismissDialog();
		}

	};

	/**
	 * Cancelling the progress dialog aborts the running request, so oLsner is not expected to fire
	 * for it.
	 */
	private final ProcessDlgAction.onProcessDialogListener cLsner = new ProcessDlgAction.onProcessDialogListener() {

		@Override
		public void onCancelled() {
			sockMngObj.cancelAsyncTask();
			processObj.dismissDialog();
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views are bound once here, while their contents are filled in onResume so that changes
		// made by other screens appear on return.
		setContentView(R.layout.confirm_orderinfo);
		et_hos = (TextView) findViewById(R.id.et_hos);
		et_patientPhone = (TextView) findViewById(R.id.et_patientPhone);
		visiting_card_lay = (LinearLayout) findViewById(R.id.visiting_card_lay);
		yuyue_visiting_card = (TextView) findViewById(R.id.yuyue_visiting_card);
		et_silk_person = (TextView) findViewById(R.id.et_silk_person);
		et_idcard = (TextView) findViewById(R.id.et_idcard);
		et_department = (TextView) findViewById(R.id.et_department);

		et_doctor = (TextView) findViewById(R.id.et_doctor);
		et_silk_date = (TextView) findViewById(R.id.et_silk_date);

		et_silk_fee = (TextView) findViewById(R.id.et_silk_fee);
		notice_info = (TextView) findViewById(R.id.notice_info);
		submit_btn = (Button) findViewById(R.id.submit_btn);
		et_clinic_type = (TextView) findViewById(R.id.et_clinic_type);
		caution_lay = (LinearLayout) findViewById(R.id.caution_lay);
		order_number = (Button) findViewById(R.id.order_number);
		lay_number = (LinearLayout) findViewById(R.id.lay_number);

		et_hos.setText(SaveDataGlobal.getString("hosName", ""));

		visiting_card_lay.setOnClickListener(this);

		iv_backtitle = (Button) findViewById(R.id.iv_backtitle);
		iv_backtitle.setOnClickListener(this);

		// The hospital notice comes from the cached hospital record for the stored hosId; with no
		// record the notice view keeps its layout text.
		String hosId = SaveDataGlobal.getString("hosId", null);
		JSONObject jsonObject = RamDataGrobal.getHospitalInfo(hosId);
		if (jsonObject != null) {
			String yyNotice = JsonUtil.getStr(jsonObject, "yyNotice");
			notice_info.setText(yyNotice);
		}


		submit_btn.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Recomputed on each resume so that the fee reflects the latest stored regFee and fee
		// values.
		double_fee = 0;
		sign = SaveDataGlobal.getString("sign", null);
		if ("1".equals(sign) || "4".equals(sign)) {
			setTitle("预约信息");
			submit_btn.setText("立即预约");

		} else {
			setTitle("挂号信息");
			submit_btn.setText("立即挂号");
		}

		// The card label reads "name(number)" when a card number is stored and is cleared
		// otherwise.
		if (StringUtil.isNotEmpty(SaveDataGlobal.getString("cardNumber", null))) {

			String name = SaveDataGlobal.getString("cardName", "");
			yuyue_visiting_card.setText(name + "("
					+ SaveDataGlobal.getString("cardNumber", null) + ")");
		} else {

			yuyue_visiting_card.setText("");
		}
		// An eight-character resDate such as "AAAABBCC" is reformatted as "AAAA/BB/CC"; when
		// resDate is empty the time text starts empty.
		String res_date = SaveDataGlobal.getString("resDate", null);
		String week = DateAction.dayOfWeek(res_date);
		String resTime = "";
		if (!TextUtils.isEmpty(res_date)) {
			String year = res_date.substring(0, 4);
			String month = res_date.substring(4, 6);
			String day = res_date.substring(6, 8);
			res_date = year + "/" + month + "/" + day;
			resTime += res_date;
		}
		// In both formats a resTimeSign of "1" selects the first half-day label, and any other
		// value, including null, selects the second.
		String ampm = SaveDataGlobal.getString("resTimeSign", null);
		String hosId = SaveDataGlobal.getString("hosId", null);

		JSONObject jsonObject = RamDataGrobal.getHospitalInfo(hosId);
		if (jsonObject != null) {
			String timeSharingType = JsonUtil.getStr(jsonObject,
					"timeSharingType");
			if (StringUtil.isNotEmpty(timeSharingType)) {
				// With timeSharingType "2" the time shows the period~timePoint range and the
				// stored numId in a visible number row; otherwise it shows the weekday and hides
				// that row. A missing hospital record or empty type leaves the time text
				// unchanged.
				if ("2".equals(timeSharingType)) {
					String dateTime = resTime
							+ "  "
							+ (TextUtils.equals("1", ampm) ? "上午" : "下午")
							+ "  "
							+ SaveDataGlobal.getString("period", null)
							+ "~"
							+ SaveDataGlobal
									.getString("timePoint", null);
					et_silk_date.setText(dateTime);
					order_number.setText(SaveDataGlobal.getString(
							"numId", null));
					setViewVisiableBySynchronization(lay_number);
				} else {
					String dateTime = resTime + "  " + week
							+ "  "
							+ (TextUtils.equals("1", ampm) ? "上午" : "下午");
					et_silk_date.setText(dateTime);
					setViewGoneBySynchronization(lay_number);
				}
			}
		}

		// When logged in and no id card is cached, the profile is fetched and oLsner fills the
		// patient fields; otherwise they come straight from SaveDataGlobal.
		if (isLogin()) {

			if (StringUtil.isEmpty(SaveDataGlobal.getString("idcard", null))) {
				getUserInfo();
			} else {

				et_idcard.setText(SaveDataGlobal.getString("idcard", null));

				et_patientPhone.setText(SaveDataGlobal.getString("phoneNumber",
						null));

				et_silk_person.setText(SaveDataGlobal.getString("name", null));

			}

		}

		et_department.setText(SaveDataGlobal.getString("departName", null));
		et_doctor.setText(SaveDataGlobal.getString("doctorname", null));
		// Example: regFee "5.0" and fee "3" give 8.0, shown as "8.0 ". An empty value adds
		// nothing, so both empty give 0.0.
		double fee = 0;

		String reg_fee = SaveDataGlobal.getString("regFee", "");
		String fee1 = SaveDataGlobal.getString("fee", "");
		if (!reg_fee.equals("")) {
			fee = Double.parseDouble(reg_fee);
		}
		if (!fee1.equals("")) {
			fee += Double.parseDouble(fee1);
		}

		double_fee = fee;
		et_silk_fee.setText(double_fee + " ");
		// Only categor "2" shows the expert label; any other value, including null, shows the
		// general label.
		String categor = SaveDataGlobal.getString("categor", null);
		if ("2".equals(categor)) {
			et_clinic_type.setText("专家门诊");
		} else {

			et_clinic_type.setText("普通门诊");
		}
	}

	/**
	 * Sends the profile request tagged USER_INFO. It returns early with a toast when offline, and
	 * a JSON build failure shows an alert instead of sending.
	 */
	public void getUserInfo() {

		if (!NetworkUtil.checkNetworkAvailable(this)) {
			showToast(getString(R.string.no_network));
			return;
		}

		JSONObject paramJSON = new JSONObject();
		try {
			paramJSON.put("sysCode",
					SaveDataGlobal.getString("sysCode", null));
			paramJSON.put("psnId",
					SaveDataGlobal.getString("psnId", ""));

			// The dialog is shown before the task starts, so cancelling it through cLsner can stop
			// the request.
			processObj.showDialog(ConfirmMyOrderActivity.this, "信息查询...",
					cLsner);
			sockMngObj.startAsyncTask("100203",
					paramJSON.toString(),
					SaveDataGlobal.getString("token", ""), oLsner,
					USER_INFO);
		} catch (JSONException e) {

			alertMyDialog("信息查询失败");
			LogUtil.v("信息查询失败" + e.getMessage());
		}

	}

	/**
	 * Builds the order from values other screens stored in SaveDataGlobal plus double_fee, then
	 * posts it tagged CONFIRM_ORDER; the reply is handled in oLsner. Unlike getUserInfo, it shows
	 * no progress dialog and does no network check itself.
	 */
	public void confirmOrder() {
		JSONObject paramJSON = new JSONObject();
		try {
			paramJSON.put("sysCode",
					SaveDataGlobal.getString("sysCode", null));
			paramJSON.put("hosId",
					SaveDataGlobal.getString("hosId", null));
			paramJSON.put("docId",
					SaveDataGlobal.getString("docId", null));
			paramJSON.put("deptId",
					SaveDataGlobal.getString("deptid", null));
			paramJSON.put("schId",
					SaveDataGlobal.getString("schemeId", null));
			paramJSON.put("psnId",
					SaveDataGlobal.getString("psnId", null));
			paramJSON.put("idCard",
					SaveDataGlobal.getString("idcard", null));

			paramJSON.put("name", SaveDataGlobal.getString("name", null));

			paramJSON.put("cardType",
					SaveDataGlobal.getString("cardType", null));

			paramJSON.put("cardNumber",
					SaveDataGlobal.getString("cardNumber", null));
			paramJSON.put("phone",
					SaveDataGlobal.getString("phoneNumber", null));
			paramJSON.put("resDate",
					SaveDataGlobal.getString("resDate", null));
			// The period and timePoint values, also shown as the time range in onResume, become
			// the order's start and end times.
			String start = SaveDataGlobal.getString("period", null);
			String end = SaveDataGlobal.getString("timePoint", null);

			paramJSON.put("startTime", start);
			paramJSON.put("endTime", end);
			paramJSON.put("numNo",
					SaveDataGlobal.getString("disnocode", ""));
			paramJSON.put("ampm",
					SaveDataGlobal.getString("resTimeSign", null));

			paramJSON.put("categor",
					SaveDataGlobal.getString("categor", null));
			paramJSON.put("fee", double_fee + "");
			paramJSON.put("source", "1");
			paramJSON.put("hosName",
					SaveDataGlobal.getString("hosName", null));
			paramJSON.put("deptName",
					SaveDataGlobal.getString("departName", null));
			paramJSON.put("docName",
					SaveDataGlobal.getString("doctorname", null));

			paramJSON.put("appImei",
					SaveDataGlobal.getString("deviceId", null));
			// The booking type sent as resType is the same sign value that oLsner later tests for
			// "4".
			paramJSON.put("resType",
					SaveDataGlobal.getString("sign", null));

			sockMngObj.startAsyncTask("100710",
					paramJSON.toString(),
					SaveDataGlobal.getString("token", ""), oLsner,
					CONFIRM_ORDER);

		} catch (JSONException e) {

			e.printStackTrace();
		}
	}


	/**
	 * Dialog that asks the user to fill in personal information; the shared listener below handles
	 * its two buttons.
	 */
	public void alertDaiog() {

		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle("请先完善个人信息！");
		builder.setMessage("请立即完善实名资料，便于挂号和提问！");
		builder.setPositiveButton("立即填写", dialogButtonClickListener);
		builder.setNegativeButton("以后再说", dialogButtonClickListener);
		builder.create().show();
	}

	private DialogInterface.OnClickListener dialogButtonClickListener = new DialogInterface.OnClickListener() {
		// Positive opens the personal information screen and closes this one; negative only
		// dismisses the dialog.
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case DialogInterface.BUTTON_POSITIVE:
				dialog.dismiss();
				Intent intent = new Intent(ConfirmMyOrderActivity.this,
						PersonalInformationMaintenanceActivity.class);
				startActivity(intent);
				finish();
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
	 * Handles results from the screens opened here: 22 is the order detail, 6 is
	 * MyRegisterSingleActivity and 50 is the card list. Codes 18 and 53 are also accepted.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (requestCode == 22) {
			if (resultCode == 1) {
				// Passes the detail screen's result on to this screen's caller before closing.
				setResult(1);
				finish();
			} else if (resultCode == 9) {
				setResult(9);
				finish();
			}

		} else if (requestCode == 18) {
			if (resultCode == 7) {

				// Result 7 on request 18 clears the stored account and closes the screen.
				AccountUtil.cleanAccount();
				finish();
			}

		} else if (requestCode == 6) {
			if (resultCode == 2) {
				// Result 2 copies numId, resNumber and resTime from the returned intent into
				// SaveDataGlobal.
				SaveDataGlobal.putString("numId",
						data.getStringExtra("numId"));
				SaveDataGlobal.putString("resNumber",
						data.getStringExtra("resNumber"));
				SaveDataGlobal.putString("resTime",
						data.getStringExtra("resTime"));
			}

		} else if (requestCode == 50) {
			if (resultCode == 1) {
				// After a card is chosen, the label shows only its number; onResume runs next and
				// rewrites it as "name(number)".
				if (!TextUtils.isEmpty(SaveDataGlobal.getString(
						"cardNumber", null))) {
					yuyue_visiting_card.setText(SaveDataGlobal.getString(
							"cardNumber", null));
				}

			}

		} else if (requestCode == 53) {
			if (resultCode == 1) {
				setResult(1);
				finish();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}


	/**
	 * Dispatches on view id; only the three views registered in onCreate reach this method.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_backtitle:
			finish();
			break;
		case R.id.visiting_card_lay:
			// The flag is set on RCApplication before the card list opens, and request 50 routes
			// the chosen card back through onActivityResult.
			RCApplication.loadVisit = true;

			Intent intent = new Intent(ConfirmMyOrderActivity.this,
					VisitCardListActivity.class);
			intent.putExtra("type", 1);
			startActivityForResult(intent, 50);
			break;
		case R.id.submit_btn:
			if (!NetworkUtil.checkNetworkAvailable(this)) {
				alertMyDialog(getString(R.string.no_network));
			} else {
				JSONObject jsonObject = RamDataGrobal.getHospitalInfo(SaveDataGlobal.getString("hosId",
						null));
				// When the hospital record has mustCard "1", a stored card number is required
				// before anything else. In every path an empty cached idcard triggers a profile
				// fetch instead of the order, so the user must press submit again afterwards.
				if (jsonObject != null) {
					String mustCard = JsonUtil.getStr(jsonObject, "mustCard");
					logError(mustCard);
					if (StringUtil.isNotEmpty(mustCard) && "1".equals(mustCard)) {
						if (StringUtil.isNotEmpty(SaveDataGlobal.getString("cardNumber", null))) {
							if (StringUtil.isEmpty(SaveDataGlobal.getString("idcard", null))) {
								getUserInfo();
							} else {
								confirmOrder();
							}
						} else {
							String msg = "请添加就诊卡！";
							alertMyDialog(msg);
						}
					} else {
						if (StringUtil.isEmpty(SaveDataGlobal.getString("idcard", null))) {
							getUserInfo();
						} else {
							confirmOrder();
						}
					}
				} else {
					// With no cached hospital record, the card requirement is not checked and only
					// the id card decides between fetching the profile and ordering.
					if (StringUtil.isEmpty(SaveDataGlobal.getString("idcard", null))) {
						getUserInfo();
					} else {
						confirmOrder();
					}
				}

			}

			break;

		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only after a successful order with sign "4" is the back key redirected; every other key,
		// or any other state, uses the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && "4".equals(sign) && backFlag) {
			Intent intent = new Intent(ConfirmMyOrderActivity.this,
					MyRegisterSingleActivity.class);
			intent.putExtra("flag", "1");
			startActivityForResult(intent, 6);
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	private final DialogInterface.OnClickListener getAgain = new DialogInterface.OnClickListener() {

		public void onClick(DialogInterface dialog, int which) {
		}

	};
}
