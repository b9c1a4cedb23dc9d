/*
 * Two-pane department picker for choosing a specialist. The left list shows top-level departments
 * from a per-hospital cached list, and the right list shows the "deptlist" sub-departments of the
 * selected entry. Tapping a sub-department stores its name and id in SaveDataGlobal and opens the
 * doctor selection screen. onResume uses the cached list, or requests it with code "100505" when
 * none is cached, and a name search sends "100508". Both requests report to oLsner2, which tells
 * them apart by the int GET_DEPART or QUERY_DOCTOR and always dismisses the shared progress dialog
 * at the end.
 */
package com.zalroro.hrcloudsp.activity.medicalwisdom;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.zalroro.hrcloudsp.activity.base.BaseActivity;
import com.zalroro.hrcloudsp.adapter.DepartAdapter;
import com.zalroro.hrcloudsp.adapter.SepcialDetailDepartAdapter;
import com.zalroro.hrcloudsp.baoji.R;
import com.zalroro.hrcloudsp.common.AsyncTaskManager;
import com.zalroro.hrcloudsp.common.AsyncTaskManager2;
import com.zalroro.hrcloudsp.common.AsyncTaskPost;
import com.zalroro.hrcloudsp.common.JsonUtil;
import com.zalroro.hrcloudsp.common.NetworkUtil;
import com.zalroro.hrcloudsp.common.ProcessDlgAction;
import com.zalroro.hrcloudsp.common.StringUtil;
import com.zalroro.hrcloudsp.data.RamDataGrobal;
import com.zalroro.hrcloudsp.data.SaveDataGlobal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类作用描述 专家所在科室选择页面
 */
public class DoctorIntroduceActivity extends BaseActivity {

    /**
     * A single progress dialog is shared by both requests; it is shown before each request and
     * dismissed on response, on cancel and in onDestroy.
     */
    private ProcessDlgAction processObj = new ProcessDlgAction();
    /**
     * This manager is cancelled together with sockMngObj2 when the user cancels the progress
     * dialog.
     */
    protected AsyncTaskManager sockMngObj = new AsyncTaskManager();
    /**
     * Both the department request and the doctor search are started on this manager, so one cancel
     * stops either.
     */
    protected AsyncTaskManager2 sockMngObj2 = new AsyncTaskManager2();
    private DepartAdapter departAdapter;
    private SepcialDetailDepartAdapter detailDepartAdapter;
    /**
     * Cache key "departs" + hosId + ".dat", e.g. hosId "12" gives "departs12.dat"; it is only
     * built in onResume, so the left-list listener and the response handler depend on onResume
     * having run first.
     */
    private String cusDir;
    /**
     * Sub-departments of the currently selected left entry; the right-list listener indexes into
     * it by position, so it must always be the same array that was last handed to
     * detailDepartAdapter.
     */
    private JSONArray departJsonArray;
    private ListView left_listView;
    private ListView right_listView;
    /**
     * Request codes passed to startAsyncTask and handed back as iCode in oLsner2, which branches
     * on them.
     */
    private int GET_DEPART = 1;
    private int QUERY_DOCTOR = 2;
    private EditText et_special_name = null;
    private Button btn_search = null;
    /**
     * True from onCreate until the first fill of both panes; while true, position 0 is selected,
     * and afterwards a resume only refreshes so the user's selection is kept.
     */
    private boolean isFirst = false;
    private View.OnClickListener onClick=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // TextUtils.isEmpty only rejects an empty string, so a name of only spaces is still
            // sent.
            String name = et_special_name.getText().toString();
            if (!TextUtils.isEmpty(name)){
                queryDoctor(name);
            }else {
                showToast("请输入医生名字!");
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_introduce);
        setTitle("选择专家所在科室");
        left_listView = (ListView) findViewById(R.id.list1);
        right_listView = (ListView) findViewById(R.id.list2);
        et_special_name = (EditText) findViewById(R.id.et_special_name);
        btn_search = (Button) findViewById(R.id.btn_search);

        departAdapter = new DepartAdapter(this);
        left_listView.setAdapter(departAdapter);
        detailDepartAdapter = new SepcialDetailDepartAdapter(this);
        right_listView.setAdapter(detailDepartAdapter);

