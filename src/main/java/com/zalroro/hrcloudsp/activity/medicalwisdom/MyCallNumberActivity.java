/*
 * Shows the signed-in user's current queue-call entries. onCreate binds the list view to an
 * adapter over myList and sends request "100801", tagged with callCode, carrying the stored
 * sysCode, psnId and token. oLsner2 receives the reply, rebuilds myList from data.list and
 * switches between the list and the nodata text. A progress dialog is open while the request runs;
 * cLsner cancels the task if the user dismisses it.
 */
package com.zalroro.hrcloudsp.activity.medicalwisdom;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalroro.hrcloudsp.activity.base.BaseActivity;
import com.zalroro.hrcloudsp.adapter.MyCallAdapter;
import com.zalroro.hrcloudsp.baoji.R;
import com.zalroro.hrcloudsp.common.AsyncTaskManager2;
import com.zalroro.hrcloudsp.common.AsyncTaskPost;
import com.zalroro.hrcloudsp.common.JsonUtil;
import com.zalroro.hrcloudsp.common.NetworkUtil;
import com.zalroro.hrcloudsp.common.ProcessDlgAction;
import com.zalroro.hrcloudsp.common.StringAction;
import com.zalroro.hrcloudsp.common.StringUtil;
import com.zalroro.hrcloudsp.data.MyCallNum;
import com.zalroro.hrcloudsp.data.SaveDataGlobal;
import com.zalroro.hrcloudsp.view.MyListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的叫号
 * */
public class MyCallNumberActivity  extends BaseActivity{

	/**
	 * Request tag; oLsner2 handles only responses that carry this code.
	 */
	private static int callCode = 1;
	private final ProcessDlgAction processObj = new ProcessDlgAction();
	protected AsyncTaskManager2 sockMngObj2 = new AsyncTaskManager2();
	private MyListView lv_all_list = null;
	private TextView nodata;
	/**
	 * Passed to the adapter in onCreate and only ever cleared and refilled, never replaced, so
	 * notifyDataSetChanged shows the current contents.
	 */
	private final ArrayList<MyCallNum> myList = new ArrayList<MyCallNum>();
	private MyCallAdapter myCallAdapter = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.myregister_single_layout);
		setTitle("我的叫号");
		lv_all_list = (MyListView)findViewById(R.id.lv_all_list);
		nodata = (TextView)findViewById(R.id.nodata);
		nodata.setText("当前无叫号");
		myCallAdapter = new MyCallAdapter(this, myList);
		lv_all_list.setAdapter(myCallAdapter);
		
		//查询用户的叫号情况
		queryUserCallNumber();
	}
	
	/**
	 * 查询用户的叫号情况
	 * */
	private void queryUserCallNumber(){
		// Without a network nothing is sent and no progress dialog opens, so the list stays empty.
		if (!NetworkUtil.checkNetworkAvailable(this)) {
			alertMyDialog(getString(R.string.no_network));
			return;
		}
		JSONObject paramJSON = new JSONObject();
		try {
			paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", null));
			paramJSON.put("psnId", SaveDataGlobal.getString("psnId", null));
			// The dialog is shown before the task starts so that a cancel through cLsner can stop
			// the task.
			this.processObj.showDialog(this, "正在查询个人叫号中...", cLsner);
			this.sockMngObj2.startAsyncTask("100801",
					paramJSON.toString(), SaveDataGlobal.getString("token", ""), oLsner2,
					callCode);
		} catch (JSONException e) {
		}
	}
	
	AsyncTaskPost.onDataRecvListener2 oLsner2 = new AsyncTaskPost.onDataRecvListener2() {
		@Override
		public void onDataRecv(String paramJSON, int iCode) {
			// Dismissed first so the dialog closes on every reply, including error codes and other
			// request codes.
			processObj.dismissDialog();
			JSONObject jsonObject = JsonUtil.convertJsonObj(paramJSON);
			if(iCode == callCode){
				if ("0".equals(JsonUtil.getStr(jsonObject, "code"))) {
					// Clearing before refilling keeps a repeated query from duplicating entries.
					if(myList!=null && myList.size()>0)
						myList.clear();
					JSONObject data = JsonUtil.getJsonObj(jsonObject, "data");
					if(data != null){
						JSONArray jsonArray = JsonUtil.convertJsonArry(data, "list");
						if(jsonArray!=null && jsonArray.length()>0){
							for(int i = 0; i < jsonArray.length(); i++){
								JSONObject eachJson = JsonUtil.convertJsonObj(jsonArray, i);
								MyCallNum myCallNum = new MyCallNum();
								myCallNum.setCurNum(JsonUtil.getStr(eachJson, "curNo"));//叫号
								myCallNum.setHosName(JsonUtil.getStr(eachJson, "hosName"));//医院名称
								myCallNum.setDepartName(JsonUtil.getStr(eachJson, "deptName"));//部门名称
								myCallNum.setDocName(JsonUtil.getStr(eachJson, "docName"));//医生名称
								myCallNum.setMyNum(JsonUtil.getStr(eachJson, "no"));//我的号
								myCallNum.setDocTime(JsonUtil.getStr(eachJson, "doctime"));//就诊日期
								String visitdate = JsonUtil.getStr(eachJson, "visitDate");
								// Only an undashed value of at least 8 characters is reformatted,
								// e.g. "12345678" becomes "1234-56-78"; anything else is kept
								// unchanged.
								if(StringUtil.isNotEmpty(visitdate) && !visitdate.contains("-") && visitdate.length()>7){
									visitdate = visitdate.subSequence(0, 4) + "-" + visitdate.substring(4, 6) + 
										"-" + visitdate.subSequence(6, 8);
								}
								// The am/pm field holds the visit date, three spaces, then the
								// text from StringAction.getAmPm.
								myCallNum.setAmpm(visitdate+"   "+StringAction.getAmPm(JsonUtil.getStr(eachJson, "ampm")));//上午下午
								myCallNum.setTimeDesc(JsonUtil.getStr(eachJson, "timedesc"));
								
								myList.add(myCallNum);
								// Set on every entry, with the same result as setting it once
								// after the loop.
								lv_all_list.setVisibility(View.VISIBLE);
								nodata.setVisibility(View.GONE);
							}
						}else{
							nodata.setVisibility(View.VISIBLE);
							lv_all_list.setVisibility(View.GONE);
						}
					}else{
						nodata.setVisibility(View.VISIBLE);
						lv_all_list.setVisibility(View.GONE);
					}
					// Runs on both the filled and the empty branches, so a cleared list is
					// redrawn.
					myCallAdapter.notifyDataSetChanged();
				} else {
					// For a non-"0" code the server message is shown and the previous list is left
					// as it was.
					String message = JsonUtil.getStr(jsonObject, "messageOut");
					alertMyDialog(message);
				}
			}
		}
	};
	
	private final ProcessDlgAction.onProcessDialogListener cLsner = new ProcessDlgAction.onProcessDialogListener() {
		@Override
		public void onCancelled() {
			sockMngObj2.cancelAsyncTask();
			processObj.dismissDialog();
		}
	};

}
