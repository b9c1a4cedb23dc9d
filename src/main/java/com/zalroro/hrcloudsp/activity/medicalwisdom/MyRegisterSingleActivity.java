/*
 * Lists the user's registration orders and refreshes them each time the screen resumes. onResume
 * hides the list and the nodata text, then sends request "100901", tagged with registerCode,
 * carrying the stored sysCode, psnId, deviceId as appImei, and the token. oLsner2 turns each entry
 * of data.list into an OrderRecordInfo with a formatted date, fills registerList and notifies
 * regAdapter. Both the title back button and the hardware back key open a home page and finish
 * this screen.
 */
package com.zalroro.hrcloudsp.activity.medicalwisdom;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalroro.hrcloudsp.activity.base.BaseActivity;
import com.zalroro.hrcloudsp.activity.multiregion.AreaHomepageActivity;
import com.zalroro.hrcloudsp.adapter.OrderRecordAdapter2;
import com.zalroro.hrcloudsp.application.RCApplication;
import com.zalroro.hrcloudsp.baoji.R;
import com.zalroro.hrcloudsp.common.AsyncTaskManager2;
import com.zalroro.hrcloudsp.common.AsyncTaskPost;
import com.zalroro.hrcloudsp.common.JsonUtil;
import com.zalroro.hrcloudsp.common.ProcessDlgAction;
import com.zalroro.hrcloudsp.common.StringAction;
import com.zalroro.hrcloudsp.common.StringUtil;
import com.zalroro.hrcloudsp.data.OrderRecordInfo;
import com.zalroro.hrcloudsp.data.SaveDataGlobal;
import com.zalroro.hrcloudsp.view.MyListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的挂号单
 * */
public class MyRegisterSingleActivity extends BaseActivity{

