/*
 * Lets the signed-in user bind a new mobile number by entering their login password, the new
 * number and an SMS code. Tapping the code area validates the inputs, starts a 60-second countdown
 * and posts request 100220. The submit button checks the password against the stored hash and
 * posts request 100221. Both requests run through sockMngObj and report back to the shared
 * listener oLsner, which branches on the request code, updates the screen and then dismisses the
 * progress dialog. The countdown runs on a java.util.Timer whose Task only posts messages, so the
 * main-thread Handler is what changes the views and the shared count.
 */
package com.zalroro.hrcloudsp.activity.personalcenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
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

public class UpdatePhoneNumberActivity extends BaseActivity {

    /**
     * Request codes passed with each async call; oLsner compares the returned iCode against these
     * to decide which response it is handling.
     */
    private static final int CHANGE_PHONE = 0X01;
    private static final int GET_CAPTCHA = 0X02;
    private static final int CHECK_VERIFY = 0X03;

    private EditText et_number;
    private EditText et_captcha;
    private TextView tv_captcha;
    private Button btn_sub;
    private String phonenumber;
    /**
     * Holds the captcha text as typed, not a hash; changePhone hashes it twice before sending.
     */
    private String captchaMd5;
    private LinearLayout get_captcha_lay;
    private EditText et_password;

    //网络利用变量
    private final ProcessDlgAction processObj = new ProcessDlgAction();
    protected AsyncTaskManager2 sockMngObj = new AsyncTaskManager2();


