/*
 * Shows hospital queue-calling status in two tabs: each department's current call number, and the
 * signed-in user's own queue tickets. Tab clicks reset the tabs' visibility and colors, clear the
 * backing list, and start async requests through sockMngObj2. Every reply comes back to oLsner2,
 * which branches on the request code and appends parsed rows to allList or myList, which the two
 * adapters read directly. The all-queues load is a chain: a successful normal-type reply triggers
 * the special-type request, and the special reply then decides the empty state. The personal query
 * needs a token in SaveDataGlobal; without one, login is started and its result re-runs the query.
 */
package com.zalroro.hrcloudsp.activity.medicalwisdom;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalroro.hrcloudsp.activity.base.BaseActivity;
import com.zalroro.hrcloudsp.activity.personalcenter.LoginActivity;
import com.zalroro.hrcloudsp.adapter.AllCallAdapter;
import com.zalroro.hrcloudsp.adapter.MyCallAdapter;
import com.zalroro.hrcloudsp.baoji.R;
import com.zalroro.hrcloudsp.common.AsyncTaskManager2;
import com.zalroro.hrcloudsp.common.AsyncTaskPost;
import com.zalroro.hrcloudsp.common.JsonUtil;
import com.zalroro.hrcloudsp.common.NetworkUtil;
import com.zalroro.hrcloudsp.common.ProcessDlgAction;
import com.zalroro.hrcloudsp.common.StringAction;
import com.zalroro.hrcloudsp.data.AllCallNum;
import com.zalroro.hrcloudsp.data.MyCallNum;
import com.zalroro.hrcloudsp.data.SaveDataGlobal;
import com.zalroro.hrcloudsp.view.MyListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *     智慧医疗——排队叫号页面
 */
public class QueueNumberActivity extends BaseActivity {