	/**
	 * Request tag; oLsner2 ignores responses with any other code.
	 */
	private static int registerCode = 2;
	private final ProcessDlgAction processObj = new ProcessDlgAction();
	protected AsyncTaskManager2 sockMngObj2 = new AsyncTaskManager2();
	private MyListView lv_all_list = null;
	private OrderRecordAdapter2 regAdapter = null;
	private TextView nodata;
	/**
	 * Passed to regAdapter in onCreate and only cleared and refilled in place, so the adapter
	 * keeps seeing this instance.
	 */
	private final ArrayList<OrderRecordInfo> registerList = new ArrayList<OrderRecordInfo>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.myregister_single_layout);
		setTitle("我的挂号");
		lv_all_list = (MyListView)findViewById(R.id.lv_all_list);
		nodata = (TextView)findViewById(R.id.nodata);
		nodata.setText("当前无挂号");
		// The back button comes from the layout, and its click is replaced so that it opens a home
		// page instead of returning to the previous screen.
		iv_backtitle = (Button) this.findViewById(R.id.iv_backtitle);
		regAdapter = new OrderRecordAdapter2(this, registerList);
		lv_all_list.setAdapter(regAdapter);
		iv_backtitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String type = SaveDataGlobal.getString("type", null);
				Intent intent = new Intent();
				// The area home page is used only when the stored type is "3" and
				// RCApplication.intentRegFlag is 1. Every other case sets loadHomePage and opens
				// HomepageActivityGrid.
				if(StringUtil.isNotEmpty(type) && type.equals("3") && RCApplication.intentRegFlag == 1){
					intent.setClass(MyRegisterSingleActivity.this, AreaHomepageActivity.class);
				}else{
					RCApplication.loadHomePage = true;
					intent.setClass(MyRegisterSingleActivity.this, HomepageActivityGrid.class);
				}
				startActivity(intent);
				finish();
			}
		});
			
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// Both views are hidden until the reply decides which one to show, so old results are not
		// shown while the data is refreshed.
		this.setViewGoneBySynchronization(lv_all_list);
		nodata.setVisibility(View.GONE);
		// Querying here rather than in onCreate refreshes the list whenever the user returns to
		// this screen.
		queryRegisterNumber();
	}
	
	/**
	 * 查询用户是否预约
	 * */
	private JSONObject queryRegisterNumber(){
		//网络数据
		JSONObject resultJSON = null;
		//发送网络数据
		JSONObject paramJson = new JSONObject();
		try {
			paramJson.put("sysCode", SaveDataGlobal.getString("sysCode", null));
			paramJson.put("psnId", SaveDataGlobal.getString("psnId", null));
			// The stored deviceId is sent under the key appImei.
			paramJson.put("appImei", SaveDataGlobal.getString("deviceId", null));
			sockMngObj2.startAsyncTask("100901",
					paramJson.toString(), SaveDataGlobal.getString("token", null), oLsner2,
					registerCode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return resultJSON;
	}
	
	AsyncTaskPost.onDataRecvListener2 oLsner2 = new AsyncTaskPost.onDataRecvListener2() {
		@Override
		public void onDataRecv(String paramJSON, int iCode) {
			JSONObject jsonObject = JsonUtil.convertJsonObj(paramJSON);
			if(iCode == registerCode){
				if("0".equals(JsonUtil.getStr(jsonObject, "code"))){
					// Clearing first keeps each onResume query from appending duplicates.
					if(registerList!=null && registerList.size()>0)
						registerList.clear();
					JSONObject data = JsonUtil.getJsonObj(jsonObject, "data");
					JSONArray list = JsonUtil.convertJsonArry(data, "list");
					// A missing or empty list shows the nodata text and hides the list.
					if(list!=null && list.length()>0){
						setViewVisiableBySynchronization(lv_all_list);
						nodata.setVisibility(View.GONE);
						for(int i = 0; i < list.length(); i++){
							JSONObject jsonObj = JsonUtil.convertJsonObj(list, i);
							OrderRecordInfo order = new OrderRecordInfo();
							//医生
							String docname = JsonUtil.getStr(jsonObj, "docName");
							//科室
							String deptname = JsonUtil.getStr(jsonObj, "deptName");
							//医院
							String hosname = JsonUtil.getStr(jsonObj, "hosName");
							//号别
							String registerType = JsonUtil.getStr(jsonObj, "registerType");
							//就诊时间
							String dateTime = JsonUtil.getStr(jsonObj, "appointmentDate");
							String timeDetail = JsonUtil.getStr(jsonObj, "appointmentTime");							
							//预约号
							String appointmentNumber = JsonUtil.getStr(jsonObj, "appointmentNumber");
							String ampm = JsonUtil.getStr(jsonObj, "ampm");
							//预约状态
							String orderStatus = JsonUtil.getStr(jsonObj, "orderStatus");
							
							String orderId = JsonUtil.getStr(jsonObj, "orderId");
							
							// appointmentDate must be a string of at least 8 characters in
							// yyyyMMdd form, which becomes yyyy/MM/dd. A shorter or null value
							// is left as it is.
							if(dateTime != null && dateTime.length() >= 8)
							dateTime = dateTime.subSequence(0, 4)+"/"+
									dateTime.substring(4, 6)+"/"+
									dateTime.subSequence(6, 8);
							
							// After this, the date text is the date, two spaces, the getAmPm text
							// and two more spaces, e.g. "1234/56/78  X  ".
							ampm = StringAction.getAmPm(ampm);
							dateTime = dateTime+"  "+ampm+"  ";
							order.setOrderId(orderId);
							order.setDepName(deptname);
							order.setDoName(docname);
							order.setHospName(hosname);
							order.setRegisterType(registerType);
							order.setOrderDate(dateTime);
							order.setOrderState(orderStatus);
							order.setAppointmentNumber(appointmentNumber);
							//挂号生成时间
							order.setOrderGenerateTime(timeDetail);
							registerList.add(order);
						}
					}else{
						nodata.setVisibility(View.VISIBLE);
						setViewGoneBySynchronization(lv_all_list);
					}
					// Runs on both branches, so an emptied list is also redrawn.
					regAdapter.notifyDataSetChanged();
				}else{
					// For a non-"0" code the server message is shown and registerList is left
					// untouched.
					String message = JsonUtil.getStr(jsonObject, "messageOut");
					alertMyDialog(message);
				}
			}
			// Placed after every branch, so the dialog is dismissed on every reply, including ones
			// with another request code.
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
	
	//监听手机上的按键，只监听返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true for the back key consumes it, so the default back behaviour does not run.
		boolean flag = true;
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// The back key always opens HomepageActivityGrid, unlike the title button, which can
			// open the area home page.
			RCApplication.loadHomePage = true;
			Intent intent = new Intent(MyRegisterSingleActivity.this, HomepageActivityGrid.class);
			startActivity(intent);
			finish();
		}else
			flag = super.onKeyDown(keyCode, event);
		return flag;
	}
	
}
