/*
 * Shows a hospital's departments as two linked lists: department groups on the left, and the
 * departments of the selected group on the right. The group list comes from an in-memory cache
 * keyed by a per-hospital name; if that cache is empty, it is fetched with request "100505",
 * sorted so the "其它" group goes last, cached, and shown. Tapping a right-hand department saves its
 * name and id in SaveDataGlobal and opens a schedule screen chosen by the stored "sign" value. A
 * result code of 1 from any launched screen is passed back to the caller and closes this screen.
 */
package com.zalroro.hrcloudsp.activity.medicalwisdom;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalroro.hrcloudsp.activity.base.BaseActivity;
import com.zalroro.hrcloudsp.activity.multiregion.AreaHomepageActivity;
import com.zalroro.hrcloudsp.activity.personalcenter.LoginActivity;
import com.zalroro.hrcloudsp.adapter.DepartAdapter;
import com.zalroro.hrcloudsp.adapter.DetailDepartAdapter;
import com.zalroro.hrcloudsp.baoji.R;
import com.zalroro.hrcloudsp.common.AccountUtil;
import com.zalroro.hrcloudsp.common.AsyncTaskManager2;
import com.zalroro.hrcloudsp.common.AsyncTaskPost;
import com.zalroro.hrcloudsp.common.JsonUtil;
import com.zalroro.hrcloudsp.common.LogUtil;
import com.zalroro.hrcloudsp.common.NetworkUtil;
import com.zalroro.hrcloudsp.common.ProcessDlgAction;
import com.zalroro.hrcloudsp.common.StringUtil;
import com.zalroro.hrcloudsp.data.RamDataGrobal;
import com.zalroro.hrcloudsp.data.SaveDataGlobal;

import org.json.JSONArray;
import org.json.JSONObject;

