/*
 * Loads the signed-in person's profile, shows name, ID card number, sex and birth date for
 * editing, and posts the changes back. getInfo and registerAcount each start a request through
 * sockMngObj with a numeric tag, and the one receiver oLsner branches on that tag to fill the
 * form, cache values in SaveDataGlobal or navigate away. The field tv_sex is shared state: the
 * radio listener, SearchWatcher and the profile response all set it, and the save check compares
 * it with the ID card. The field fromWhere, read in onResume, decides whether leaving goes to the
 * order confirmation screen or to a default screen.
 */
package com.zalroro.hrcloudsp.activity.personalcenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zalroro.hrcloudsp.activity.base.BaseActivity;
import com.zalroro.hrcloudsp.activity.medicalwisdom.ConfirmMyOrderActivity;
import com.zalroro.hrcloudsp.application.RCApplication;
import com.zalroro.hrcloudsp.baoji.R;
import com.zalroro.hrcloudsp.common.AsyncTaskManager2;
import com.zalroro.hrcloudsp.common.AsyncTaskPost;
import com.zalroro.hrcloudsp.common.IdentityCard;
import com.zalroro.hrcloudsp.common.JsonUtil;
import com.zalroro.hrcloudsp.common.LogUtil;
import com.zalroro.hrcloudsp.common.MatcherUtil;
import com.zalroro.hrcloudsp.common.NetworkUtil;
import com.zalroro.hrcloudsp.common.ProcessDlgAction;
import com.zalroro.hrcloudsp.common.StringUtil;
import com.zalroro.hrcloudsp.data.SaveDataGlobal;
import com.zalroro.hrcloudsp.view.DateTimeSelectorDialogBuilder;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonalInformationMaintenanceActivity extends BaseActivity
        implements View.OnClickListener, DateTimeSelectorDialogBuilder.OnSaveListener {

    /**
     * Tags passed as the last argument of startAsyncTask and returned as iCode to oLsner; getInfo
     * passes the literal 1, which equals USER_INFO.
     */
    private static final int USER_INFO = 1;
    private static final int INFO_EDIT = 2;
    private final ProcessDlgAction processObj = new ProcessDlgAction();
    protected AsyncTaskManager2 sockMngObj = new AsyncTaskManager2();
    private EditText tv_truename;
    private TextView tv_birthday;
    private EditText tv_idcard;
    private RadioGroup radioGroup;
    private RadioButton radio1;
    private RadioButton radio2;
    /**
     * Holds the codes that IdentityCard.getSex results are compared against, so any value other
     * than "1" or "2" would fail the save check.
     */
    private String tv_sex="1";/*1是男2是女*/
    private Button iv_backtitle;
    private TextView txt_submit;
    /**
     * Taken from the launching Intent's "fromWhere" extra in each onResume; any non-empty value
     * sends back, hardware back and a successful save to ConfirmMyOrderActivity.
     */
    private String fromWhere;


    /**
     * When the user cancels the progress dialog, the pending request is cancelled and the dialog
     * closed.
     */
    private final ProcessDlgAction.onProcessDialogListener cLsner =
            new ProcessDlgAction.onProcessDialogListener() {

                @Override
                public void onCancelled() {
                    sockMngObj.cancelAsyncTask();
                    processObj.dismissDialog();
                }
            };
    /**
     * Single receiver for both requests; iCode selects the branch, and jsonStr is parsed once up
     * front.
     */
    private final AsyncTaskPost.onDataRecvListener2 oLsner = new AsyncTaskPost.onDataRecvListener2() {

        @Override
        public void onDataRecv(String jsonStr, int iCode) {
            JSONObject jsonObj = JsonUtil.convertJsonObj(jsonStr);
            if (iCode == USER_INFO) {
                if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
                    JSONObject data = JsonUtil.getJsonObj(jsonObj, "data");
                    if (data != null) {
                        String truename = JsonUtil.getStr(data, "name");
                        String card = JsonUtil.getStr(data, "idCard");
                        String mobile = JsonUtil.getStr(data, "mobile");
                        String picture = JsonUtil.getStr(data, "picture");
                        String userAuthFlag = JsonUtil.getStr(data, "userAuthFlag");
                        // Birth date and sex come from the ID number rather than from response
                        // fields; any sex code other than "2" checks the male radio.
                        String bir = IdentityCard.getBirthDate(card);
                        String sex = IdentityCard.getSex(card);
                        if (sex.equals("2")) {
                            tv_sex = "2";
                            radio2.setChecked(true);
                        } else {
                            tv_sex = "1";
                            radio1.setChecked(true);
                        }
                        if (StringUtil.isNotEmpty(truename)) {
                            tv_truename.setText(truename);
                        }
                        if (StringUtil.isNotEmpty(card)) {
                            tv_idcard.setText(card);
                        }
                        if (StringUtil.isNotEmpty(bir)) {
                            tv_birthday.setText(bir);
                        }
                        // These cached values are reused later, e.g. registerAcount sends the
                        // cached "phoneNumber"; they are stored even when empty.
                        SaveDataGlobal.putString("idcard", card);
                        SaveDataGlobal.putString("phoneNumber", mobile);
                        SaveDataGlobal.putString("name", truename);
                        SaveDataGlobal.putString("picture", picture);
                        SaveDataGlobal.putString("userAuthFlag", userAuthFlag);

                        // Only the first entry of cardList is cached; an absent or empty array
                        // leaves the stored card keys unchanged.
                        JSONArray cardArray = JsonUtil.convertJsonArry(data, "cardList");
                        if (cardArray != null && cardArray.length() > 0) {
                            int len = cardArray.length();
                            if (len > 0) {
                                try {
                                    JSONObject obj = cardArray.getJSONObject(0);
                                    SaveDataGlobal.putString("cardId", JsonUtil.getStr(obj, "id"));
                                    SaveDataGlobal.putString("cardName", JsonUtil.getStr(obj, "cardTypeName"));
                                    SaveDataGlobal.putString("cardNumber", JsonUtil.getStr(obj, "cardNumber"));
                                    SaveDataGlobal.putString("cardType", JsonUtil.getStr(obj, "cardType"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                } else {
                    alertMyDialog(JsonUtil.getStr(jsonObj, "messageOut"));
                }
            } else if (iCode == INFO_EDIT && jsonObj != null) {
                if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
                    JSONObject data = JsonUtil.getJsonObj(jsonObj, "data");
                    if (data != null) {
                        JSONObject datas = JsonUtil.getJsonObj(jsonObj, "data");
                        String truename = JsonUtil.getStr(datas, "name");
                        String card = JsonUtil.getStr(datas, "idCard");
                        String mobile = JsonUtil.getStr(datas, "phone");
                        SaveDataGlobal.putString("idcard", card);
                        SaveDataGlobal.putString("phoneNumber", mobile);
                        SaveDataGlobal.putString("name", truename);
                        // After a successful save the destination is the order confirmation when
                        // fromWhere is set, otherwise MyServiceActivity, not the UserInfoActivity
                        // used by goBack.
                        Intent itent = new Intent();
                        if (StringUtil.isNotEmpty(fromWhere)) {
                            itent.setClass(PersonalInformationMaintenanceActivity.this, ConfirmMyOrderActivity.class);
                        } else {
                            itent.setClass(PersonalInformationMaintenanceActivity.this, MyServiceActivity.class);
                        }
                        startActivity(itent);
                        finish();
                    }
                } else {
                    alertMyDialog(JsonUtil.getStr(jsonObj, "messageOut"));
                }
            }
            // Runs for every reply, including error codes and tags that match neither branch, so
            // the dialog never stays open after a response.
            processObj.dismissDialog();
        }
    };
    private DateTimeSelectorDialogBuilder dialogBuilder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_personal_information_maintenance);
        tv_truename = (EditText) findViewById(R.id.tv_truename);
        tv_birthday = (TextView) findViewById(R.id.tv_birthday);
        tv_birthday.setOnClickListener(this);
        tv_idcard = (EditText) findViewById(R.id.tv_idcard);
        txt_submit = (TextView) findViewById(R.id.txt_submit);
        setViewVisiableBySynchronization(txt_submit);
        txt_submit.setText("保存");
        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        radio1 = (RadioButton) findViewById(R.id.radioMale);
        radio2 = (RadioButton) findViewById(R.id.radioFemale);
        iv_backtitle = (Button) findViewById(R.id.iv_backtitle);
        iv_backtitle.setOnClickListener(this);
        setViewVisiableBySynchronization(txt_submit);
        // Registered before getInfo, so the setText on tv_idcard in the profile reply also fires
        // SearchWatcher and re-derives birthday and sex.
        tv_idcard.addTextChangedListener(new SearchWatcher());
        getInfo();
        // Any checked id other than radioMale maps to "2".
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.radioMale) {
                    tv_sex = "1";
                } else {
                    tv_sex = "2";
                }
            }
        });
        txt_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the soft keyboard of whichever view has focus before the inputs are read.
                View vw = getCurrentFocus();
                if (vw != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(vw.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                String eusername = tv_truename.getText().toString();
                String card = tv_idcard.getText().toString();
                String birthday = tv_birthday.getText().toString();
                boolean validate = validateInput(eusername, card, tv_sex, birthday);
                if (validate) {
                    registerAcount(eusername, tv_sex, card, birthday);
                }


            }

            /**
             * 对注册信息输入框输入内容进行校验，输入信息不合法则提示用户
             */
            private boolean validateInput(String eusername, String card, String sex, String birthday) {
                // Checks run in order and stop at the first failure, which shows one dialog and
                // leaves result false; an empty name is reported before any ID card check.
                boolean result = false;
                if (eusername == null || "".equals(eusername.trim())) {
                    alertMyDialog("姓名不能为空");
                } else if (eusername.length() > 32) {
                    alertMyDialog("姓名长度过长！");
                } else if (card == null || "".equals(card.trim())) {
                    alertMyDialog("身份证号码不能为空");
                } else if (!MatcherUtil.validateIdentityCard(card)) {
                    alertMyDialog("您输入的不是有效的身份证号");
                } else {
                    // Sex and birth date must equal the values derived from the card. On a
                    // mismatch the form is corrected, so a second press can pass: if the card
                    // gives "2" while tv_sex is "1", the dialog shows, radio2 is checked and the
                    // radio listener sets tv_sex to "2".
                    String sexx = IdentityCard.getSex(card);
                    if (sex == null || "".equals(sex.trim())) {
                        alertMyDialog("性别不能为空");
                    } else if (!sex.equals(sexx)) {
                        alertMyDialog("你填写的性别信息与身份证不符");
                        if (sexx.equals("1")) {
                            radio1.setChecked(true);
                        } else {
                            radio2.setChecked(true);
                        }
                    } else {
                        // Comparison is exact string equality, so a date entered through the
                        // picker must match the format IdentityCard.getBirthDate returns.
                        String bir = IdentityCard.getBirthDate(card.trim());
                        if (birthday == null || "".equals(birthday.trim())) {
                            alertMyDialog("出生日期不能为空");
                        } else if (!birthday.equals(bir)) {
                            alertMyDialog("你填写的出生日期信息与身份证不符");
                            tv_birthday.setText(bir);
                        } else {
                            result = true;
                        }
                    }
                }
                return result;
            }
        });
        setTitle("个人信息维护");
        // Asks for the keyboard on the ID card field after a short delay.
        showInput();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read on every resume, so a new launching Intent's extra takes effect before the next
        // navigation.
        fromWhere = getIntent().getStringExtra("fromWhere");
    }

    /**
     * Without a network only a toast is shown and no request starts. The stored sysCode defaults
     * to null, and JSONObject.put with a null value leaves the key out of the body.
     */
    public void getInfo() {
        if (!NetworkUtil.checkNetworkAvailable(this)) {
            showToast(getString(R.string.no_network));
        } else {
            JSONObject paramJSON = new JSONObject();
            try {
                paramJSON.put("psnId", SaveDataGlobal.getString("psnId", ""));
                paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", null));
                processObj.showDialog(PersonalInformationMaintenanceActivity.this, "信息查询...", cLsner);
                // The token is sent alongside the body; tag 1 routes the reply to the USER_INFO
                // branch.
                sockMngObj.startAsyncTask("100203", paramJSON.toString(), SaveDataGlobal.getString("token", ""), oLsner, 1);
            } catch (JSONException e) {
                alertMyDialog("信息查询失败");
                LogUtil.v("信息查询失败" + e.getMessage());
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_backtitle:
                goBack();
                break;
            case R.id.tv_birthday:
                // The current field text is stored in the static RCApplication.times before the
                // picker opens; the builder is created once and reused on later taps.
                RCApplication.times = tv_birthday.getText().toString();
                if (dialogBuilder == null) {
                    dialogBuilder = DateTimeSelectorDialogBuilder
                            .getInstance_2(PersonalInformationMaintenanceActivity.this);
                    dialogBuilder.setOnSaveListener(this);
                }
                dialogBuilder.show();
                break;
        }
    }

    @Override
    public void onSaveSelectedDate(String selectedDate) {
        // The picked date replaces the field text and is only checked against the card on save.
        tv_birthday.setText(selectedDate);
    }

    /**
     * Same routing as the hardware back key, but it does not cancel a pending request first.
     */
    public void goBack() {
        Intent itent = new Intent();
        if (StringUtil.isNotEmpty(fromWhere)) {
            itent.setClass(PersonalInformationMaintenanceActivity.this, ConfirmMyOrderActivity.class);
        } else {
            itent.setClass(PersonalInformationMaintenanceActivity.this, UserInfoActivity.class);
        }
        startActivity(itent);
        finish();
    }

    /**
     * 延迟弹出软键盘
     */
    private void showInput() {
        // Each call creates a Timer whose task runs on its own thread after 100 ms and requests
        // the soft keyboard for tv_idcard.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) tv_idcard.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputManager != null) {
                    inputManager.showSoftInput(tv_idcard, 0);
                }
            }
        }, 100);
    }

    /**
     * 注册 http请求
     *
     * @param eusername 姓名
     * @param sex       性别
     * @param card      身份证号码
     * @param birthday  出生日期
     */
    private void registerAcount(String eusername, String sex, String card, String birthday) {
        // Without a network a dialog is shown instead. The body holds the trimmed name and card,
        // cached phone, password, psnId and sysCode, and a fixed userType of "1"; the sex and
        // birthday checked in validateInput are not placed in it.
        if (!NetworkUtil.checkNetworkAvailable(PersonalInformationMaintenanceActivity.this)) {
            alertMyDialog(getString(R.string.no_network));
        } else {
            JSONObject paramJSON = new JSONObject();
            try {
                paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", ""));
                paramJSON.put("phone", SaveDataGlobal.getString("phoneNumber", ""));
                paramJSON.put("name", eusername.trim());
                paramJSON.put("password", SaveDataGlobal.getString("password", ""));
                paramJSON.put("idCard", card.trim());
                paramJSON.put("userType", "1");
                paramJSON.put("psnId", SaveDataGlobal.getString("psnId", ""));
                processObj.showDialog(PersonalInformationMaintenanceActivity.this, "正在修改中...", cLsner);
                // INFO_EDIT routes the reply to the branch that caches the saved values and
                // navigates.
                sockMngObj.startAsyncTask("100204", paramJSON.toString(), SaveDataGlobal.getString("token", ""), oLsner, INFO_EDIT);
            } catch (JSONException e) {
                alertMyDialog("信息查询失败！");
                LogUtil.v("修改失败" + e.getMessage());
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press is handled, ignoring auto-repeat events; it cancels the pending
        // request, opens the same destination as goBack and finishes.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {// 重写返回键事件，跳回来源页面
            sockMngObj.cancelAsyncTask();
            Intent itent = new Intent();
            if (StringUtil.isNotEmpty(fromWhere)) {
                itent.setClass(PersonalInformationMaintenanceActivity.this, ConfirmMyOrderActivity.class);
            } else {
                itent.setClass(PersonalInformationMaintenanceActivity.this, UserInfoActivity.class);
            }
            startActivity(itent);
            finish();
            return false;
        }
        // Every other key keeps the default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 输入监听
     */
    class SearchWatcher implements TextWatcher {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        /**
         * Works on the trimmed text after each edit. At 18 characters the birth date is filled; at
         * 18 or 16 characters the sex radio is set, which also updates tv_sex through the radio
         * listener. Typing the 17th character changes nothing, and the 18th fills both.
         */
        public void afterTextChanged(Editable s) {
            String text = s.toString();
            if (StringUtil.isNotEmpty(text)) {
                text = text.trim();
                if (text.length() == 18) {
                    tv_birthday.setText(IdentityCard.getBirthDate(text));
                }
                if (text.length() == 18 || text.length() == 16) {
                    if (IdentityCard.getSex(text).equals("2")) {
                        radio2.setChecked(true);
                    } else {
                        radio1.setChecked(true);
                    }
                }
            }
        }
    }
}
