/*
 * Takes free-text feedback, shows how many characters remain out of 200, and posts non-blank text
 * to the server. A reply with code "0" clears the text box and shows messageOut if the reply has
 * one. The progress dialog shown before the request is dismissed by the reply listener, or by
 * cLsner if the user cancels. When the screen opens, the content box takes focus and the soft
 * keyboard is requested after a 100 ms delay.
 */
package com.zalroro.hrcloudsp.activity.personalcenter;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zalroro.hrcloudsp.activity.base.BaseActivity;
import com.zalroro.hrcloudsp.baoji.R;
import com.zalroro.hrcloudsp.common.AsyncTaskManager2;
import com.zalroro.hrcloudsp.common.AsyncTaskPost;
import com.zalroro.hrcloudsp.common.JsonUtil;
import com.zalroro.hrcloudsp.common.NetworkUtil;
import com.zalroro.hrcloudsp.common.ProcessDlgAction;
import com.zalroro.hrcloudsp.common.StringUtil;
import com.zalroro.hrcloudsp.data.SaveDataGlobal;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackActivity extends BaseActivity {

	/**
	 * Tag passed to startAsyncTask and checked as iCode in the reply listener.
	 */
	private static final int SENDDATE = 1;
	private Button feekback;
	private TextView tv_feed_back_tip = null;
	private EditText et_conent = null;
	private Button bt_feed_back = null;
	private ProcessDlgAction processObj = new ProcessDlgAction();
	protected AsyncTaskManager2 sockMngObj2 = new AsyncTaskManager2();

	private final AsyncTaskPost.onDataRecvListener2 oLsner2 = new AsyncTaskPost.onDataRecvListener2() {

		@Override
		public void onDataRecv(String paramJSON, int iCode) {
			JSONObject jsonObj = JsonUtil.convertJsonObj(paramJSON);
			if (iCode == SENDDATE) {
				// With any other code the typed text is kept, and only the progress dialog is
				// closed.
				if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
					et_conent.setText("");
					String messageout = JsonUtil.getStr(jsonObj, "messageOut");
					if (StringUtil.isNotEmpty(messageout)) {
						alertMyDialog(messageout);
					}
				}
			}
			processObj.dismissDialog();
		}
	};
	private ProcessDlgAction.onProcessDialogListener cLsner = new ProcessDlgAction.onProcessDialogListener() {

		@Override
		public void onCancelled() {
			sockMngObj2.cancelAsyncTask();
			processObj.dismissDialog();
		}
	};

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		initView();
		setTitle("意见反馈");
		// Starts at 200 remaining; afterTextChanged shows 200 minus the current length, so 35
		// typed characters show 165.
		tv_feed_back_tip.setText(getString(R.string.feed_back, 200));

		showInput();
		bt_feed_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The keyboard is hidden before validating, so it does not cover the alert or the
				// progress dialog.
				hideInput();
				String conent = et_conent.getText().toString();
				// Trimming only decides whether the text is blank: whitespace-only input is
				// refused, but the untrimmed text is what gets sent.
				if (conent != null && !"".equals(conent.trim())) {
					sendSaveFeedBack(conent);
				} else {
					alertMyDialog("反馈内容不能为空");
				}
			}
		});
		et_conent.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,

					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				tv_feed_back_tip.setText(getString(R.string.feed_back, 200 - s.length()));
			}
		});

	}

	private void sendSaveFeedBack(String conent) {
		if (!NetworkUtil.checkNetworkAvailable(this)) {
			showToast(getString(R.string.no_network));
		} else {
			JSONObject paramJSON = new JSONObject();
			try {
				paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", ""));
				// With null as the default, an unset psnId makes org.json's put leave the key out
				// of the request.
				paramJSON.put("psnId", SaveDataGlobal.getString("psnId", null));
				paramJSON.put("content", conent);

			} catch (JSONException e) {
			}

			// Shown before the task starts so cLsner can cancel it; the reply listener closes it.
			processObj.showDialog(FeedBackActivity.this, "正在提交反馈中...", cLsner);
			sockMngObj2.startAsyncTask("101401", paramJSON.toString(),
					SaveDataGlobal.getString("token", ""), oLsner2, SENDDATE);
		}

	}

	private void initView() {
		feekback = (Button) findViewById(R.id.feeekback);
		tv_feed_back_tip = (TextView) findViewById(R.id.tv_feed_back_tip);
		et_conent = (EditText) findViewById(R.id.et_conent);
		bt_feed_back = (Button) findViewById(R.id.bt_feed_back);
		feekback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FeedBackActivity.this.finish();

			}
		});

	}

	private DialogInterface.OnClickListener success = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			FeedBackActivity.this.finish();
		}
	};

	private void hideInput() {
		// With no focused view the keyboard is left as it is.
		View vw = FeedBackActivity.this.getCurrentFocus();
		if (vw != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(vw.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	// 打开软键盘
	private void showInput() {
		et_conent.setFocusable(true);
		et_conent.setFocusableInTouchMode(true);
		et_conent.requestFocus();
		// The keyboard is requested 100 ms after focus, on the Timer's own thread.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) et_conent.getContext()
						.getSystemService(INPUT_METHOD_SERVICE);
				if (inputManager != null) {
					inputManager.showSoftInput(et_conent, 0);
				}
			}
		}, 100);
	}

}
