/*
 * Takes the final password step of either registration or password recovery. turnFlag from
 * SaveDataGlobal picks the mode: "0" means registration and any other non-empty value means
 * recovery. With an empty flag nothing is sent. The submit button validates both fields, then
 * SettingPsw builds the matching request with the captchaMd5 passed in the intent. oLsner treats
 * code "0" as success. A registration then stores the returned psnId and offers profile
 * completion, and a recovery sends the user back to login. Any other code shows the server's
 * messageOut.
 */
package com.zalroro.hrcloudsp.activity.personalcenter;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zalroro.hrcloudsp.activity.base.BaseActivity;
import com.zalroro.hrcloudsp.baoji.R;
import com.zalroro.hrcloudsp.common.AsyncTaskManager2;
import com.zalroro.hrcloudsp.common.AsyncTaskPost;
import com.zalroro.hrcloudsp.common.JsonUtil;
import com.zalroro.hrcloudsp.common.LogUtil;
import com.zalroro.hrcloudsp.common.MD5;
import com.zalroro.hrcloudsp.common.MatcherUtil;
import com.zalroro.hrcloudsp.common.NetworkUtil;
import com.zalroro.hrcloudsp.common.ProcessDlgAction;
import com.zalroro.hrcloudsp.common.StringUtil;
import com.zalroro.hrcloudsp.data.SaveDataGlobal;
import com.zalroro.hrcloudsp.view.AlertDialog;
import com.zalroro.hrcloudsp.view.CustomDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingPswActivity extends BaseActivity {
	private EditText et_password;
	private EditText et_password_sure;
	private Button btn_sub_psw;
	/**
	 * Read once in onCreate; SettingPsw and oLsner both branch on it, so request and response
	 * handling stay in the same mode.
	 */
	private String flag;
	/**
	 * Sent as verifyCode in both request kinds.
	 */
	private String captchaMd5;
	protected AsyncTaskManager2 sockMngObj = new AsyncTaskManager2();
	private static final int SETTING_PSW = 0x01;
	
	private final ProcessDlgAction processObj = new ProcessDlgAction();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_psw);
		setTitle(SaveDataGlobal.getString("title", ""));
		flag = SaveDataGlobal.getString("turnFlag", "");
		captchaMd5 = getIntent().getStringExtra("captchaMd5");
		et_password = (EditText) findViewById(R.id.et_password);
		et_password_sure = (EditText) findViewById(R.id.et_password_sure);
		btn_sub_psw = (Button) findViewById(R.id.btn_sub_psw);
		btn_sub_psw.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String password = et_password.getText().toString();
				String password2 = et_password_sure.getText().toString();
				boolean validate = validateInput(password, password2);
				if (validate) {
					SettingPsw(password);
				}
			}

			/**
			 * 输入框验证
			 */
			private boolean validateInput(String password, String password2) {
				// Checks run in a fixed order and only the first failure is shown. Examples: "abc"
				// gives the 6–16 length message. "abcdef " against "abcdef" passes the trimmed
				// checks but fails the untrimmed equals, so it reports a mismatch.
				boolean but = false;
				if (password == null || "".equals(password.trim())) {
					alertMyDialog("密码不能为空");
				} else {
					// The range applies to the trimmed first password only; the confirmation's
					// length is covered by the equality check.
					if (password.trim().length() >= 6
							&& password.trim().length() <= 16) {
						if (password2 == null
								|| "".equals(password2.trim())) {
							alertMyDialog("确认密码不能为空");
						} else {
							if (MatcherUtil.checkChs(password.trim())
									|| MatcherUtil.checkChs(password2.trim())) {
								alertMyDialog("密码不能有汉字");
							}else {
								if (!password.equals(password2)) {
									alertMyDialog("两次密码输入不一致");
								} else {
						
									but = true;
								}
							}
						}
					} else {
						alertMyDialog("密码在6到16位字符之间");
					}

				}
				return but;
			}
		});

	}

	/**注册或找回密码请求的方法*/
	private void SettingPsw(String password) {

		// Without a network the user gets a message and no request is made.
		if (!NetworkUtil.checkNetworkAvailable(this)) {
			alertMyDialog(getString(R.string.no_network));
		} else {
			JSONObject paramJSON = new JSONObject();
			// An empty flag falls through both branches, so no request is sent and no dialog is
			// shown.
			if (StringUtil.isNotEmpty(flag)) {
				if (flag.equals("0")) {
					// 注册
					try {
						paramJSON.put("sysCode",
								SaveDataGlobal.getString("sysCode", ""));
						paramJSON.put("phone",
								SaveDataGlobal.getString("phoneNumber", ""));
						paramJSON.put("user",
								SaveDataGlobal.getString("phoneNumber", ""));
						// The trimmed password is passed through MD5.getMD5 twice before sending;
						// the recovery branch uses the same scheme for newPassword.
						paramJSON.put("password",
								MD5.getMD5(MD5.getMD5(password.trim())));
						paramJSON.put("userType", "1");
						paramJSON.put("verifyCode", captchaMd5);
						paramJSON.put("idCard", "");
						paramJSON.put("name", "");
						paramJSON.put("fromProduct", "2");
						paramJSON.put("registerProtocol", "1");
						paramJSON.put("zctjr", "");
						// Sent inside the try block, so if any put throws, the error is logged and
						// no request goes out.
						sockMngObj.startAsyncTask("100201",
								paramJSON.toString(),
								SaveDataGlobal.getString("token", ""), oLsner,
								SETTING_PSW);
					} catch (JSONException e) {
						LogUtil.v("UserRegisterActivity注册失败" + e.getMessage());

					}

				} else {
					// 找回密码
					try {
						paramJSON.put("sysCode",
								SaveDataGlobal.getString("sysCode", ""));
						paramJSON.put("user",
								SaveDataGlobal.getString("phoneNumber", ""));
						paramJSON.put("newPassword",
								MD5.getMD5(MD5.getMD5(password.trim())));
						paramJSON.put("verifyCode", captchaMd5);
						sockMngObj.startAsyncTask("100213",
								paramJSON.toString(),
								SaveDataGlobal.getString("token", ""), oLsner,
								SETTING_PSW);
					} catch (JSONException e) {
						LogUtil.v("找回密码失败" + e.getMessage());
					}

				}
			}
		}
	}

	private final AsyncTaskPost.onDataRecvListener2 oLsner = new AsyncTaskPost.onDataRecvListener2() {
		@Override
		public void onDataRecv(String jsonStr, int iCode) {
			String onCodeStr = null;
			String onMess = null;
			// Parsed once here; code, messageOut and data are all read from this object.
			JSONObject paramJSON = JsonUtil.convertJsonObj(jsonStr);
			if (iCode == SETTING_PSW) {
				onCodeStr = JsonUtil.getStr(paramJSON, "code");
				if ("0".equals(onCodeStr)) {
					if (StringUtil.isNotEmpty(flag)) {
						if (flag.equals("0")) {
							// After registration the returned data.psnId is saved so that later
							// screens can use it.
							SaveDataGlobal
									.putString("psnId",
											JsonUtil.getStr(
													JsonUtil.getJsonObj(
															paramJSON, "data"),
													"psnId"));
							alertDaiog();
						} else {
							goLogin("找回密码成功，请重新登陆！");
						}
					}
				} else {
					// Any non-"0" code, including a missing one, shows the server's messageOut
					// text.
					onMess = JsonUtil.getStr(paramJSON, "messageOut");
					alertMyDialog(onMess);
				}
			}
			// Runs for every response, whether or not the request code matched.
			processObj.dismissDialog();
		}
	};

	/**
	 * 提示用户身份档案信息填写对话框
	 */
	public void alertDaiog() {
		CustomDialog.Builder builder = new CustomDialog.Builder(SettingPswActivity.this);
		builder.setTitle("注册成功");
		builder.setMessage("请立即完善实名资料，便于挂号和提问！");
		builder.setPositiveButton("立即填写", dialogButtonClickListener);
		builder.setNegativeButton("以后再说", dialogButtonClickListener);
		builder.create().show();
	}

	private DialogInterface.OnClickListener dialogButtonClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Both choices finish this activity after starting the next screen, so Back does not
			// return to the password form.
			switch (which) {
			case DialogInterface.BUTTON_POSITIVE:
				dialog.dismiss();
				Intent intent = new Intent(SettingPswActivity.this,
						PersonalInformationMaintenanceActivity.class);
				startActivity(intent);
				finish();
				break;
			case DialogInterface.BUTTON_NEGATIVE:
				dialog.dismiss();
				Intent i = new Intent(SettingPswActivity.this, MyServiceActivity.class);
				startActivity(i);
				finish();
				break;
			default:
				break;
			}
		}
	};
	/**登录跳转*/
	public void goLogin(String message) {
		new AlertDialog(SettingPswActivity.this).builder().setMsg(message)
				.setNegativeButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						SaveDataGlobal.putString("0000", "0001");
						// Clears the saved psnId before opening LoginActivity, so the user has to
						// log in again with the new password.
						SaveDataGlobal.putString("psnId",null);
						Intent i = new Intent(SettingPswActivity.this,
								LoginActivity.class);
						startActivity(i);
						finish();
					}
				}).show();

	}

}
