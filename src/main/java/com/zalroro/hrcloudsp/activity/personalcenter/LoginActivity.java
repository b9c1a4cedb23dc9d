/*
 * Drives the login screen: it checks the typed account and password, sends a login request with
 * the password MD5-hashed twice, and handles the reply in a listener that saves the session values
 * and goes on to a follow-up screen. Accounts used before are kept in the "selectAccountId"
 * preference as comma-separated "id;password" entries, where the password part is empty unless the
 * remember box was ticked. A drop-down popup lists those entries, newest first. The popup is built
 * on the first window focus, because it needs the measured width of the username row. Its rows
 * report picks and deletions back through handleMessage.
 */
package com.zalroro.hrcloudsp.activity.personalcenter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalroro.hrcloudsp.activity.base.BaseActivity;
import com.zalroro.hrcloudsp.activity.medicalwisdom.AreamReportActivity;
import com.zalroro.hrcloudsp.activity.medicalwisdom.DoctorSchemeAndMemo;
import com.zalroro.hrcloudsp.activity.medicalwisdom.ReportActivity;
import com.zalroro.hrcloudsp.adapter.OptionsAdapter;
import com.zalroro.hrcloudsp.application.RCApplication;
import com.zalroro.hrcloudsp.baoji.R;
import com.zalroro.hrcloudsp.common.AsyncTaskManager2;
import com.zalroro.hrcloudsp.common.AsyncTaskPost;
import com.zalroro.hrcloudsp.common.CollectionUtil;
import com.zalroro.hrcloudsp.common.JsonUtil;
import com.zalroro.hrcloudsp.common.LogUtil;
import com.zalroro.hrcloudsp.common.MD5;
import com.zalroro.hrcloudsp.common.NetworkUtil;
import com.zalroro.hrcloudsp.common.ProcessDlgAction;
import com.zalroro.hrcloudsp.common.ShowDlgAction;
import com.zalroro.hrcloudsp.data.SaveDataGlobal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements Handler.Callback {
	private EditText et_username = null; // 用户名输入框
	private EditText et_password = null; // 密码输入框
	private Button login = null; // 登录按钮
	private CheckBox ck_autologin = null; // 记住密码
	private TextView regist_txt = null; // 注册
	private TextView tv_autologin = null; // 自动登录
	private ImageView iv_select_account = null; // 选择下来
	private TextView tv_forget_password = null; // 忘记密码
	private PopupWindow selectPopupWindow = null; // 弹出框对象
	private OptionsAdapter optionsAdapter = null; // 适配器
	/**
	 * Entries copied from "selectAccountId" by initDatas; the popup adapter shows this same list
	 * and handleMessage indexes into it, so any change must be followed by notifyDataSetChanged.
	 */
	private final ArrayList<String> datas = new ArrayList<String>(); // 存放数据的集合
	private static final int LOGIN_STATE = 1; // 登录标识
	private Handler handler;
	private int pwidth; // 弹出框的宽度
	private LinearLayout parent; // 父控件
	private ListView listView = null;
	/**
	 * Starts false and becomes true once initWedget has run; until then the account row's click
	 * listener does nothing.
	 */
	private boolean flag = false;
	private LinearLayout ll_select_account = null; // 点击选择账号
	/**
	 * Read from the launching intent on each resume; only the "00011" redirect in
	 * forwardLoginSuccess passes it on.
	 */
	private String fromWhere;
	private final ProcessDlgAction processObj = new ProcessDlgAction();

	private static final String LOGIN_MESSAGE = "正在登录中...";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);

		// Gives RCApplication.listRelation a fresh empty list each time this screen is created.
		RCApplication.listRelation = CollectionUtil.newArrayList();
		initView(); // 初始化控件
		checkRememberPassword(); // 初始记住密码
		forgetPassword(); // 忘记密码
		login(); // 登录按钮
		register(); // 注册
	}

	private void register() {
		regist_txt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

					Intent intent = new Intent();
					intent.setClass(LoginActivity.this,
							UserRegisterActivity.class);
					// Register and reset-password both open UserRegisterActivity and tell it which
					// mode to use only through these preference values, which must be written
					// before startActivity.
					SaveDataGlobal.putString("title", "注册");
					SaveDataGlobal.putString("turnFlag", "0");
					SaveDataGlobal.putBoolean("isAccept", false);
					startActivity(intent);

			}
		});
	}

	private void login() {
		login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {// 登录
				String userName = et_username.getText().toString();
				String password = et_password.getText().toString();
				hideInput();
				// A blank or whitespace-only field is rejected, but the untrimmed text is passed
				// on; only the username is trimmed later.
				if (userName != null && !"".equals(userName.trim())) {
					if (password != null && !"".equals(password.trim())) {
						sendLoginRequest(userName, password, LOGIN_MESSAGE,
								LOGIN_STATE);
					} else {
						alertMyDialog("密码不能为空");
					}
				} else {
					alertMyDialog("登录名不能为空");
				}
			}
		});
	}

	private void sendLoginRequest(String userName, String password,
			String message, int type) {
		// With no network, no dialog is shown and no request is sent.
		if (!NetworkUtil.checkNetworkAvailable(this)) {
			alertMyDialog(getString(R.string.no_network));
		} else {
			JSONObject paramJSON = new JSONObject();
			try {
				paramJSON.put("sysCode",
						SaveDataGlobal.getString("sysCode", ""));
				// The server gets the trimmed, upper-cased username, while the locally saved
				// username and account entry keep the text as typed.
				paramJSON.put("user", userName.trim().toUpperCase());
				paramJSON.put("password", MD5.getMD5(MD5.getMD5(password)));
				// The progress dialog is shown before the task starts, and cLsner lets the user
				// cancel it; oLsner dismisses it when the reply arrives.
				processObj.showDialog(this, message, cLsner);
				sockMngObj2.startAsyncTask(
						"100301",
						paramJSON.toString(),
						SaveDataGlobal.getString("token", ""),
						oLsner, type);
			} catch (JSONException e) {
				LogUtil.v("LoginActivity登录出错" + e.getMessage());
			}
		}
	}

	private void forgetPassword() {// 忘记密码
		tv_forget_password.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this,
						UserRegisterActivity.class);
				// No "isAccept" reset here, unlike register, so the value left by an earlier
				// registration stays.
				SaveDataGlobal.putString("title", "重置密码");
				SaveDataGlobal.putString("turnFlag", "1");
				startActivity(intent);

			}
		});

	}

	private void checkRememberPassword() {
		ck_autologin
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Only the checkbox picture changes here; the checked state is read later,
						// when a successful reply decides whether the password is remembered.
						if (isChecked) {
							ck_autologin
									.setBackgroundResource(R.drawable.ic_login_check_select);
						} else {
							ck_autologin
									.setBackgroundResource(R.drawable.ic_login_check);
						}

					}
				});

	}

	private void initView() {
		et_username = (EditText) findViewById(R.id.et_username);
		et_password = (EditText) findViewById(R.id.et_password);
		login = (Button) findViewById(R.id.login);
		ck_autologin = (CheckBox) findViewById(R.id.ck_autologin);
		regist_txt = (TextView) findViewById(R.id.regist_txt);
		tv_forget_password = (TextView) findViewById(R.id.tv_forget_password);
		tv_autologin = (TextView) findViewById(R.id.tv_autologin);
		iv_select_account = (ImageView) findViewById(R.id.iv_select_account);
		ll_select_account = (LinearLayout) findViewById(R.id.ll_select_account);
	}

	/** 隐藏键盘 */
	private void hideInput() {
		View view = getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/***
	 * 自动显示键盘
	 */
	private void showInput() {
		et_username.setFocusable(true);
		et_username.setFocusableInTouchMode(true);
		et_username.requestFocus();
		// The keyboard request runs on a Timer thread after a 100 ms delay, once the focus
		// requested above has been given.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) et_username
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				if (inputManager != null) {
					inputManager.showSoftInput(et_username, 0);
				}
			}
		}, 100);
	}

	// 登陆成功
	private void loginSuccessRecv() {
		// Stores the username field as typed; forwardLoginSuccess then finishes this activity.
		SaveDataGlobal.putString("phoneNumber", et_username.getText()
				.toString()); // 保存手机号码
		forwardLoginSuccess(); // 登陆后跳转到原来的界面
	}

	/**
	 * Moves this account to the end of the stored list, where initDatas shows it first. Example:
	 * stored "a;1,b;,c;3", login as b with "x": the old "b;" is cut, giving "a;1,,c;3" (count 2),
	 * and "a;1,,c;3,b;x" is saved. The double comma is collapsed on the next call.
	 */
	private void saveAccountId(String patientCard, String password) {
		String searchText = SaveDataGlobal.getString("selectAccountId", null);
		int count = 0;
		if (!TextUtils.isEmpty(searchText)) {
			searchText = searchText.replace(",,", ",");
			String[] tempArr = searchText.split(",");
			if (tempArr != null && tempArr.length > 0) {
				for (String temp : tempArr) {
					if (!TextUtils.isEmpty(temp)) {
						String[] idAndPwd = temp.split(";");
						// Entries are compared by the id before ";" only, so an entry for the same
						// id is replaced whatever password it held.
						if (!idAndPwd[0].equals(patientCard)) {
							count++;
						} else {
							searchText = searchText.replace(temp, "");
						}
					}
				}
			}
		}
		// With three or more other ids, the first non-empty entry, which is the oldest, is removed
		// before appending. Example: "a;1,b;2,c;3" plus d;x becomes ",b;2,c;3,d;x".
		if (count >= 3) {
			String[] arr = searchText.split(",");
			for (String temp : arr) {
				if (!TextUtils.isEmpty(temp)) {
					searchText = searchText.replace(temp, "");
					break;
				}
			}
			if (!TextUtils.isEmpty(searchText)) {

				SaveDataGlobal.putString("selectAccountId", searchText + ","
						+ patientCard + ";" + password);
			}
		} else {
			if (!TextUtils.isEmpty(searchText)) {
				SaveDataGlobal.putString("selectAccountId", searchText + ","
						+ patientCard + ";" + password);
			} else {
				SaveDataGlobal.putString("selectAccountId", patientCard + ";"
						+ password);
			}
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// Runs initWedget once: before layout, the parent row's getWidth would return 0 and the
		// popup would have no width.
		while(!flag){
			initWedget();
			flag = true;
		}

		// A one-shot request from elsewhere to open the account list; it is cleared first and
		// shows the popup only when more than one entry is stored.
		if (SaveDataGlobal.getBoolean("isSwitchAccount", false)) {
			SaveDataGlobal.putBoolean("isSwitchAccount", false);
			String searchText = SaveDataGlobal.getString("selectAccountId",
					null);
			if (!TextUtils.isEmpty(searchText)) {
				String[] tempArr = searchText.split(",");
				if (tempArr.length > 1) {
					iv_select_account.setImageResource(R.drawable.group_up);
					popupWindwShowing();
				}
			}
		}
	}
		/**
		 * 初始化控件
		 */
		private void initWedget() {
			// 获取Handler对象
			handler = new Handler(this);
			// 获取父容器
			parent = (LinearLayout) findViewById(R.id.username_lay);
			// 获取父容器的宽度
			pwidth = parent.getWidth();
			ll_select_account.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The arrow turns up here and goes back down in the popup's dismiss listener.
					if(flag){
					iv_select_account.setImageResource(R.drawable.group_up);
					popupWindwShowing();	
					}
				}
			});
			
			// Must run after handler and pwidth are set, since the adapter receives the handler
			// and the popup uses the width.
			initPopuWindow();
		}
	/**
	 * 初始化适配器数据
	 */
	private void initDatas() {
		// Cleared first so a rebuild never duplicates entries; empty pieces from doubled commas
		// are skipped.
		datas.clear();

		String searchText = SaveDataGlobal.getString("selectAccountId", null);
		if (!TextUtils.isEmpty(searchText)) {
			String[] tempArr = searchText.split(",");
			if (tempArr != null && tempArr.length > 0) {
				for (String temp : tempArr) {
					if (!TextUtils.isEmpty(temp)) {
						datas.add(temp);
					}
				}
				if (datas != null && !datas.isEmpty()) {
					// Stored order is oldest first, and reversing puts the most recently saved
					// account at index 0.
					Collections.reverse(datas);
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Refreshed on every resume, so a new intent delivered through getIntent is picked up
		// before any login finishes.
		fromWhere = getIntent().getStringExtra("fromWhere");

		String accountId = SaveDataGlobal
				.getString("selectAccountId", null);
		// The drop-down arrow is shown only when at least one account entry is saved.
		if (!TextUtils.isEmpty(accountId)) {
			iv_select_account.setVisibility(View.VISIBLE);
		} else {
			iv_select_account.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private void forwardLoginSuccess() {

		// The "0000" preference holds a target code set elsewhere; each matched branch clears it
		// so the redirect happens once.
		String redirtActivity = SaveDataGlobal.getString("0000",
				null);

		if ("0001".equals(redirtActivity)) {

			Intent intent = new Intent(this, MyServiceActivity.class);
			SaveDataGlobal.putString("0000", null);
			startActivity(intent);
		} else if ("10005".equals(redirtActivity)) {

			Intent intent = new Intent(this, AreamReportActivity.class);
			SaveDataGlobal.putString("0000", null);
			startActivity(intent);
		} else if ("0005".equals(redirtActivity)) {

			Intent intent = new Intent(this, ReportActivity.class);
			SaveDataGlobal.putString("0000", null);
			startActivity(intent);
		} else if ("00011".equals(redirtActivity)) {
			Intent intent = new Intent(this, DoctorSchemeAndMemo.class);
			intent.putExtra("fromWhere", fromWhere);
			SaveDataGlobal.putString("0000", null);
			startActivity(intent);
			finish();
		} else {
			// With no known target, the caller gets result code 8; a back press gives 1 instead.
			setResult(8);
		}
		finish();
	}

	/**
	 * 初始化弹出窗口
	 */
	private void initPopuWindow() {
		// 弹出框显示的数据
		initDatas();
		// 绑定布局
		View loginwindow = getLayoutInflater().inflate(R.layout.options, null);
		// The popup takes the parent row's width and is focusable, so it takes touches while it is
		// open.
		listView = (ListView) loginwindow.findViewById(R.id.list);
		// 自定义下拉适配器
		optionsAdapter = new OptionsAdapter(this, handler, datas);
		// 给ListView设置适配器
		listView.setAdapter(optionsAdapter);
		// 初始化弹出框
		selectPopupWindow = new PopupWindow(loginwindow, pwidth,
				LayoutParams.WRAP_CONTENT, true);
		// 当点击空白处，自动消失
		selectPopupWindow.setOutsideTouchable(true);
		// 设置背景，不然无法消失
		selectPopupWindow.setBackgroundDrawable(new BitmapDrawable());

		// This listener runs for every way the popup closes: a pick, a deletion or a touch
		// outside.
		selectPopupWindow
				.setOnDismissListener(new PopupWindow.OnDismissListener() {

					@Override
					public void onDismiss() {
						iv_select_account
								.setImageResource(R.drawable.iv_select_account_down);
					}
				});

	}

	/**
	 * 弹出窗口
	 */
	public void popupWindwShowing() {
		if (selectPopupWindow != null) {
			// 在父控件下方显示
			selectPopupWindow.showAsDropDown(parent, 0, 0);
		}
	}

	/**
	 * 关闭窗口
	 */
	public void dismiss() {
		if (selectPopupWindow != null) {
			selectPopupWindow.dismiss();
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		final Bundle data = msg.getData();

		// Message 1 carries "selIndex" for a picked row, and message 2 carries "delIndex" for a
		// row to delete.
		if (msg.what == 1) {
			int selIndex = data.getInt("selIndex");
			// split drops a trailing empty string, so "b;" gives one part: only the id is filled
			// and the password cleared. "a;1" gives two parts, so both fields are filled and
			// remember is ticked.
			if (datas.get(selIndex).split(";").length == 1) {
				et_username.setText(datas.get(selIndex).split(";")[0]);
				et_password.setText("");
			}
			if (datas.get(selIndex).split(";").length == 2) {
				ck_autologin.setChecked(true);
				et_username.setText(datas.get(selIndex).split(";")[0]);
				et_password.setText(datas.get(selIndex).split(";")[1]);
			}
			dismiss();
		} else if (msg.what == 2) {
			ShowDlgAction.showInfoDialogConfirm(LoginActivity.this, "确认",
					"是否删除此账号记录", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The index is read when the confirm button is pressed, and the same
							// position is used for the preference removal and the in-memory list.
							int delIndex = data.getInt("delIndex");
							// removeAccount matches the whole "id;password" string, so the stored
							// entry must be identical to the list item.
							removeAccount(datas.get(delIndex));
							datas.remove(delIndex);
							optionsAdapter.notifyDataSetChanged();
							dismiss();
							et_username.setText("");
							showInput();
						}
					});
		}
		return false;
	}
	
	/**
	 * Rebuilds the stored list without entries equal to accountId and saves it. When nothing is
	 * left, it hides the arrow and clears the username field.
	 */
	private void removeAccount(String accountId) {
		String searchText = SaveDataGlobal.getString("selectAccountId",
				null);
		String newAccountIds = "";
		if (!TextUtils.isEmpty(searchText)) {
			String[] tempArr = searchText.split(",");
			if (tempArr != null && tempArr.length > 0) {
				for (String temp : tempArr) {
					// Empty pieces are not equal to accountId, so they are carried over into the
					// rebuilt string.
					if (temp != null && !temp.equals(accountId)) {
						if (! newAccountIds .equals("")) {
							newAccountIds += "," + temp;
						} else {
							newAccountIds = temp;
						}
					}
				}
				SaveDataGlobal.putString("selectAccountId",
						newAccountIds);
			}
		}
		// Also true when nothing was stored, since newAccountIds starts empty.
		if (TextUtils.isEmpty(newAccountIds)) {
			iv_select_account.setVisibility(View.GONE);
			et_username.setText(null);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		// Back sets result 1 before finishing, so the caller can tell it apart from the success
		// result 8; every other key gets default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			setResult(1);
			finish();
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	
	/**
	 * Cancelling the progress dialog cancels the pending request as well as closing the dialog.
	 */
	private final ProcessDlgAction.onProcessDialogListener cLsner = new ProcessDlgAction.onProcessDialogListener() {
		@Override
		public void onCancelled() {
			sockMngObj2.cancelAsyncTask();
			processObj.dismissDialog();
		}
	};
	protected AsyncTaskManager2 sockMngObj2 = new AsyncTaskManager2();
	private final AsyncTaskPost.onDataRecvListener2 oLsner = new AsyncTaskPost.onDataRecvListener2() {
		
		@Override
		public void onDataRecv(String result, int url) {
			JSONObject retJSON = JsonUtil.convertJsonObj(result);
			// Replies for other types, or ones that fail to parse, are ignored apart from closing
			// the dialog below.
			if (url == LOGIN_STATE && retJSON != null) {
				String code = JsonUtil.getStr(retJSON,"code"); // 判断是否登录成功
				
				if("0".equals(code)){
					JSONObject data = JsonUtil.getJsonObj(retJSON, "data");
					if(null != data){
						String psnId = JsonUtil.getStr(data, "psnId");
						// The saved hash comes from the password field as it reads now, hashed the
						// same way as in the request.
						SaveDataGlobal.putString("password", MD5.getMD5(MD5.getMD5(et_password.getText().toString())));
						SaveDataGlobal.putString("username", et_username.getText().toString());
						SaveDataGlobal.putString("psnId", psnId);
						SaveDataGlobal.putString("0001", "0001");
					}
					
					SaveDataGlobal.putString("password", MD5.getMD5(MD5.getMD5(et_password.getText().toString()))); // 保存密码

					
					/** 保存帐号信息 */
					if (ck_autologin.isChecked()) {
						
						// "password_forget" hashes the trimmed password, while "password" above
						// hashes the untrimmed text.
						SaveDataGlobal.putString("password_forget",MD5.getMD5(MD5.getMD5(et_password.getText().toString().trim())));
						String password = et_password.getText().toString().trim();
						saveAccountId(et_username.getText().toString().trim(),password);
						
					} else {
						// Without remember, the entry is saved as "id;" with an empty password,
						// which handleMessage treats as id-only.
						saveAccountId(et_username.getText().toString().trim(),"");
					}

					loginSuccessRecv();
				}else{
					// On failure, a dialog appears only when the server sends a non-empty
					// messageOut.
					String messageOut = JsonUtil.getStr(retJSON,"messageOut");
					if (!TextUtils.isEmpty(messageOut)) {
						alertMyDialog(messageOut);
					}
				}
				
			} 
			// Reached on every reply, success or not; on success it runs after finish has been
			// called.
			processObj.dismissDialog();
		}
	};
}