//选择科室
public class SelectDeptBySingleHosActivity extends BaseActivity {
    /**
     * The left list shows the department groups; the right list shows the "deptlist" of whichever
     * group is selected on the left.
     */
    private ListView left_listView, right_listView;
    private DepartAdapter departAdapter;
    private DetailDepartAdapter detailDepartAdapter;
    /**
     * The "deptlist" array currently shown on the right; the right click listener indexes into it
     * by row position, so it must always match what detailDepartAdapter displays.
     */
    private JSONArray departJsonArray;
    private final ProcessDlgAction processObj = new ProcessDlgAction();
    private RelativeLayout main_search_lay;
    protected AsyncTaskManager2 sockMngObj2 = new AsyncTaskManager2();
    /**
     * Request tags passed to sockMngObj2 and returned as iCode in oLsner2, which uses them to tell
     * the department reply from the startup-config reply.
     */
    private final int GET_DEPART = 1, GET_DATA = 2;
    /**
     * Cache key for this hospital's department data, rebuilt from hosId on every onResume.
     */
    private String cusDir;
    /**
     * Set true in onCreate so the first successful load selects group 0 and fills the right list;
     * after that, reloads only refresh the left list and keep the user's selection.
     */
    private boolean isFirst = false;//是否第一次进入科室列表
    /**
     * HTML notice text taken from the startup config by showView and shown by the notice dialog.
     */
    private String knowStr=null;
    /**
     * When this equals "1", a department tap opens AreaHomepageActivity instead of a schedule
     * screen.
     */
    private String fromWhere=null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_department);
        left_listView = (ListView) findViewById(R.id.list1);
        right_listView = (ListView) findViewById(R.id.list2);
        main_search_lay=(RelativeLayout)findViewById(R.id.main_search_lay);
        departAdapter = new DepartAdapter(this);
        left_listView.setAdapter(departAdapter);
        detailDepartAdapter = new DetailDepartAdapter(this);
        right_listView.setAdapter(detailDepartAdapter);
        left_listView.setOnItemClickListener(leftItemListener);
        right_listView.setOnItemClickListener(rightItemListener);
        // Must be set before onResume runs, because both onResume and the network callback check
        // it to decide whether to reset the selection to the first group.
        isFirst = true;
        iv_backtitle=(Button)findViewById(R.id.iv_backtitle);
        iv_backtitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }
    /**
     * Keeps only the first leaflet's "bulletinContent"; a missing or empty "leaflets" array leaves
     * knowStr as it was.
     */
    private void showView(JSONObject jsonObj ){
        JSONArray leafletsArray = JsonUtil.convertJsonArry(jsonObj,"leaflets");
        if(leafletsArray!=null&&leafletsArray.length()>0) {
            JSONObject LeafletsJsonObject = JsonUtil.convertJsonObj(leafletsArray, 0);
            knowStr = JsonUtil.getStr(LeafletsJsonObject, "bulletinContent");
        }
    }
    @Override
     protected void onResume() {
        super.onResume();
        setTitle("选择科室");
        main_search_lay.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               Intent i = new Intent(SelectDeptBySingleHosActivity.this, SearchDepartActivity.class);
               startActivityForResult(i,12);
           }
        });
        // For example, hosId "H01" gives "departsH01.dat", and an empty hosId gives "departs.dat".
        // The adapter is given the same key so it reads the same cached list.
        cusDir = "departs" + SaveDataGlobal.getString("hosId", "") + ".dat";
        departAdapter.setCusDir(cusDir);
        // A cache hit skips the network. The first entry of "dataList" gives the initial
        // right-hand list.
        JSONArray jsonArray = JsonUtil.convertJsonArry(RamDataGrobal.getDepartListInfo(cusDir), "dataList");
        if (jsonArray != null) {
            if (isFirst) {
                departAdapter.setCusDir(cusDir);
                departAdapter.setCurrentPos(0);
                departAdapter.notifyDataSetChanged();
                JSONObject departJsonObj = JsonUtil.convertJsonObj(jsonArray, 0);
                departJsonArray = JsonUtil.convertJsonArry(departJsonObj, "deptlist");
                detailDepartAdapter.setJsonArray(departJsonArray);
                detailDepartAdapter.notifyDataSetChanged();
                isFirst = false;
            } else {
                departAdapter.notifyDataSetChanged();
            }
        } else {//网络请求
            // With no network the method returns here, so the startup-config step at the end of
            // onResume is skipped too.
            if (!NetworkUtil.checkNetworkAvailable(SelectDeptBySingleHosActivity.this)) {
                showToast(getString(R.string.no_network));
                return;
            }
            JSONObject paramJSON = new JSONObject();
            try {
                paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", ""));
                paramJSON.put("hosId", SaveDataGlobal.getString("hosId", ""));
                paramJSON.put("appImei", SaveDataGlobal.getString("deviceId", ""));
                // The progress dialog is shown before the request starts. oLsner2 closes it when
                // any reply arrives, and cLsner closes it when the user cancels.
                processObj.showDialog(SelectDeptBySingleHosActivity.this, "正在查询中...",
                        cLsner);
                sockMngObj2.startAsyncTask("100505",
                        paramJSON.toString(), SaveDataGlobal.getString("token", null),
                        oLsner2, GET_DEPART);
            } catch (Exception e) {
                LogUtil.e(e.getMessage());
            }
        }
        // Loads the notice text from the cached startup config, if present, so the notice dialog
        // has content.
        JSONObject jsonObj= RamDataGrobal.getStartupConfig();
        if(jsonObj!=null) {
            showView(jsonObj);
        }
    }
    @Override
    public void setTitle(String title){
        super.setTitle(title);
        main_search_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(SelectDeptBySingleHosActivity.this, SearchDepartActivity.class);
                startActivityForResult(i,12);
            }
        });
    }
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Closes any open progress dialog before the activity goes away, so no dialog outlives its
        // window.
        processObj.dismissDialog();
        super.onDestroy();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The search screen returns result 1 with the chosen department's name and his code, which
        // are saved under the same keys the list tap uses.
        if (requestCode == 12) {
            if (resultCode == 1) {
                SaveDataGlobal.putString("departName", data.getStringExtra("deptName"));
                SaveDataGlobal.putString("deptid", data.getStringExtra("deptHisCode"));
                finish();
            }
            
        } else if (requestCode==18&&resultCode==7){
            AccountUtil.cleanAccount();
        }
        // Runs for any request code. A schedule screen (request 54) or the search screen returning
        // 1 sets result 1 here and closes this screen, so the result travels back up the screen
        // stack.
        if (resultCode == 1) {
            setResult(1);
            finish();

        }
    }
    private final AdapterView.OnItemClickListener rightItemListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view,
                                int position, long id) {
            // departJsonArray is null until a group is loaded, and taps before then do nothing.
            if (departJsonArray != null) {
                JSONObject detailDepart = JsonUtil.convertJsonObj(
                        departJsonArray, position);
                if (detailDepart != null) {
                    String deptName = JsonUtil
                            .getStr(detailDepart, "deptName");
                    String deptId = JsonUtil.getStr(detailDepart, "deptId");
                    String gbDeptCode = JsonUtil.getStr(detailDepart,"gbDeptCode");
                    SaveDataGlobal.putString("departName",deptName);
                    SaveDataGlobal.putString("deptid",deptId);
                    Intent intent;
                   // The "sign" value set elsewhere picks the screen: "2" opens
                   // CurrentScheduleActivity, "1" opens FutureScheduleActivity, "4" opens
                   // AppointmentScheduleActivity, and any other value, including null, opens
                   // RealTimeRegistrationActivity. The string-first equals calls handle a null
                   // "sign".
                   if (StringUtil.isNotEmpty(fromWhere)&&fromWhere.equals("1")){
                       intent=new Intent(SelectDeptBySingleHosActivity.this, AreaHomepageActivity.class);
                       startActivity(intent);
                       finish();
                   }else {
                       if("2".equals(SaveDataGlobal.getString("sign",null))){
                           intent=new Intent(SelectDeptBySingleHosActivity.this,CurrentScheduleActivity.class);
                       }else if("1".equals(SaveDataGlobal.getString("sign",null))){
                           intent=new Intent(SelectDeptBySingleHosActivity.this,FutureScheduleActivity.class);
                       }else if("4".equals(SaveDataGlobal.getString("sign",null))){
                           intent=new Intent(SelectDeptBySingleHosActivity.this,AppointmentScheduleActivity.class);
                       }else {
                           intent = new Intent(SelectDeptBySingleHosActivity.this, RealTimeRegistrationActivity.class);

                       }
                       // Started for a result with code 54, so onActivityResult can close this
                       // screen when that flow returns 1.
                       startActivityForResult(intent, 54);
                   }

                }

            }
        }
    };
    private final AdapterView.OnItemClickListener leftItemListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view,
                                int position, long id) {
            // Reads the group list from the cache on every tap rather than from a field, so the
            // tap position indexes the same sorted "dataList" the left adapter shows. If the cache
            // is empty, the tap is ignored.
            JSONArray jsonArray = JsonUtil.convertJsonArry(
                    RamDataGrobal.getDepartListInfo(cusDir), "dataList");
            if (jsonArray != null) {
                if (jsonArray.length() > 0) {
                    departAdapter.setCusDir(cusDir);
                    // Highlights the tapped group, then replaces the right list with that group's
                    // departments.
                    departAdapter.setCurrentPos(position);
                    departAdapter.notifyDataSetChanged();
                    JSONObject departJsonObj = JsonUtil.convertJsonObj(
                            jsonArray, position);
                    departJsonArray = JsonUtil.convertJsonArry(departJsonObj,
                            "deptlist");
                    detailDepartAdapter.setJsonArray(departJsonArray);
                    detailDepartAdapter.notifyDataSetChanged();
                }
            }

        }
    };
    private final AsyncTaskPost.onDataRecvListener2 oLsner2 = new AsyncTaskPost
            .onDataRecvListener2() {

        @Override
        public void onDataRecv(String jsonStr, int iCode) {
            // Only a reply with code "0" is used. Other codes show "messageOut" in an alert when
            // it is non-empty, and a reply that fails to parse is dropped.
            if (iCode == GET_DEPART) {
                JSONObject jsonObj = JsonUtil.convertJsonObj(jsonStr);
                if (jsonObj != null) {
                    String code = JsonUtil.getStr(jsonObj, "code");
                    if ("0".equals(code)) {
                        JSONObject data = JsonUtil.getJsonObj(jsonObj, "data");
                        if (data != null) {
                            // The sorted data is cached under cusDir before anything is shown,
                            // because the adapters and the left click listener read from that
                            // cache and not from this reply.
                            RamDataGrobal.initDepartListInfo(sortDepart(data), cusDir);
                            // sortDepart is run again here and gives the same order as the cached
                            // copy, so group 0 on the right matches row 0 on the left.
                            if (isFirst) {
                                JSONArray jsonArray = JsonUtil
                                        .convertJsonArry(sortDepart(data),
                                                "dataList");
                                departAdapter.setCusDir(cusDir);
                                departAdapter.setCurrentPos(0);
                                departAdapter.notifyDataSetChanged();
                                JSONObject departJsonObj = JsonUtil
                                        .convertJsonObj(jsonArray, 0);
                                departJsonArray = JsonUtil
                                        .convertJsonArry(departJsonObj,
                                                "deptlist");
                                detailDepartAdapter.setJsonArray(departJsonArray);
                                detailDepartAdapter.notifyDataSetChanged();
                                isFirst = false;
                            } else {
                                departAdapter.notifyDataSetChanged();
                            }
                        }
                    } else {
                        String message = JsonUtil.getStr(jsonObj, "messageOut");
                        if (!TextUtils.isEmpty(message)) {
                            alertMyDialog(message);
                        }
                    }
                }
            } else if (iCode == GET_DATA) {
                JSONObject jsonObj = JsonUtil.convertJsonObj(jsonStr);
                if(jsonObj!=null) {
                    JSONObject data = JsonUtil.getJsonObj(jsonObj, "data");
                    if(data!=null){
                        RamDataGrobal.initStartupConfig(data);
                        showView(data);
                    }
                }
            }
            // Closes the progress dialog for every reply, whatever its tag or code.
            processObj.dismissDialog();
        }
    };
    private final ProcessDlgAction.onProcessDialogListener cLsner = new ProcessDlgAction.onProcessDialogListener() {

        @Override
        public void onCancelled() {
            sockMngObj2.cancelAsyncTask();
            processObj.dismissDialog();
        }

    };
    /**
     * Closes the activity when any dialog button that uses this listener is clicked.
     */
    private final DialogInterface.OnClickListener dlgLsn = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            finish();
        }

    };
    /**
     * Shows the HTML content in a centered dialog that is 95% of the screen width; for example, a
     * 1080-pixel-wide display gives a 1026-pixel dialog. Both the text and the icon close button
     * dismiss it.
     */
    private void showCusDialog (Context context,String content){
        final Dialog newDialog = new Dialog(this,R.style.pauseDialog);
        View view = LayoutInflater.from(this).inflate(R.layout.yimiaojiezhong_info, null);
        newDialog.setContentView(view);
        final TextView tv_close=(TextView) view.findViewById(R.id.tv_close);
        ImageView img_close=(ImageView)view.findViewById(R.id.img_close);
        TextView tv_show_info=(TextView)view.findViewById(R.id.tv_show_info);
        tv_show_info.setText(Html.fromHtml(content));
        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newDialog.dismiss();
            }
        });
        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newDialog.dismiss();
            }
        });
        Window dialogWindow = newDialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams params=dialogWindow.getAttributes();
        params.width=(int)(display.getWidth()*0.95);
        dialogWindow.setAttributes(params);
        newDialog.show();

    }
    /**
     * Small menu dialog anchored to the top-right corner and pushed down by the title bar height,
     * so it appears just under the title. It offers the appointment notice and the appointment
     * records.
     */
    private void showCusDialog (Context context){
        final Dialog newDialog = new Dialog(this,R.style.my_dialog);
        View custom_dialog = mInflater.inflate(R.layout.custom_check_dialog, null);
        newDialog.setContentView(custom_dialog);
        LinearLayout ll_check_hospital=(LinearLayout)custom_dialog.findViewById(R.id.ll_check_hospital);
        LinearLayout ll_switch_select=(LinearLayout)custom_dialog.findViewById(R.id.ll_switch_select);
        TextView tv_hospital=(TextView)custom_dialog.findViewById(R.id.tv_hospital);
        TextView tv_check_select=(TextView)custom_dialog.findViewById(R.id.tv_check_select);
            tv_hospital.setText("预约须知");
            tv_check_select.setText("预约记录");
        ll_check_hospital.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The notice dialog opens only if showView has loaded some text, but the menu
                // closes either way.
                if(!TextUtils.isEmpty(knowStr)){
                    showCusDialog(SelectDeptBySingleHosActivity.this, knowStr);
                }
                newDialog.dismiss();
            }
        });
        ll_switch_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a token, the user is sent to LoginActivity with request code 5 after the
                // "0000" key is set. With a token, MyRegistrationActivity opens directly.
                if(TextUtils.isEmpty(SaveDataGlobal.getString("token", null))) {
                    SaveDataGlobal.putString("0000","0002");
                    Intent it = new Intent(SelectDeptBySingleHosActivity.this, LoginActivity.class);
                    it.putExtra("flag",true);
                    startActivityForResult(it, 5);
                    newDialog.dismiss();
                }else {
                    Intent intent=new Intent(SelectDeptBySingleHosActivity.this,MyRegistrationActivity.class);
                    intent.putExtra("flag", true);
                    startActivity(intent);
                    newDialog.dismiss();
                }
            }
        });
        Window dialogWindow = newDialog.getWindow();
        dialogWindow.setGravity(Gravity.TOP|Gravity.RIGHT);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        int height=(int)getResources().getDimension(R.dimen.title_height);
        lp.y=height;
        dialogWindow.setAttributes(lp);
        newDialog.setCanceledOnTouchOutside(true);
        newDialog.show();
    }
    /**
     * Returns a new object holding only "dataList", with every named group in its original order,
     * followed by the group that is named "其它" or has no name. For example, [内科, 其它, 外科] becomes
     * [内科, 外科, 其它].
     */
    static JSONObject sortDepart(JSONObject data) {
        JSONObject new_data = new JSONObject();
        JSONArray departList = JsonUtil.convertJsonArry(data, "dataList");
        JSONArray newDepartList = new JSONArray();
        JSONObject otherDepart = null;
        try {
            // A missing "dataList" makes departList null, so length() throws. The catch below
            // handles it, and an object with no "dataList" is returned.
            for (int i = 0; i < departList.length(); i++) {
                JSONObject jsonObject = JsonUtil.convertJsonObj(departList, i);
                String gbDeptName = JsonUtil.getStr(jsonObject, "deptName");
                if (StringUtil.isNotEmpty(gbDeptName)
                        && !gbDeptName.equals("其它")) {
                    newDepartList.put(newDepartList.length(), jsonObject);
                } else {
                    otherDepart = jsonObject;
                }
            }
            // The "其它" or unnamed group is appended only after the loop, so it always ends up
            // last.
            if (otherDepart != null)
                newDepartList.put(newDepartList.length(), otherDepart);

            new_data.put("dataList", newDepartList);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return new_data;
    }

}
