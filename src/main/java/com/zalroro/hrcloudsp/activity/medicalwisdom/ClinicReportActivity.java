/*
 * Lists a patient's outpatient visits and lets them check in to one. onResume starts a Baidu
 * location client; the first fix with positive latitude and longitude stops and drops the client,
 * then getData posts request 101301 with the stored sysCode, hosId, psnId and the coordinates.
 * oLsner parses the reply into listReport, which ClinicAdapter renders. Tapping a row's button
 * stores that row's visitId in reportId, and rows flagged "0" then go through updateIsReport
 * (request 101302), after which a successful reply marks the row "1" and redraws the list. A
 * progress dialog spans each request, and its cancel callback cancels the async task.
 */
package com.zalroro.hrcloudsp.activity.medicalwisdom;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.zalroro.hrcloudsp.activity.base.BaseActivity;
import com.zalroro.hrcloudsp.baoji.R;
import com.zalroro.hrcloudsp.common.AsyncTaskManager2;
import com.zalroro.hrcloudsp.common.AsyncTaskPost;
import com.zalroro.hrcloudsp.common.CollectionUtil;
import com.zalroro.hrcloudsp.common.JsonUtil;
import com.zalroro.hrcloudsp.common.ProcessDlgAction;
import com.zalroro.hrcloudsp.common.StringUtil;
import com.zalroro.hrcloudsp.data.ClinicReport;
import com.zalroro.hrcloudsp.data.SaveDataGlobal;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 门诊报到
 */
