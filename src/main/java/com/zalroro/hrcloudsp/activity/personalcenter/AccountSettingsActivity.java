/*
 * Shows the account settings screen, which links to the password and phone-number screens, shows
 * the stored phone number in masked form and confirms logout in a dialog. onCreate wires the click
 * handlers once. onResume reads the phone number from SaveDataGlobal again on each return to the
 * screen, so a number changed elsewhere appears when the user comes back. Logout runs goExit, then
 * CustomDialog, then dialogButtonClickListener, which clears the cached user data and closes the
 * screen when confirmed.
 */
package com.zalroro.hrcloudsp.activity.personalcenter;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalroro.hrcloudsp.activity.base.BaseActivity;
import com.zalroro.hrcloudsp.baoji.R;
import com.zalroro.hrcloudsp.common.FileAction;
import com.zalroro.hrcloudsp.common.StringUtil;
import com.zalroro.hrcloudsp.data.RamDataGrobal;
import com.zalroro.hrcloudsp.data.SaveDataGlobal;
import com.zalroro.hrcloudsp.view.CustomDialog;

import java.io.File;

/**
 * 我的服务 --> 账号设置
 * 
 */
public class AccountSettingsActivity extends BaseActivity {
	private RelativeLayout updatPswlayout, bindPhonelayout;
	private TextView bundNUmber, username;
	private Button exit_but;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_settings_layout);
		setTitle("账号设置");

		exit_but = (Button) findViewById(R.id.exit_but);
		// iv_backtitle is not declared in this class, so it is inherited from BaseActivity.
		iv_backtitle = (Button) findViewById(R.id.iv_backtitle);
		username = (TextView) findViewById(R.id.account_username);
		updatPswlayout = (RelativeLayout) findViewById(R.id.updatPswlayout);
		bindPhonelayout = (RelativeLayout) findViewById(R.id.BindPhonelayout);

		updatPswlayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(AccountSettingsActivity.this,
						UpdatePasswordActivity.class);
				startActivity(i);
			}
		});
		bindPhonelayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(AccountSettingsActivity.this,
						UpdatePhoneNumberActivity.class);
				startActivity(i);

			}
		});
		exit_but.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goExit();
			}
		});
		iv_backtitle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Back opens MyServiceActivity explicitly before finishing, rather than only
				// popping this screen.
				Intent intent = new Intent(AccountSettingsActivity.this,
						MyServiceActivity.class);
				startActivity(intent);
				finish();
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();

		// The empty default means "no number stored", which leads to the placeholder branch below.
		String number = SaveDataGlobal.getString("phoneNumber", "");
		bundNUmber = (TextView) findViewById(R.id.bundNUmber);

		if (StringUtil.isNotEmpty(number)) {
			// Masks 11-character numbers by keeping the first 3 and the last 4 characters (indices
			// 7 to 10). For example, 12345678901 becomes 123*****8901.
			if (number.length() == 11) {
				StringBuilder sb = new StringBuilder();
				sb.append(number.substring(0, 3));
				sb.append("*****");
				sb.append(number.substring(7, number.length()));
				bundNUmber.setText(sb + "");
				username.setText(sb + "");
			} else {

				// Numbers of any other length are shown unmasked in both fields.
				bundNUmber.setText(number);
				username.setText(number);

			}
		} else {
			// Only the bound-number field gets the placeholder; username keeps the text it already
			// has.
			bundNUmber.setText("未设置");
		}

	}

	/** 退出系统回调事件 */
	private DialogInterface.OnClickListener dialogButtonClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Only the two dialog buttons are handled; any other which value does nothing.
			switch (which) {

			case DialogInterface.BUTTON_POSITIVE:
				dialog.dismiss();
				// Confirming clears isFirst and the user cache before finishing, so the stored
				// login state is gone when this screen closes.
				SaveDataGlobal.putBoolean("isFirst", false);
				SaveDataGlobal.clearUserCache();
				finish();
				break;

			case DialogInterface.BUTTON_NEGATIVE:
				dialog.dismiss();
				break;
			}
		}
	};

	public void goExit() {
		// Both buttons share one listener, which tells them apart by the which argument.
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle(R.string.hint);
		builder.setMessage("你确定要退出当前账号吗？");
		builder.setPositiveButton(R.string.dialog_ok, dialogButtonClickListener);
		builder.setNegativeButton(R.string.dialog_cancel,
				dialogButtonClickListener);
		builder.create().show();
	}
	/**
	 * 注销
	 */
		private final DialogInterface.OnClickListener dlgLsn = new DialogInterface.OnClickListener() {
			// Clears the login keys to null, turns off autologin, empties the in-memory JSON
			// cache, deletes the per-user history file and resets hospital configs before closing.
			@Override
			public void onClick(DialogInterface dialog, int which) {
				SaveDataGlobal.putString("token", null);
				SaveDataGlobal.putString("lastSuccessIdCard", null);
				SaveDataGlobal.putString("username", null);
				SaveDataGlobal.putString("phoneNumber", null);
				SaveDataGlobal.putBoolean("autologin", false);

				SaveDataGlobal.putString("name", null);

				RamDataGrobal.clearJsonObj();
				// idcard is not among the cleared keys, so it can still be read to build the path.
				// If it is absent, the null default is concatenated as the text "null".
				String dstr = RamDataGrobal.getTmpDir() + SaveDataGlobal.getString("idcard", null) + File.separator + "histryOrder.dat";
				FileAction.deleteDir(dstr,true);
				RamDataGrobal.setJSONObject(dstr,null);
				RamDataGrobal.initHospitalConfigs(null);
				AccountSettingsActivity.this.finish();
			}
		};
}