    /**
     * Request codes passed to startAsyncTask and echoed back as iCode to oLsner2, which uses them
     * to pick the parsing branch.
     */
    private static final int GET_NORMAL_NUMBER = 1;
    private static final int GET_SPECIAL_NUMBER = 2;
    private static final int GET_MYNUM = 3;
    private static final int GET_ALL_NUMBER =4;
    /**
     * Progress dialog shown by queryUserNumber; oLsner2 dismisses it at the end of every reply and
     * cLsner dismisses it on cancel.
     */
    private final ProcessDlgAction processObj = new ProcessDlgAction();
    protected AsyncTaskManager2 sockMngObj2 = new AsyncTaskManager2();
    private MyListView lv_all_list = null;
    private MyListView lv_my_list = null;
    /**
     * Backing lists shared with the adapters built in onCreate; handlers mutate them in place and
     * then call notifyDataSetChanged, so they must stay the same instances.
     */
    private final ArrayList<AllCallNum> allList = new ArrayList<>();
    private final ArrayList<MyCallNum> myList = new ArrayList<>();
    /**
     * Resolved in onCreate; the selected tab gets white text on tab_choosed, and the other tab
     * gets blue text on tab_default.
     */
    private int white = 0;
    private int blue = 0;
    private TextView allNumber;
    private MyCallAdapter myCallAdapter = null;
    private AllCallAdapter allCallAdapter = null;
    private TextView myNumber;
    private TextView nodata;
    /**
     * Values sent as the "type" request parameter by queryNumber.
     */
    private static final String exportType="2";//特需
    private static final String generalType="1";//普通：门诊、急诊
    private static final String allType="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.queue_call_number);
        white = getResources().getColor(R.color.white);
        blue = getResources().getColor(R.color.titlebar_bg);
        // Adapters wrap the lists before the views exist; they are attached only after initView
        // has looked up both list views.
        myCallAdapter = new MyCallAdapter(this, myList);
        allCallAdapter = new AllCallAdapter(this, allList);
        setTitle("排队叫号");
        initView();
        lv_all_list.setAdapter(allCallAdapter);
        lv_my_list.setAdapter(myCallAdapter);
        // Seeds allList with two fixed rows, so the all-queues list has entries before any request
        // is made.
        fakeAllNum();
    }

    /**
     * Builds two AllCallNum rows from literal values and appends them, leaving any existing rows
     * in place.
     */
    private void fakeAllNum() {
        AllCallNum all = new AllCallNum();
        all.setCurNum("2");
        all.setDepartName("儿科门诊");
        all.setDocName("张平");
        all.setDocTime("08:30~09:00");
        AllCallNum all2 = new AllCallNum();
        all2.setCurNum("5");
        all2.setDepartName("产科门诊");
        all2.setDocName("张卫");
        all2.setDocTime("09:30~10:00");
        allList.add(all);
        allList.add(all2);
    }

    private void fakeMyNum() {
        MyCallNum myCallNum = new MyCallNum();
        myCallNum.setAmpm("上午");
        myCallNum.setCurNum("9");
        myCallNum.setDepartName("妇科门诊");
        myCallNum.setDocName("张ping");
        myCallNum.setMyNum("1");
        MyCallNum myCallNum2 = new MyCallNum();
        myCallNum2.setAmpm("上午");
        myCallNum2.setCurNum("6");
        myCallNum2.setDepartName("妇科门诊2");
        myCallNum2.setDocName("张飞");
        myCallNum2.setMyNum("3");
        myList.add(myCallNum);
        myList.add(myCallNum2);
    }

    private void initView() {
        lv_all_list = (MyListView) findViewById(R.id.lv_all_list);
        lv_my_list = (MyListView) findViewById(R.id.lv_my_list);
        nodata = (TextView) findViewById(R.id.nodata);

        allNumber = (TextView) findViewById(R.id.allNumber);
        myNumber = (TextView) findViewById(R.id.myNumber);
        // The my-number tab hides the all list and the empty-state text, shows the personal list
        // and swaps tab styling before checking login.
        myNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lv_all_list.setVisibility(View.GONE);
                lv_my_list.setVisibility(View.VISIBLE);
                myNumber.setTextColor(white);
                nodata.setVisibility(View.GONE);
                myNumber.setBackgroundResource(R.drawable.tab_choosed);
                allNumber.setTextColor(blue);
                allNumber.setBackgroundResource(R.drawable.tab_default);
                // No stored token sends the user to LoginActivity with request code 1, which
                // onActivityResult matches; myList is cleared only on the path that queries right
                // away.
                if (TextUtils.isEmpty(SaveDataGlobal.getString("token",null))) {
                    Intent intent = new Intent(QueueNumberActivity.this, LoginActivity.class);
                    startActivityForResult(intent, 1);
                }else{
                    myList.clear();
                    queryUserNumber();
                }
            }
        });

        // The all-numbers tab clears allList before requesting, so repeated clicks replace rows
        // instead of duplicating them.
        allNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lv_my_list.setVisibility(View.GONE);
                lv_all_list.setVisibility(View.VISIBLE);
                allNumber.setBackgroundResource(R.drawable.tab_choosed);
                allNumber.setTextColor(white);
                nodata.setVisibility(View.GONE);
                myNumber.setBackgroundResource(R.drawable.tab_default);
                myNumber.setTextColor(blue);
                allList.clear();
                getAllNumber();
            }
        });
        iv_backtitle = (Button) findViewById(R.id.iv_backtitle);
        iv_backtitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QueueNumberActivity.this.finish();
            }
        });

    }

    /**
     *      查找全部叫号
     */
    private void getAllNumber() {
        // Starts the chain with the empty allType under the GET_NORMAL_NUMBER code, so the reply
        // is parsed by the normal branch, which then requests the special type.
        queryNumber(allType, GET_NORMAL_NUMBER);
        // Runs right after the request is queued, before any reply, so the adapter reflects the
        // just-cleared list until oLsner2 fills it.
        allCallAdapter.notifyDataSetChanged();
    }

    /***
     * 请求数据
     *
     * @param type  1：普通种类   2：特殊种类
     * @param iCode
     */
    private JSONObject queryNumber(String type, int iCode) {
        JSONObject resultJSON = null;
        JSONObject paramJson = new JSONObject();
        try {
            // The token is read with a null default here, while queryUserNumber passes an
            // empty-string default.
            paramJson.put("type", type);
            // Service "100301" is used for both queue types; only the "type" parameter and iCode
            // differ between the two calls.
            sockMngObj2.startAsyncTask("100301", paramJson.toString(), SaveDataGlobal.getString("token",null), oLsner2, iCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultJSON;
    }

    /**
     *      查询用户我的排队叫号
     */
    private void queryUserNumber() {
        // Without a network, only an alert is shown: no dialog opens and no request starts.
        if (!NetworkUtil.checkNetworkAvailable(this)) {
            alertMyDialog(getString(R.string.no_network));
        }else{
            try {
                JSONObject paramJSON=new JSONObject();
                // The patient id sent is the stored "idcard" value.
                paramJSON.put("patId", SaveDataGlobal.getString("idcard",null));
                // The dialog opens before the task starts, so cancelling it through cLsner can
                // stop the running request.
                processObj.showDialog(this, "正在查询个人叫号中...", cLsner);
                sockMngObj2.startAsyncTask("100302", paramJSON.toString(), SaveDataGlobal.getString("token", ""), oLsner2, GET_MYNUM);
            } catch (JSONException e) {}

        }
    }

    AsyncTaskPost.onDataRecvListener2 oLsner2 = new AsyncTaskPost.onDataRecvListener2() {
        @Override
        public void onDataRecv(String paramJSON, int iCode) {
            // The reply text is parsed once and shared by every branch below.
            JSONObject jsonObject=JsonUtil.convertJsonObj(paramJSON);
            if (iCode == GET_MYNUM) {
                // A "code" of "0" is treated as success; a success with no "data" object changes
                // nothing.
                if("0".equals(JsonUtil.getStr(jsonObject,"code"))){
                    JSONObject data= JsonUtil.getJsonObj(jsonObject,"data");
                    if(data!=null){
                        JSONArray jsonArray = JsonUtil.convertJsonArry(data, "list");
                        // A missing or empty list shows the empty-state text and hides both lists;
                        // clicking either tab hides it again.
                        if(jsonArray==null || jsonArray.length()<=0){//返回无数据
                            nodata.setVisibility(View.VISIBLE);
                            lv_all_list.setVisibility(View.GONE);
                            lv_my_list.setVisibility(View.GONE);
                        }else{//有数据，解析
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject eachJson = JsonUtil.convertJsonObj(jsonArray, i);
                                MyCallNum myCallNum=new MyCallNum();
                                // The raw "ampm" value is mapped through StringAction.getAmPm
                                // before it is shown.
                                myCallNum.setAmpm(StringAction.getAmPm(JsonUtil.getStr(eachJson, "ampm")));
                                myCallNum.setCurNum(JsonUtil.getStr(eachJson, "curno"));
                                myCallNum.setDepartName(JsonUtil.getStr(eachJson, "deptname"));
                                myCallNum.setDocName(JsonUtil.getStr(eachJson, "docname"));
                                myCallNum.setMyNum(JsonUtil.getStr(eachJson, "no"));
                                myCallNum.setDocTime(JsonUtil.getStr(eachJson,"doctime"));
                                myCallNum.setTimeDesc(JsonUtil.getStr(eachJson,"timedesc"));
                                myList.add(myCallNum);
                            }
                            myCallAdapter.notifyDataSetChanged();
                        }
                    }
                }else{
                    // Any non-"0" code shows the server's "messageOut" text in a dialog.
                    String message= JsonUtil.getStr(jsonObject,"messageOut");
                    alertMyDialog(message);
                }
            }else if (iCode == GET_NORMAL_NUMBER) {//普通门诊排队叫号
                if("0".equals(JsonUtil.getStr(jsonObject,"code"))){
                    JSONObject data= JsonUtil.getJsonObj(jsonObject,"data");
                    // Normal rows carry only current number, department and doctor; doctor time
                    // and description are not read here.
                    JSONArray normalArray= JsonUtil.convertJsonArry(data,"list");
                    if(normalArray!=null && normalArray.length()>0){
                        for (int i = 0; i < normalArray.length(); i++) {
                            JSONObject jsonObj= JsonUtil.convertJsonObj(normalArray, i);
                            AllCallNum allCallNum=new AllCallNum();
                            allCallNum.setCurNum(JsonUtil.getStr(jsonObj,"curno"));
                            allCallNum.setDepartName(JsonUtil.getStr(jsonObj,"deptname"));
                            allCallNum.setDocName(JsonUtil.getStr(jsonObj,"docname"));
                            allList.add(allCallNum);
                        }
                    }
                    // The special request is sent only after a successful normal reply; on a
                    // failed normal reply no special request follows and the list stays as
                    // cleared.
                    queryNumber(exportType, GET_SPECIAL_NUMBER);//特殊医疗排队叫号
                }
            } else if (iCode == GET_SPECIAL_NUMBER) {//特殊医疗排队叫号
                if("0".equals(JsonUtil.getStr(jsonObject,"code"))){
                    JSONObject data= JsonUtil.getJsonObj(jsonObject,"data");
                    JSONArray specialArray= JsonUtil.convertJsonArry(data,"list");
                    if(specialArray!=null && specialArray.length()>0){
                        for (int i = 0; i < specialArray.length(); i++) {
                            JSONObject jsonObj= JsonUtil.convertJsonObj(specialArray, i);
                            AllCallNum allCallNum=new AllCallNum();
                            allCallNum.setCurNum(JsonUtil.getStr(jsonObj,"curno"));
                            allCallNum.setDepartName(JsonUtil.getStr(jsonObj,"deptname"));
                            allCallNum.setDocName(JsonUtil.getStr(jsonObj,"docname"));
                            allCallNum.setDocTime(JsonUtil.getStr(jsonObj,"doctime"));
                            allCallNum.setTimeDesc(JsonUtil.getStr(jsonObj,"timedesc"));
                            allList.add(allCallNum);
                        }
                    }
                }
                // Told even when the special reply is empty or fails, so the normal rows show.
                allCallAdapter.notifyDataSetChanged();
                // Example: normal returns 2 rows and the special request fails, so size is 2 and
                // the rows stay visible; if both return empty lists, size is 0 and the empty state
                // appears.
                if(allList.size()==0){
                    nodata.setVisibility(View.VISIBLE);
                    lv_all_list.setVisibility(View.GONE);
                    lv_my_list.setVisibility(View.GONE);
                }
            }else if(iCode==GET_ALL_NUMBER){
                // Parses the same row shape as the special branch, but notifies the adapter only
                // when at least one row arrived.
                if("0".equals(JsonUtil.getStr(jsonObject,"code"))){
                    JSONObject data= JsonUtil.getJsonObj(jsonObject,"data");
                    JSONArray specialArray= JsonUtil.convertJsonArry(data,"list");
                    if(specialArray!=null && specialArray.length()>0){
                        for (int i = 0; i < specialArray.length(); i++) {
                            JSONObject jsonObj= JsonUtil.convertJsonObj(specialArray, i);
                            AllCallNum allCallNum=new AllCallNum();
                            allCallNum.setCurNum(JsonUtil.getStr(jsonObj,"curno"));
                            allCallNum.setDepartName(JsonUtil.getStr(jsonObj,"deptname"));
                            allCallNum.setDocName(JsonUtil.getStr(jsonObj,"docname"));
                            allCallNum.setDocTime(JsonUtil.getStr(jsonObj,"doctime"));
                            allCallNum.setTimeDesc(JsonUtil.getStr(jsonObj,"timedesc"));
                            allList.add(allCallNum);
                        }
                        allCallAdapter.notifyDataSetChanged();
                    }
                }
                // The empty check runs whether or not the code was "0", so a failed reply on an
                // empty list also shows the empty state.
                if(allList.size()==0){
                    nodata.setVisibility(View.VISIBLE);
                    lv_all_list.setVisibility(View.GONE);
                    lv_my_list.setVisibility(View.GONE);
                }

            }
            // Runs after every branch, including the all-queues replies, where this class opened
            // no dialog.
            processObj.dismissDialog();
        }

    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 with result code 8 re-runs the personal query; any other result
        // leaves the tab as it is.
        if (requestCode == 1 && resultCode == 8) {
            queryUserNumber();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Cancelling the dialog stops the async task through sockMngObj2 and then closes the dialog.
     */
    private final ProcessDlgAction.onProcessDialogListener cLsner = new ProcessDlgAction.onProcessDialogListener() {
        @Override
        public void onCancelled() {
            sockMngObj2.cancelAsyncTask();
            processObj.dismissDialog();
        }
    };


}