public class ClinicReportActivity extends BaseActivity {
    /**
     * Request codes passed to startAsyncTask and handed back as iCode, so oLsner can tell a list
     * load (1) from a check-in (2).
     */
    private static final  int LOADDATE=1;
    private static final  int UPDATEREPORT=2;
    private ProcessDlgAction processObj = new ProcessDlgAction();
    protected AsyncTaskManager2 sockMngObj = new AsyncTaskManager2();
    private ListView report_list;
    /**
     * Backing list shared by oLsner, which fills and updates it, and ClinicAdapter, which reads it
     * by position.
     */
    private List<ClinicReport> listReport;
    private LocationClient mLocationClient = null;
    /**
     * Coordinates of the last received fix; getData sends them as strings, while updateIsReport
     * sends these fields as JSON numbers.
     */
    private double lng;
    private double lat;
    private MyLocationListenner localListener;
    private LinearLayout.LayoutParams FFlayoutParams = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT);
    private ClinicAdapter myAdapter;
    /**
     * visitId of the row whose button was last tapped; the click handler sets it before the
     * callback, and the check-in success branch uses it to find the row to mark.
     */
    private String reportId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clinic_report);
        setTitle("门诊报到");
        report_list = (ListView) findViewById(R.id.report_list);
        listReport= new CollectionUtil().newArrayList();
        // The callback gets the row's current flag; only "0" triggers a check-in, so tapping a row
        // flagged "1" or one with no flag does nothing.
        myAdapter = new ClinicAdapter(ClinicReportActivity.this,new OnButtomeClickListener() {//创建自定义内部监听接口
            @Override
            public void OnReportListener(String isReport) {
                if ("0".equals(isReport)){
                    updateIsReport(reportId);//报到接口如果是报到的直接调用就OK
                }

            }
        });
        // The notice is added as a footer view so it scrolls after the rows; on older Android
        // versions a footer must be added before setAdapter, which is why this comes first.
        LinearLayout layout = new LinearLayout(ClinicReportActivity.this);
        TextView textView = new TextView(ClinicReportActivity.this);
        textView.setPadding(10,20,10,10);
        textView.setText(Html.fromHtml("<font color='#807e7a'>报到须知：<br>1、本结果来源于医院，仅供参考，具体报到信息请以医院实际情况为准，更多疑问请咨询院方。<br>2、如果过号，请至相应科室的分诊台查询。</font>"));
        textView.setTextSize(15);
        layout.addView(textView, FFlayoutParams);
        report_list.addFooterView(layout);
        report_list.setAdapter(myAdapter);
    }

    /**
     * Releases the location client so no fix arrives while the screen is hidden; the null check
     * covers the case where the listener already released it after a good fix.
     */
    protected void onPause() {
        super.onPause();
        if (mLocationClient != null) {
            mLocationClient.unRegisterLocationListener(localListener);
            localListener = null;
            mLocationClient.stop();
            mLocationClient = null;
        }
    }

    /**
     * A fresh client is built on every resume, so coming back to the screen triggers a new fix and
     * therefore a new list load.
     */
    protected void onResume() {
        super.onResume();
        // 定位初始化
        mLocationClient = new LocationClient(getApplicationContext());
        localListener = new MyLocationListenner();
        mLocationClient.registerLocationListener(localListener);
        mLocationClient.start();
    }
    // 定位监听器
    class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null location is ignored and the client keeps listening.
            if (location == null) {
                return;
            }
            lng = location.getLongitude();
            lat = location.getLatitude();
            // Only a fix with both values above zero is accepted; anything else, such as 0,0,
            // shows the failure dialog while the client stays registered for the next fix.
            if (lat > 0 && lng > 0) {
                // Stopping and clearing the client here makes the list load once per resume;
                // onPause then finds the client null and skips its own cleanup.
                if (mLocationClient != null) {
                    if (localListener != null) {
                        mLocationClient.unRegisterLocationListener(localListener);
                        localListener = null;
                    }

                    if (mLocationClient.isStarted()) {
                        mLocationClient.stop();
                    }
                    mLocationClient = null;
                }
                getData(lng,lat);

            } else {
                alertMyDialog("定位失败！");
            }

        }

        @Override
        public void onReceivePoi(BDLocation poi) {
        }

    }

    /**
     * Coordinates go out as strings from Double.toString, so 34.36 becomes "34.36". A stored value
     * that is null leaves its key out, since org.json's put with a null value removes the mapping;
     * a put failure is only logged and the request is still sent.
     */
    private void getData(double lng,double lat){
        String gisLng=Double.toString(lng);
        String gisLat=Double.toString(lat);
        JSONObject paramJSON = new JSONObject();
        try {
            paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", null));
            paramJSON.put("hosId", SaveDataGlobal.getString("hosId", null));
            paramJSON.put("psnId",SaveDataGlobal.getString("psnId",null));
            paramJSON.put("gisLng",gisLng);
            paramJSON.put("gisLat",gisLat);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The dialog is shown before the task starts; oLsner closes it after each reply and cLsner
        // closes it on cancel.
        processObj.showDialog(ClinicReportActivity.this, "正在加载中...",cLsner);
        sockMngObj.startAsyncTask("101301",paramJSON.toString(), SaveDataGlobal.getString("token", null),oLsner, LOADDATE);
    }
    /**
     * Posts the check-in for one visit with the coordinates of the last fix; the reply comes back
     * to oLsner under UPDATEREPORT.
     */
    public void updateIsReport(String visitId){
        JSONObject paramJSON = new JSONObject();
        try {
            paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", null));
            paramJSON.put("hosId", SaveDataGlobal.getString("hosId", null));
            paramJSON.put("psnId",SaveDataGlobal.getString("psnId",null));
            paramJSON.put("visitId",visitId);
            paramJSON.put("gisLng",lng);
            paramJSON.put("gisLat",lat);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        processObj.showDialog(ClinicReportActivity.this, "正在报到中...",cLsner);
        sockMngObj.startAsyncTask("101302",paramJSON.toString(), SaveDataGlobal.getString("token", null),oLsner, UPDATEREPORT);
    }
    /**
     * 获取数据
     */
    private AsyncTaskPost.onDataRecvListener2 oLsner = new AsyncTaskPost.onDataRecvListener2() {
        @Override
        public void onDataRecv(String jsonStr, int iCode) {
            // iCode is the request code given to startAsyncTask and selects the branch below.
            JSONObject jsonObj = JsonUtil.convertJsonObj(jsonStr);
            //加载报到列表
            if (iCode == LOADDATE) {
                if (jsonObj != null) {
                    String code = JsonUtil.getStr(jsonObj, "code");
                    if ("0".equals(code)) {
                        JSONObject dataObj = JsonUtil.getJsonObj(jsonObj, "data");
                        if (dataObj != null) {
                            JSONArray listArray = JsonUtil.convertJsonArry(dataObj, "list");
                            // A missing or empty list hides the ListView, footer included; the
                            // success dialog below still shows because it sits outside this check.
                            if (listArray != null && listArray.length() > 0) {
                                setViewVisiableBySynchronization(report_list);
                                int len = listArray.length();
                                try {
                                    // Clearing first makes a reload replace the rows instead of
                                    // appending to them.
                                    if(listReport.size()>0){
                                        listReport.clear();
                                    }
                                    for (int i = 0; i < len; i++) {
                                        JSONObject itemObj = listArray.getJSONObject(i);
                                        ClinicReport listReports=new ClinicReport();
                                        listReports.setId(JsonUtil.getStr(itemObj, "visitId"));
                                        listReports.setDeptName(JsonUtil.getStr(itemObj, "deptName"));
                                        listReports.setDocName(JsonUtil.getStr(itemObj, "docName"));
                                        listReports.setIsReport(JsonUtil.getStr(itemObj, "reportFlag"));
                                        listReports.setPeopleNum(JsonUtil.getStr(itemObj, "queueNum"));
                                        listReport.add(listReports);
                                        myAdapter.notifyDataSetChanged();
                                    }
                                    } catch (Exception e) {}
                            } else {
                                setViewGoneBySynchronization(report_list);
                            }
                        }
                        alertMyDialog("数据加载成功！");
                    } else {
                        // For a non-zero code the server's messageOut text is shown when present;
                        // otherwise nothing is shown.
                        String msg = JsonUtil.getStr(jsonObj, "messageOut");
                        if (!TextUtils.isEmpty(msg)) {
                            alertMyDialog(msg);
                        }
                    }
                }
            }
            //报到结果
            else if (iCode == UPDATEREPORT) {
                String code = JsonUtil.getStr(jsonObj, "code");
                if ("0".equals(code)) {
                    JSONObject dataObj = JsonUtil.getJsonObj(jsonObj, "data");
                    if (dataObj != null) {
                        String datares = JsonUtil.getStr(dataObj, "result");
                        // A result of "0" means checked in: the row whose id equals reportId gets
                        // flag "1", which getView draws as the selected 已报到 button with the queue
                        // message.
                        if ("0".equals(datares)) {
                            alertMyDialog("报到成功！");
                            for (ClinicReport chinic:listReport){
                                if (reportId.equals(chinic.getId())){
                                    chinic.setIsReport("1");
                                    break;
                                }
                            }
                            myAdapter.notifyDataSetChanged();
                        }else {
                            // Any other result shows the server's resultMessage text.
                            String resultMessage=JsonUtil.getStr(dataObj,"resultMessage");
                            alertMyDialog(resultMessage);

                        }
                    }
                }
            }
            // Runs for both request codes whatever the reply, closing the progress dialog.
            processObj.dismissDialog();
        }

    };
    private  ProcessDlgAction.onProcessDialogListener cLsner = new ProcessDlgAction.onProcessDialogListener() {
        @Override
        public void onCancelled() {
            // Cancelling the dialog also cancels the pending request, so no reply handling
            // follows.
            sockMngObj.cancelAsyncTask();
            processObj.dismissDialog();
        }
    };
    /**
     * 创建ListView的Adapter数据适配器
     */
    class ClinicAdapter extends BaseAdapter {
        private LayoutInflater layoutInflater;
        private OnButtomeClickListener mListener;//自定义内部监听
        /**
         * Caches a row's child views in the row's tag, so recycled rows skip the findViewById
         * lookups.
         */
        class ViewHolder{
            TextView dept_name; //科别名字
            TextView is_report;//报到款的状态
            Button btn_report;//按钮
            TextView report_number;//报到几个人
            TextView doc_name;//医生名字
            TextView number;//排队几个人
            TextView reportid;
            View view1;
        }
        public ClinicAdapter(Context c,OnButtomeClickListener listener){
            layoutInflater=LayoutInflater.from(c);
            mListener=listener;
        }
        @Override
        public int getCount() {
            // Zero when the list is null or empty.
            return listReport != null && listReport.size() > 0 ? listReport.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return listReport != null && listReport.size() > 0 ? listReport.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Inflated with a null parent, so the row layout's root layout parameters are not
                // applied.
                convertView = layoutInflater.inflate(R.layout.clinic_details_layout,null);
                ViewHolder holder = new ViewHolder();
                holder.doc_name = (TextView) convertView.findViewById(R.id.doc_name); //医生名字
                holder.btn_report = (Button) convertView.findViewById(R.id.btn_report);//报到按钮
                holder.report_number = (TextView) convertView.findViewById(R.id.report_number);//当前报号几个人
                holder.dept_name = (TextView) convertView.findViewById(R.id.dept_name);//科别名字
                holder.view1 = convertView.findViewById(R.id.view1);
                holder.is_report=(TextView) convertView.findViewById(R.id.is_report);//0代表是报道，1代表是已报到
                holder.number=(TextView) convertView.findViewById(R.id.number);//前面几个人
                holder.reportid=(TextView) convertView.findViewById(R.id.reportid);//记录id
                convertView.setTag(holder);
            }
            // 取出holder
            ViewHolder holder = (ViewHolder) convertView.getTag();
            final ClinicReport clinic = listReport.get(position);
            holder.dept_name.setText(clinic.getDeptName());
            holder.doc_name.setText(clinic.getDocName());
            String isReport=clinic.getIsReport();
            holder.number.setText(clinic.getPeopleNum());
            holder.reportid.setText(clinic.getId());
            // Flag "0" shows an unselected 报到 button and hides the divider and queue message; any
            // other non-empty flag shows a selected 已报到 button plus the queue count text. An empty
            // flag leaves these views as they are.
            if(StringUtil.isNotEmpty(isReport)){
                holder.is_report.setText(isReport);//0代表是报道，1代表是已报到
             if("0".equals(isReport)){
                holder.btn_report.setSelected(false);
                holder.btn_report.setText("报到");
                 setViewGoneBySynchronization(holder.view1);
                 setViewGoneBySynchronization(holder.report_number);
            }else {
                holder.btn_report.setSelected(true);
                holder.btn_report.setText("已报到");
                holder.report_number.setText("报到成功，你前面还有 "+clinic.getPeopleNum()+" 人，请你尽快至医技楼层耳鼻喉诊区就诊，如果过号，请至分诊台质询。");
                setViewVisiableBySynchronization(holder.view1);
                 setViewVisiableBySynchronization(holder.report_number);
            }
            }
            // 给按钮设置监听，记下所点记录并回调报到监听
            holder.btn_report.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String isReport = clinic.getIsReport() ;
                    String id = clinic.getId() ;
                    if(mListener!=null){//调用自定义监听接口，回调监听里面的方法
                        reportId = id;
                        mListener.OnReportListener(isReport);
                    }

                }
            });

            return convertView;
        }
    }
    //创建自定义监听接口
    public interface OnButtomeClickListener {

        public void OnReportListener(String isReport);

    }
}
