/*
 * Lets a signed-in user change their password. The title-bar save button reads three fields and
 * validatePassword checks them in a fixed order. A valid set is sent as JSON through sockMngObj
 * while processObj shows a progress dialog, and cancelling that dialog cancels the task through
 * cLsner. The reply arrives in oLsner, tagged with UPDATE_PASSWORD. On success the stored psnId is
 * cleared and the user is sent to LoginActivity; on failure the server's messageOut is shown.
 */
package com.zalroro.hrcloudsp.activity.personalcenter;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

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
import com.zalroro.hrcloudsp.data.SaveDataGlobal;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 修改密码
 */




public class UpdatePasswordActivity extends BaseActivity {




    /**
     * Save button in the title bar; its click listener drives the whole submit flow.
     */
    private TextView txt_submit;
    private EditText et_curpassword = null,et_newpassword = null,et_newpassword2=null;
    /**
     * Request code passed to startAsyncTask and echoed back to oLsner, which acts only on replies
     * carrying this code.
     */
    private final static int UPDATE_PASSWORD = 0x01;
    //网络利用变量
    private final ProcessDlgAction processObj = new ProcessDlgAction();
    protected AsyncTaskManager2 sockMngObj = new AsyncTaskManager2();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android refuses window features once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.update_password);
        // Called after setContentView so the title views already exist in the layout.
        setTitle("修改密码");
        txt_submit = (TextView) findViewById(R.id.txt_submit);
        setViewVisiableBySynchronization(txt_submit);
        txt_submit.setText("保存");

        et_curpassword = (EditText) findViewById(R.id.et_curpassword);
        et_newpassword = (EditText) findViewById(R.id.et_newpassword);
        et_newpassword2 = (EditText) findViewById(R.id.et_newpassword2);
        // Only installs the click listener; nothing is sent until the button is pressed.
        updatePassword();
    }

    private void updatePassword() {
        txt_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String etCurpassword, etNewpassword,etNewpassword2;
                // Values are trimmed here, so validatePassword and the request both see the input
                // without surrounding spaces.
                etCurpassword = et_curpassword.getText().toString().trim();
                etNewpassword = et_newpassword.getText().toString().trim();
                etNewpassword2 = et_newpassword2.getText().toString().trim();
                boolean validateBol = validatePassword(etCurpassword,
                        etNewpassword, etNewpassword2);
                if (validateBol) {
                    // Validation dialogs come first; the network check only runs for input that
                    // passed every rule.
                    if (!NetworkUtil.checkNetworkAvailable(UpdatePasswordActivity.this)) {
                        showToast(getString(R.string.no_network));
                    } else if (!TextUtils.isEmpty(etCurpassword) &&!TextUtils.isEmpty(etNewpassword) && !TextUtils.isEmpty(etNewpassword)){
                        JSONObject paramJSON = new JSONObject();

                        try {
                            paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", null));
                            // Both passwords are passed through MD5.getMD5 twice before sending;
                            // the confirmation field is never sent.
                            paramJSON.put("oldPassword", MD5.getMD5(MD5.getMD5(etCurpassword)));
                            paramJSON.put("newPassword", MD5.getMD5(MD5.getMD5(etNewpassword)));
                            paramJSON.put("psnId", SaveDataGlobal.getString("psnId", null));
                            // The dialog is shown before the task starts, so cLsner can cancel the
                            // task if the user dismisses it.
                            processObj.showDialog(UpdatePasswordActivity.this, "正在提交中...", cLsner);
                            sockMngObj.startAsyncTask("100212", paramJSON.toString(),
                                    SaveDataGlobal.getString("token", null), oLsner, UPDATE_PASSWORD);
                        } catch (JSONException e) {
                            // The dialog and request calls sit after the puts, so on this path
                            // neither is started and the error is only logged.
                            LogUtil.v("修改密码出错"+e.getMessage());
                        }
                    }

                }
            }
        });

    }

    private final DialogInterface.OnClickListener success = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            finish();
        }
    };

    private final ProcessDlgAction.onProcessDialogListener cLsner = new ProcessDlgAction.onProcessDialogListener() {

        @Override
        public void onCancelled() {
            sockMngObj.cancelAsyncTask();
            processObj.dismissDialog();
        }
    };

    private final AsyncTaskPost.onDataRecvListener2 oLsner = new AsyncTaskPost.onDataRecvListener2() {


        @Override
        public void onDataRecv(String jsonStr, final int iCode) {
            if (iCode == UPDATE_PASSWORD){
                processObj.dismissDialog();
                JSONObject jsonObj = JsonUtil.convertJsonObj(jsonStr);
                String message = JsonUtil.getStr(jsonObj, "messageOut");
                // A reply that does not parse gives a null object: the dialog is closed and
                // nothing else is shown.
                if (jsonObj != null) {
                    if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
                        alertMyDialog("修改密码成功");
                        // Clearing psnId and opening LoginActivity makes the user sign in again
                        // with the new password.
                        SaveDataGlobal.putString("psnId", null);
                        Intent i = new Intent(UpdatePasswordActivity.this,LoginActivity.class);
                        startActivity(i);
                        finish();
                    }else {
                        if (!TextUtils.isEmpty(message)){
                            alertMyDialog(message);
                        }
                    }
                }
            }
        }
    };


    /**
     * Checks the rules in order, shows the first one broken and returns true only when all pass.
     * For example, new passwords "abc12" and "abc12" stop at the length rule because 5 is below 6,
     * so equality and character rules are never reached.
     */
    private boolean validatePassword(String curpassword, String newpassword, final String newpassword2) {
        boolean flag = false;
        if (curpassword == null || "".equals(curpassword.trim())) {
            alertMyDialog("当前密码不能为空");
        } else if (newpassword == null || "".equals(newpassword.trim())) {
            alertMyDialog("新密码不能为空");
        } else if (newpassword2 == null || "".equals(newpassword2.trim())) {
            alertMyDialog("确认密码不能为空");
        } else if (newpassword.trim().length() < 6 || newpassword.trim().length() > 16
                || newpassword2.trim().length() < 6 || newpassword2.trim().length() > 16) {
            alertMyDialog("密码应在6到16位字符之间");
        } else if (!newpassword.equals(newpassword2)) {
            alertMyDialog("两次新密码输入不一致");
        } else if (MatcherUtil.checkChs(curpassword.trim())
                || MatcherUtil.checkChs(newpassword.trim())
                || MatcherUtil.checkChs(newpassword2.trim())) {
            alertMyDialog("密码不能有汉字");
        } else if (!MatcherUtil.validatePassword(newpassword.trim())
                || !MatcherUtil.validatePassword(newpassword2.trim())) {
            alertMyDialog("密码必须由数字或字母组合");
        } else {
            flag = true;
        }
        return flag;
    }
}
