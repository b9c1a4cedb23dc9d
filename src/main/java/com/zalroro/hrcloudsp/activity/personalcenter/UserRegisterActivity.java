/*
 * Runs a phone-number verification screen that works either as registration (turnFlag "0") or as a
 * plain code request (turnFlag "1"). onCreate asks the server for the registration settings.
 * onResume reads the mode, and then the user taps the captcha area to request an SMS code and taps
 * the register button to verify it. All three requests share one response listener, oLsner, which
 * routes by request code and dismisses the progress dialog first. A successful code request starts
 * a countdown in which a Timer thread posts ticks to a Handler that updates the captcha label. A
 * successful verify stores the phone number and opens SettingPswActivity with the hashed code.
 */
package com.zalroro.hrcloudsp.activity.personalcenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalroro.hrcloudsp.activity.base.BaseActivity;
import com.zalroro.hrcloudsp.baoji.R;
import com.zalroro.hrcloudsp.common.AsyncTaskManager2;
import com.zalroro.hrcloudsp.common.AsyncTaskPost;
import com.zalroro.hrcloudsp.common.JsonUtil;
import com.zalroro.hrcloudsp.common.MD5;
import com.zalroro.hrcloudsp.common.MatcherUtil;
import com.zalroro.hrcloudsp.common.NetworkUtil;
import com.zalroro.hrcloudsp.common.ProcessDlgAction;
import com.zalroro.hrcloudsp.common.StringUtil;
import com.zalroro.hrcloudsp.data.SaveDataGlobal;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class UserRegisterActivity extends BaseActivity {

	/**
	 * The one countdown task in use; lockTask cancels it before scheduling a replacement so two
	 * tasks never tick together.
	 */
	Task task;

	
	private final ProcessDlgAction processObj = new ProcessDlgAction();


	/**
	 * Runs every server request for this screen; cLsner cancels its task when the progress dialog
	 * is cancelled.
	 */
	protected AsyncTaskManager2 sockMngObj = new AsyncTaskManager2();

	/**
	 * Countdown timer, replaced by a new daemon Timer on each startTimer call.
	 */
	private Timer timer;


	private Button btn_register = null;

	private EditText et_captcha = null;

	private EditText et_phonenumber = null;
	
	private CheckBox isAgree_btn;
	
	private TextView reg_title;

	private String protocol;
	
	private String regTitle;

	private String phonenumber;
	/**
	 * Stays "0" until the GET_REG response sets it, so the agreement check in validateInput only
	 * applies once the server returns "1".
	 */
	private String isControl = "0";
	
	/**
	 * Mirrors the agreement checkbox as 1 or 0 and is sent with mode-"0" captcha requests; it
	 * stays 0 until isMustAgree runs.
	 */
	private int registerProtocol;
	
	/**
	 * Kept after verification so the same hash can be handed to SettingPswActivity.
	 */
	private String captchaMd5;

	private LinearLayout get_captcha_lay;

	private TextView tv_captcha;

	/**
	 * Mode read from turnFlag in onResume, which runs after onCreate, so it is set before any
	 * click handler uses it.
	 */
	private String flag;

	/**
	 * Request codes passed to startAsyncTask and returned as iCode so oLsner can tell the
	 * responses apart.
	 */
	private static final int GET_REG = 1;
	
	private static final int GET_CAPTCHA = 2;
	
	private static final int GET_VERIFY = 3;

	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_register);
		initView();
		
		getRegister();
	}

	private void getRegister() {
		
		// Without a network only the dialog appears, and no request or progress dialog is started.
		if (!NetworkUtil.checkNetworkAvailable(UserRegisterActivity.this))
		{
			alertMyDialog(getString(R.string.no_network));
		}  
		else 
		{
			JSONObject paramJSON = new JSONObject();
			
				// If a put throws, the empty catch skips both the progress dialog and the request.
				try {
					paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode",
							""));

					
					processObj.showDialog(UserRegisterActivity.this, "加载中...",
							cLsner);
					sockMngObj.startAsyncTask(
							"100219",
							paramJSON.toString(),
							SaveDataGlobal.getString(
									"token", null),
							oLsner, GET_REG);
				}
				catch (JSONException e) {
				
				}
		}
		
	}
	
	/**
	 * Copies the checkbox state into registerProtocol; the setChecked calls only reassert the
	 * state the box already has.
	 */
	public void isMustAgree(View v)
	{
		switch (v.getId()) {
		case R.id.isAgree_btn:
			if (isAgree_btn.isChecked()) {
				registerProtocol = 1;
				isAgree_btn.setChecked(true);
			}
			else {
				registerProtocol = 0;
				isAgree_btn.setChecked(false);
			}
			break;
		default:
			break;
		}
	}
	private void initView() {
		tv_captcha = (TextView) findViewById(R.id.tv_captcha);
		et_phonenumber = (EditText) findViewById(R.id.et_phonenumber);
		btn_register = (Button) findViewById(R.id.btn_register);
		get_captcha_lay = (LinearLayout) findViewById(R.id.get_captcha);
		et_captcha = (EditText) findViewById(R.id.et_captcha);
		reg_title = (TextView) findViewById(R.id.reg_title);
		isAgree_btn = (CheckBox) findViewById(R.id.isAgree_btn);
		
		
		

		showInput();
		
		get_captcha_lay.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Validates the trimmed phone text, and only a valid number goes on to
				// getCaptcha2.
				if (TextUtils
						.isEmpty(et_phonenumber.getText().toString().trim())) {
					alertMyDialog("手机号不能为空");
				}
				else if (MatcherUtil.validatePhone(et_phonenumber.getText().toString().trim())) {
					getCaptcha2();
					
					
				}
				else {
					alertMyDialog("您输入的不是有效的手机号");
				}
				
			}
		});

		
		reg_title.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(UserRegisterActivity.this, RegisterNoticeActivity.class);
				intent.putExtra("content", protocol);
				startActivity(intent);
			}
		});
		btn_register.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// The untrimmed text is stored here, checked as it stands by validatePhone, and
				// saved as phoneNumber after a successful verify.
				phonenumber = et_phonenumber.getText().toString();
				String captcha = et_captcha.getText().toString();
				boolean validate = validateInput(phonenumber, captcha);
				if (validate) {
					
					if (!NetworkUtil.checkNetworkAvailable(UserRegisterActivity.this))
					{
						alertMyDialog(getString(R.string.no_network));
					}  
					else {
						JSONObject paramJSON = new JSONObject();
						
							try {
								paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode",
										""));
								paramJSON.put("phone", phonenumber);
								// The code is hashed twice with MD5, and this same value is both
								// sent and later forwarded.
								captchaMd5 = MD5.getMD5(MD5.getMD5(captcha));
								paramJSON.put("verifyCode", captchaMd5);
								
								// Mode "0" sends codeType "1" and mode "1" sends "2"; any other
								// flag value sends no codeType.
								if (StringUtil.isNotEmpty(flag)) {
									if ("0".equals(flag)) {
										paramJSON.put("codeType", "1");
										
									}
									else if ("1".equals(flag)) {
										paramJSON.put("codeType", "2");
									}
								}
									
								processObj.showDialog(UserRegisterActivity.this, "页面加载中...",
										cLsner);
								sockMngObj.startAsyncTask(
										"100222",
										paramJSON.toString(),
										SaveDataGlobal.getString(
												"token", null),
										oLsner, GET_VERIFY);
							}
							catch (JSONException e) {
							
							}
					
							
					}
							
				}
			}

			// Checks run in order, and the first failure shows its single message and returns
			// false; the agreement box only matters in mode "0" when isControl is "1".
			private boolean validateInput(String phonenumber,String captcha) {
				boolean flag = false;
				if (phonenumber == null || "".equals(phonenumber.trim())) {
					alertMyDialog("手机号码不能为空");
				} 
				else if (!MatcherUtil.validatePhone(phonenumber)) {
					alertMyDialog("您输入的不是有效的手机号");
				}
				else if (captcha == null || "".equals(captcha.trim())) {
					alertMyDialog("验证码不能为空");
				}
				else if (StringUtil.isNotEmpty(UserRegisterActivity.this.flag)
						&& UserRegisterActivity.this.flag.equals("0")
						&& StringUtil.isNotEmpty(isControl)
						&& "1".equals(isControl)
						&& !isAgree_btn.isChecked()) {
					alertMyDialog("你必须要同意注册协议！");
				}
				else {
					flag = true;
				}
				
				return flag;
			}
		});
	}

	private void getCaptcha2() {
		if (!NetworkUtil.checkNetworkAvailable(UserRegisterActivity.this))
		{
			alertMyDialog(getString(R.string.no_network));
		}  
		else {
			JSONObject paramJSON = new JSONObject();
			// Mode "0" sends phone, user, fromProduct and registerProtocol to one service, while
			// mode "1" sends only user to another; any other or empty flag sends nothing and shows
			// no dialog.
			if (StringUtil.isNotEmpty(flag)) {
				if (flag.equals("0")) {
						try {
							paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode",
									""));
							paramJSON.put("phone", et_phonenumber.getText().toString().trim());
							paramJSON.put("user", et_phonenumber.getText().toString().trim());
							paramJSON.put("fromProduct", "2");
							paramJSON.put("registerProtocol", registerProtocol);
							processObj.showDialog(UserRegisterActivity.this, "获取验证码中...",
									cLsner);
							sockMngObj.startAsyncTask(
									"100202",
									paramJSON.toString(),
									SaveDataGlobal.getString(
											"token", null),
									oLsner, GET_CAPTCHA);
						}
						catch (JSONException e) {
						
						}
				}
				else if (flag.equals("1")) {
					try {

						paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode",
								""));
						paramJSON.put("user", et_phonenumber.getText().toString().trim());
						processObj.showDialog(UserRegisterActivity.this, "获取验证码中...",
								cLsner);
						sockMngObj.startAsyncTask(
								"10021301",
								paramJSON.toString(),
								SaveDataGlobal.getString(
										"token", null),
								oLsner, GET_CAPTCHA);
					}
					catch (JSONException e) {
					
					}
				}
			}
			
		}
	}

	
	private final AsyncTaskPost.onDataRecvListener2 oLsner = new AsyncTaskPost.onDataRecvListener2() {

		@Override
		public void onDataRecv(String jsonStr, int iCode) {
			// The dialog is dismissed before routing, whichever request answered.
			JSONObject jsonObj = JsonUtil.convertJsonObj(jsonStr);
			processObj.dismissDialog();
			// A null response does nothing more here. Code "0" starts the countdown but shows a
			// message only if data.captcha is non-empty; any other code shows messageOut, stops
			// the timer and re-enables the button.
			if (iCode == GET_CAPTCHA) {
				if (null != jsonObj) {
					String code = JsonUtil.getStr(jsonObj, "code");
					if ("0".equals(code)) {
						
						startTimer();
						JSONObject dataJson = JsonUtil.getJsonObj(jsonObj, "data");
						if (dataJson != null) {
							String validateCode = JsonUtil.getStr(dataJson, "captcha");
							if (!TextUtils.isEmpty(validateCode)) {
								alertMyDialog("获取验证码成功，请注意查收短信");
							}
						}
						
					}
					else {
						String messageOut = JsonUtil.getStr(jsonObj, "messageOut");
						alertMyDialog(messageOut);	
						if (timer != null) {
							timer.cancel();
						}
						get_captcha_lay.setEnabled(true);
						tv_captcha.setText("重新发送");
					}
				}
			}
			else if (iCode == GET_REG) {
				// Stores isControl for validateInput and protocol for the notice screen, and
				// renders the title through Html.fromHtml inside the agreement sentence.
				if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
					JSONObject dataJson = JsonUtil.getJsonObj(jsonObj, "data");
					if (dataJson != null) {
						JsonUtil.getStr(dataJson, "proId");
						isControl = JsonUtil.getStr(dataJson, "isControl");
						protocol = JsonUtil.getStr(dataJson, "protocol");
						regTitle = JsonUtil.getStr(dataJson, "title");
						if (StringUtil.isNotEmpty(regTitle)) {
							reg_title.setText(Html.fromHtml("我已阅读并同意《"+regTitle+"》"));
						}
					}
				}
				else {
					String messageOut = JsonUtil.getStr(jsonObj, "messageOut");
					alertMyDialog(messageOut);
				}
			}
			else if (iCode == GET_VERIFY) {
				// Saves the phone number globally before moving on to the password screen.
				if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
					SaveDataGlobal.putString("phoneNumber", phonenumber);
					Intent intent = new Intent(UserRegisterActivity.this,
							SettingPswActivity.class);
					intent.putExtra("captchaMd5", captchaMd5);
					startActivity(intent);
				}
				else {
					String messageOut = JsonUtil.getStr(jsonObj, "messageOut");
					if (StringUtil.isNotEmpty(messageOut)) {
						alertMyDialog(messageOut);
					}
				}
			}
		}
	};

	/**
	 * Creates a fresh Timer and starts ticking. On the first call count is 62, so lockTask starts
	 * an immediate task tick and an extra message is posted. The two ticks take count from 62 to
	 * 60, and ticks then follow each second. On a later call count is 0, so it is reset to 60 and
	 * the first tick shows 59.
	 */
	private void startTimer() {
		timer = new Timer(true);
		if (count != 0) {
	
			lockTask();
			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message); 
		}
		else {
			count = 60;

			lockTask();
		}

	}

	/**
	 * Does nothing if no timer exists; otherwise it schedules a tick now and then every 1000 ms.
	 */
	public void lockTask() {
		if (timer != null) {
			if (task != null) {
				task.cancel();
			}
			task = new Task();

			timer.schedule(task, 0, 1000);

		}
	}

	// Posts one countdown tick to the handler each second.
	class Task extends TimerTask {

		public void run() {
			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);
		}
	}
	/**
	 * Shared countdown value, written only by handleMessage and startTimer.
	 */
	int count = 62;
	/**
	 * The no-arg Handler binds to the creating thread's looper, so the Timer thread's ticks update
	 * the views here on the activity's thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 1:
				
				// When the count reaches 0 it stays 0, and the timer is cancelled so the next
				// startTimer resets it to 60.
				count--;
				if (count != 0) {
					tv_captcha.setText("(" + count + "秒)");
					get_captcha_lay.setEnabled(false);
				}
				else {
					timer.cancel();
					get_captcha_lay.setEnabled(true);
					tv_captcha.setText("重新发送");
				}

				break;

			default:
				break;
			}
		}
	};


	
	/**
	 * Cancelling the progress dialog also cancels the request in flight, so no response arrives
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
	protected void onDestroy() {
		
		// The dialog is dismissed so it does not outlive the activity.
		processObj.dismissDialog();
		super.onDestroy();

	}
	
	/**
	 * After 100 ms, on its own Timer thread, asks the input method to show the keyboard for the
	 * phone field and then the captcha field.
	 */
	private void showInput() {
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {

			public void run() {
				InputMethodManager inputManager = (InputMethodManager) et_phonenumber
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				if (inputManager != null) {
					inputManager.showSoftInput(et_phonenumber, 0);
				}
				InputMethodManager inputManager2 = (InputMethodManager) et_captcha
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				if (inputManager2 != null) {
					inputManager2.showSoftInput(et_captcha, 0);
				}

			}
		}, 100);
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		// Read on every resume and defaulting to "0", so the mode and the visibility of the
		// agreement views follow any change made elsewhere.
		flag = SaveDataGlobal.getString("turnFlag", "0");
		if (flag.equals("0")) {
			setTitle("注册");	
			setViewVisiableBySynchronization(isAgree_btn);
			setViewVisiableBySynchronization(reg_title);
		}
		else {
			setTitle("获取验证码");
			setViewGoneBySynchronization(isAgree_btn);
			setViewGoneBySynchronization(reg_title);
		}
	}
	
	/**
	 * Only delegates to the base class.
	 */
	@Override
	protected void onPause() {
		super.onPause();
	}
}