    @Override
    public void setTitle(String title) {

        // The title bar fields are inherited from BaseActivity, so they are looked up here once
        // the layout is set; onCreate must call setContentView before setTitle or these lookups
        // find nothing.
        tv_titlebar = (TextView) findViewById(R.id.tv_titlebar);
        iv_backtitle = (Button) findViewById(R.id.iv_backtitle);
        btn_more = (Button) findViewById(R.id.btn_more);
        tv_titlebar.setText(title);
        iv_backtitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // This screen has no extra action, so the right-hand title button is hidden.
        btn_more.setVisibility(View.GONE);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_number_layout);
        setTitle("手机绑定");
        initView();
    }

    private void initView() {
        et_password = (EditText) findViewById(R.id.et_password);

        et_number = (EditText) findViewById(R.id.et_number);
        et_captcha = (EditText) findViewById(R.id.et_captcha);
        tv_captcha = (TextView) findViewById(R.id.tv_captcha);
        get_captcha_lay = (LinearLayout) findViewById(R.id.get_captcha);
        btn_sub = (Button) findViewById(R.id.btn_sub);
        // Raises the soft keyboard shortly after the views are bound; see showInput.
        showInput();

        et_number.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The loop body runs at most once because every path ends in break, so this acts
                // as an if on hasFocus.
                while (hasFocus) {
                    if (TextUtils.isEmpty(et_password.getText().toString())) {
                        alertMyDialog("请先输入登录密码");
                    }
                    break;
                }
            }
        });
        et_captcha.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                while (hasFocus) {
                    // Checks run in page order: password first, then number. Only the first
                    // missing field triggers a dialog.
                    if (TextUtils.isEmpty(et_password.getText().toString())) {
                        alertMyDialog("请先输入登录密码");
                        break;
                    }else if (TextUtils.isEmpty(et_number.getText().toString())) {
                        alertMyDialog("手机号码不能为空");
                        break;
                    }
                    break;
                }
            }
        });
        get_captcha_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String number = et_number.getText().toString().trim();
                // If no number was ever stored, this is null, number.equals(null) is false, and
                // the duplicate check passes.
                String myNumber = SaveDataGlobal.getString("phoneNumber", null);
                if (TextUtils.isEmpty(et_password.getText().toString())) {
                    alertMyDialog("请先输入登录密码");
                }else if (TextUtils.isEmpty(number)) {
                    alertMyDialog("手机号不能为空");
                }else if(number.equals(myNumber)){
                    alertMyDialog("绑定的手机号码不能和当前的手机号码一致！");
                }else if (MatcherUtil.validatePhone(et_number.getText().toString().trim())) {
                    getCaptcha2();
                } else {
                    alertMyDialog("您输入的不是有效的手机号");
                }
            }
        });
        btn_sub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String password = et_password.getText().toString().trim();
                // Stored in fields because changePhone and the CHANGE_PHONE success branch read
                // them later, after the response arrives.
                phonenumber = et_number.getText().toString();
                captchaMd5 = et_captcha.getText().toString();
                boolean validate = validateInput(phonenumber, captchaMd5, password);
                if (validate) {
                    changePhone();
                }
            }

            private boolean validateInput(String phonenumber, String captcha, String password) {
                boolean flag = false;
                if (TextUtils.isEmpty(password)) {
                    alertMyDialog("密码不能为空");
                }else if(!MD5.getMD5(MD5.getMD5(password)).equals(SaveDataGlobal.getString("password", ""))) {
                    alertMyDialog("密码错误");
                }else if (phonenumber == null || "".equals(phonenumber.trim())) {
                    alertMyDialog("手机号码不能为空");
                } else if (!MatcherUtil.validatePhone(phonenumber)) {
                    alertMyDialog("您输入的不是有效的手机号");
                } else if (captcha == null || "".equals(captcha.trim())) {
                    alertMyDialog("验证码不能为空");
                } else {
                    flag = true;
                }
                return flag;
            }
        });
    }

    /**
     * Single callback for every request on this screen. jsonStr is parsed once, and a success is
     * recognised only when the "code" field is the string "0".
     */
    private final AsyncTaskPost.onDataRecvListener2 oLsner = new AsyncTaskPost.onDataRecvListener2() {

        @Override
        public void onDataRecv(String jsonStr, final int iCode) {
            final JSONObject jsonObj = JsonUtil.convertJsonObj(jsonStr);
            JSONObject data;
            System.err.println(String.valueOf(jsonObj));
            if (iCode == GET_CAPTCHA) {
                if (jsonObj != null) {
                    // The success dialog needs both code "0" and a non-null "data" object; code
                    // "0" without data shows nothing.
                    if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
                        data = JsonUtil.getJsonObj(jsonObj, "data");
                        if (data != null) {
                            alertMyDialog("验证码获取成功！");
                        }
                    } else {
                        // A refused request stops the countdown early and re-enables the button.
                        // count keeps its current value, so the next startTimer resumes from it
                        // instead of from 60.
                        timer.cancel();
                        get_captcha_lay.setEnabled(true);
                        tv_captcha.setText("重新发送");
                        alertMyDialog("该手机已经注册了，不能被绑定");
                    }
                }
            }else if(iCode ==CHECK_VERIFY){
                if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
                    changePhone();
                }else{
                    // On failure the server text in "messageOut" is shown only when it is
                    // non-empty; otherwise the user sees no message.
                    String message = JsonUtil.getStr(jsonObj, "messageOut");
                    if (StringUtil.isNotEmpty(message)) {
                        alertMyDialog(message);
                    }
                }
            } else if (iCode == CHANGE_PHONE) {

                if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {

                    // The new number is saved locally before finishing, so the duplicate check in
                    // the captcha click sees it next time.
                    SaveDataGlobal.putString("phoneNumber", phonenumber);
                    finish();
                } else {
                    String message = JsonUtil.getStr(jsonObj, "messageOut");
                    if (StringUtil.isNotEmpty(message)) {
                        alertMyDialog(message);
                    }
                }
            }
            processObj.dismissDialog();
        }
    };

    /**
     * If the user cancels the progress dialog, the running request is cancelled too, so oLsner
     * should not act on a late response.
     */
    private final ProcessDlgAction.onProcessDialogListener cLsner = new ProcessDlgAction.onProcessDialogListener() {

        @Override
        public void onCancelled() {
            sockMngObj.cancelAsyncTask();
            processObj.dismissDialog();
        }
    };
    private Timer timer;

    /**
     * Runs on the Timer's background thread, so it only posts message 1 and leaves every view
     * change to handler on the main thread.
     */
    class Task extends TimerTask {

        @Override
        public void run() {
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
        }
    }

    Task task;

    /**
     * Cancels any earlier Task before scheduling a fresh one at once and then every 1000 ms. It
     * does nothing when timer is null, so startTimer creates timer first.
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

    /**
     * Seconds left in the countdown. Only handler lowers it, and only startTimer puts it back to
     * 60, when it has reached 0.
     */
    int count = 60;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each message 1, whether from Task or sent directly by startTimer, lowers count by
            // one. At 0 it stops the Timer and offers a resend; otherwise it shows the seconds and
            // keeps the button disabled.
            switch (msg.what) {
                case 1:
                    count--;
                    if (count == 0) {
                        timer.cancel();
                        get_captcha_lay.setEnabled(true);
                        tv_captcha.setText("重新发送");
                    } else {
                        tv_captcha.setText("(" + count + "秒)");
                        get_captcha_lay.setEnabled(false);
                    }
                    break;
            }
        }
    };

    private void startTimer() {
        // A daemon Timer is made on every call, so its thread does not keep the process alive.
        // cancel() in handler or oLsner stops only the timer in use at that moment.
        timer = new Timer(true);
        // A non-zero count, either the initial 60 or a value left by an early cancel, continues
        // with an immediate tick. A count of 0 from a finished run is reset to 60 and waits for
        // the first Task tick.
        if (count != 0) {
            lockTask();
            Message msg = new Message();
            msg.what = 1;
            handler.sendMessage(msg);
        } else {
            count = 60;
            lockTask();
        }
    }

    private void showInput() {
        // A local Timer that is separate from the countdown timer field; it fires once after 100
        // ms so the views are attached before the keyboard is requested.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) et_number.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputManager != null) {
                    inputManager.showSoftInput(et_number, 0);
                }
                InputMethodManager inputManager2 = (InputMethodManager) et_captcha.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputManager2 != null) {
                    inputManager2.showSoftInput(et_captcha, 0);
                }
            }
        }, 100);
    }

    private void getCaptcha2() {
        // Without a network the countdown is not started, so the button stays usable.
        if (!NetworkUtil.checkNetworkAvailable(this)) {
            alertMyDialog(getString(R.string.no_network));
        } else {
            // The countdown starts before the request is sent; if the server refuses the number,
            // oLsner stops it again.
            startTimer();
            JSONObject paramJSON = new JSONObject();
            try {
                paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", ""));
                paramJSON.put("phone", et_number.getText().toString().trim());
                paramJSON.put("psnId", SaveDataGlobal.getString("psnId",""));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            processObj.showDialog(this, "获取验证码中...", cLsner);
            // The stored token goes with the request, and GET_CAPTCHA marks the reply for oLsner.
            // A missing token is passed as null.
            sockMngObj.startAsyncTask("100220", paramJSON.toString(),
                    SaveDataGlobal.getString("token", null), oLsner, GET_CAPTCHA);
        }
    }

    /**
     * Called from the submit button after validateInput passes, and from the CHECK_VERIFY branch
     * of oLsner. It sends the saved password hash, not the typed password, and a double MD5 of the
     * captcha text.
     */
    public void changePhone() {
        JSONObject paramJSON = new JSONObject();
        try {
            paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", ""));
            paramJSON.put("phone", et_number.getText().toString().trim());
            paramJSON.put("password", SaveDataGlobal.getString("password", null));
            paramJSON.put("verifyCode", MD5.getMD5(MD5.getMD5(captchaMd5)));
            paramJSON.put("psnId", SaveDataGlobal.getString("psnId",""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        processObj.showDialog(this, "提交中...", cLsner);
        // Tagged CHANGE_PHONE so that oLsner saves phonenumber and finishes the screen when the
        // reply has code "0".
        sockMngObj.startAsyncTask("100221", paramJSON.toString(),
                SaveDataGlobal.getString("token", null), oLsner, CHANGE_PHONE);
    }
}