        left_listView.setOnItemClickListener(leftItemListener);
        right_listView.setOnItemClickListener(rightItemListener);
        btn_search.setOnClickListener(onClick);
        // Set here so the onResume that follows creation selects the first department exactly
        // once.
        isFirst = true;
    }


    /*查询医生列表 跳转到 搜索医生结果页*/
    private void queryDoctor(String doctorName) {
        // The network check comes before the dialog, so no progress dialog is shown without a
        // request behind it.
        if (!NetworkUtil.checkNetworkAvailable(this)) {
            showToast(getString(R.string.no_network));
        } else {
            JSONObject paramJSON = new JSONObject();
            try {
                paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", ""));
                paramJSON.put("searchStr", doctorName);
                paramJSON.put("divisionCode", SaveDataGlobal.getString("divisionCode", ""));
                // Only the first page of up to 20 matches is requested; page and size are sent as
                // strings.
                paramJSON.put("page", "1");
                paramJSON.put("pageSize", "20");
                paramJSON.put("type", SaveDataGlobal.getString("type", ""));
                // The dialog is shown before the task starts and carries cLsner, so cancelling it
                // aborts the request.
                processObj.showDialog(this, "正在查询中...", cLsner);
                sockMngObj2.startAsyncTask("100508",
                        paramJSON.toString(), SaveDataGlobal.getString("token", ""),
                        oLsner2, QUERY_DOCTOR);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Rebuilt on each resume so a changed hosId picks a different cache; a missing hosId
        // concatenates as "departsnull.dat".
        cusDir = "departs" + SaveDataGlobal.getString("hosId", null) + ".dat";
        departAdapter.setCusDir(cusDir);
        JSONArray jsonArray = JsonUtil.convertJsonArry(RamDataGrobal.getDepartListInfo(cusDir),
                "dataList");
        // A null result means nothing is cached for this hospital yet, which leads to the network
        // request below.
        if (jsonArray != null) {
            if (isFirst) {
                departAdapter.setCusDir(this.cusDir);
                departAdapter.setCurrentPos(0);
                departAdapter.notifyDataSetChanged();
                departJsonArray = JsonUtil.convertJsonArry(JsonUtil.convertJsonObj(jsonArray, 0),
                        "deptlist");
                detailDepartAdapter.setJsonArray(departJsonArray);
                detailDepartAdapter.notifyDataSetChanged();
                isFirst = false;
            } else {
                // On later resumes only the left list is refreshed; departJsonArray and the right
                // pane keep the earlier selection.
                departAdapter.notifyDataSetChanged();
            }
        } else {
            if (!NetworkUtil.checkNetworkAvailable(this)) {
                showToast(getString(R.string.no_network));
            } else {
                JSONObject paramJSON = new JSONObject();
                try {
                    paramJSON.put("hosId", SaveDataGlobal.getString("hosId", null));
                    paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", null));
                    paramJSON.put("appImei", SaveDataGlobal.getString("deviceId", null));
                    processObj.showDialog(this, "正在查询中...", cLsner);
                    sockMngObj2.startAsyncTask("100505",
                            paramJSON.toString(), SaveDataGlobal.getString("token", ""),
                            oLsner2, GET_DEPART);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    private AdapterView.OnItemClickListener rightItemListener = new AdapterView.OnItemClickListener() {
        //进入该科室下的所有医生
        public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {
            if (departJsonArray != null) {
                // The tapped row's position is used directly as the index into departJsonArray,
                // matching what the right adapter was given.
                JSONObject detailDepart = JsonUtil.convertJsonObj(departJsonArray, position);
                if (detailDepart != null) {
                    Intent intent = new Intent(DoctorIntroduceActivity.this, SelectSpecialDoctorActivity.class);
                    String departName = JsonUtil.getStr(detailDepart, "deptName");
                    String deptid = JsonUtil.getStr(detailDepart, "deptId");
                    // Name and id go into global storage rather than intent extras, overwriting
                    // any earlier selection.
                    SaveDataGlobal.putString("departName", departName);
                    SaveDataGlobal.putString("deptid", deptid);
                    startActivityForResult(intent, 54);
                }
            }

        }
    };


    private AdapterView.OnItemClickListener leftItemListener = new AdapterView.OnItemClickListener() {
        /*进入二级科室*/
        public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {
            // The cache is re-read on each tap instead of held in a field, so this needs cusDir
            // from onResume and a cached list, otherwise the tap does nothing.
            JSONArray jsonArray = JsonUtil.convertJsonArry(RamDataGrobal.getDepartListInfo(cusDir),
                    "dataList");
            if (jsonArray != null && jsonArray.length() > 0) {
                departAdapter.setCusDir(cusDir);
                // The tapped position is recorded in the left adapter before it refreshes, then
                // the right pane is replaced with that entry's sub-departments.
                departAdapter.setCurrentPos(position);
                departAdapter.notifyDataSetChanged();
                JSONObject departJsonObj = JsonUtil.convertJsonObj(jsonArray, position);
                departJsonArray = JsonUtil.convertJsonArry(departJsonObj, "deptlist");
                detailDepartAdapter.setJsonArray(departJsonArray);
                detailDepartAdapter.notifyDataSetChanged();

            }
        }
    };

    private AsyncTaskPost.onDataRecvListener2 oLsner2 = new AsyncTaskPost.onDataRecvListener2() {

        @Override
        public void onDataRecv(String jsonStr, int iCode) {
            JSONObject jsonObj = JsonUtil.convertJsonObj(jsonStr);
            if (iCode == GET_DEPART) {
                // A response counts as success only when "code" is the string "0"; any other code
                // shows nothing here.
                if (jsonObj != null && "0".equals(JsonUtil.getStr(jsonObj, "code"))) {
                    JSONObject data = JsonUtil.getJsonObj(jsonObj, "data");
                    if (data != null) {
                        // Caching under cusDir lets later resumes and left-list taps work without
                        // another network call.
                        RamDataGrobal.initDepartListInfo(data, cusDir);
                        // The first load after creation fills both panes with entry 0, the same
                        // way onResume does when the cache already exists.
                        if (isFirst) {
                            JSONArray jsonArray = JsonUtil.convertJsonArry(data, "dataList");
                            departAdapter.setCusDir(DoctorIntroduceActivity.this.cusDir);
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
                    } else {
                        // "messageOut" is shown only when the success code arrives without a
                        // "data" object.
                        String message = JsonUtil.getStr(jsonObj, "messageOut");
                        if (!TextUtils.isEmpty(message)) {
                            alertMyDialog(message);
                        }
                    }
                }
            } else if (iCode == QUERY_DOCTOR) {
                String message = JsonUtil.getStr(jsonObj, "messageOut");
                if (jsonObj != null && "0".equals(JsonUtil.getStr(jsonObj, "code"))) {
                    JSONObject data = JsonUtil.getJsonObj(jsonObj, "data");
                    if (data!=null){
                        JSONArray recordJsonArr = JsonUtil.convertJsonArry(data, "list");
                        if (recordJsonArr!=null){
                            // Results are stored in RamDataGrobal for the next screen, and only
                            // the typed search text travels as the "key" extra; the screen opens
                            // only when "data" holds a "list" array.
                            RamDataGrobal.initSearchSpecialDoc(data);
                            Intent intent=new Intent(DoctorIntroduceActivity.this, SearchSepcialDocActivity.class);
                            intent.putExtra("key",et_special_name.getText().toString());
                            startActivity(intent);
                        }
                    }else if (StringUtil.isNotEmpty(message)) {
                        alertMyDialog(message);
                    }
                }
            }
            // Runs after both request codes and every outcome, including failed parsing, so the
            // dialog never stays open after a response.
            processObj.dismissDialog();
        }
    };

    private ProcessDlgAction.onProcessDialogListener cLsner = new ProcessDlgAction.onProcessDialogListener() {

        @Override
        public void onCancelled() {
            // Both managers are cancelled because the dialog does not know which one holds the
            // running request.
            sockMngObj.cancelAsyncTask();
            sockMngObj2.cancelAsyncTask();
            processObj.dismissDialog();
        }
    };

    private DialogInterface.OnClickListener dlgLsn = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            // Closes this screen when the dialog button is tapped.
            DoctorIntroduceActivity.this.finish();
        }
    };

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so the dialog does not outlive the activity window it
        // is attached to.
        processObj.dismissDialog();
        super.onDestroy();
    }
}
