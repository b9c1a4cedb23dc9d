/*
 * Shows the user's medical registration records and personal call-queue numbers as two tabs on one
 * screen, each with its own list and adapter. Both tabs send a JSON request through the shared
 * async task manager to the same response listener, and the integer code sent with each request
 * decides which list the reply fills. The registration tab reloads on every resume and each time
 * its tab is clicked. The call-queue tab loads only when clicked, and a user without a token is
 * first sent to the login screen, with loading retried when that screen returns result code 8. The
 * selected tab is tracked only through the call-queue tab's text color, which the response handler
 * checks before showing a list.
 */
package com.zalroro.hrcloudsp.activity.medicalwisdom;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalroro.hrcloudsp.activity.base.BaseActivity;
import com.zalroro.hrcloudsp.activity.multiregion.AreaHomepageActivity;
import com.zalroro.hrcloudsp.activity.personalcenter.LoginActivity;
import com.zalroro.hrcloudsp.adapter.MyCallAdapter;
import com.zalroro.hrcloudsp.adapter.OrderRecordAdapter2;
import com.zalroro.hrcloudsp.baoji.R;
import com.zalroro.hrcloudsp.common.AsyncTaskManager2;
import com.zalroro.hrcloudsp.common.AsyncTaskPost;
import com.zalroro.hrcloudsp.common.JsonUtil;
import com.zalroro.hrcloudsp.common.NetworkUtil;
import com.zalroro.hrcloudsp.common.ProcessDlgAction;
import com.zalroro.hrcloudsp.common.StringAction;
import com.zalroro.hrcloudsp.data.MyCallNum;
import com.zalroro.hrcloudsp.data.OrderRecordInfo;
import com.zalroro.hrcloudsp.data.SaveDataGlobal;
import com.zalroro.hrcloudsp.view.MyListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的挂号页面Activity
 * 
 */
public class MyRegistrationActivity extends BaseActivity {

	private TextView myNumber, regNumber,nodata;
	private final ProcessDlgAction processObj = new ProcessDlgAction();
	protected AsyncTaskManager2 sockMngObj2 = new AsyncTaskManager2();
	private MyListView lv_all_list = null;
	private MyListView lv_my_list = null;
	/**
	 * Backing lists handed to the adapters in onCreate; they are cleared and refilled in place so
	 * each adapter keeps the same reference.
	 */
	private final ArrayList<OrderRecordInfo> registerList = new ArrayList<OrderRecordInfo>();
	private final ArrayList<MyCallNum> myList = new ArrayList<MyCallNum>();
	/**
	 * Color ints resolved in onCreate; the selected tab gets white text and the other blue, and
	 * showList compares against white to tell which tab is selected.
	 */
	private int white = 0, blue=0;

	private MyCallAdapter myCallAdapter = null;
	private OrderRecordAdapter2 regAdapter = null;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myregistration);
		white = getResources().getColor(R.color.white);
		blue = getResources().getColor(R.color.titlebar_bg);
		myCallAdapter = new MyCallAdapter(this, myList);
		regAdapter = new OrderRecordAdapter2(this, registerList);
		this.setTitle("我的挂号");
		initView();
		lv_all_list.setAdapter(regAdapter);
		lv_my_list.setAdapter(myCallAdapter);
	}

	/**
	 * Codes passed to startAsyncTask and handed back to onDataRecv, so the single listener can
	 * route each reply to the call-queue or registration branch.
	 */
	private static int callCode = 1;
	private static int registerCode = 2;

	private void initView() {
		lv_all_list = (MyListView) findViewById(R.id.lv_all_list);
		lv_my_list = (MyListView) findViewById(R.id.lv_my_list);
		nodata = (TextView)findViewById(R.id.nodata);
		regNumber = (TextView) findViewById(R.id.allNumber);
		myNumber = (TextView) findViewById(R.id.myNumber);
		myNumber.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				lv_all_list.setVisibility(View.GONE);
				lv_my_list.setVisibility(View.VISIBLE);
				myNumber.setTextColor(white);
				nodata.setVisibility(View.GONE);
				myNumber.setBackgroundResource(R.drawable.tab_choosed);
				regNumber.setTextColor(blue);
				regNumber.setBackgroundResource(R.drawable.tab_default);
				
				// The call-queue query needs a login token; without one the login screen is opened
				// with request code 1, which onActivityResult matches to retry the query.
				String token = SaveDataGlobal.getString("token", null);
				if(TextUtils.isEmpty(token)){
					Intent intent = new Intent(MyRegistrationActivity.this, LoginActivity.class);
					startActivityForResult(intent, 1);
				}else{
					myList.clear();
					queryCallNumber();
				}
								
			}
		});
		regNumber.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				lv_my_list.setVisibility(View.GONE);
				lv_all_list.setVisibility(View.VISIBLE);
				regNumber.setBackgroundResource(R.drawable.tab_choosed);
				regNumber.setTextColor(white);
				nodata.setVisibility(View.GONE);
				myNumber.setBackgroundResource(R.drawable.tab_default);
				myNumber.setTextColor(blue);
				// The response handler also clears before refilling, so each reply replaces the
				// rows rather than appending to them.
				registerList.clear();
				queryRegisterNumber();
			
			}
		});
		
		iv_backtitle = (Button) findViewById(R.id.iv_backtitle);
		iv_backtitle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				MyRegistrationActivity.this.finish();
			}
		});
	}

	/**
	 * 查询个人的叫号信息
	 */
	private void queryCallNumber() {
		queryUserCallNumber();
		// This only starts the request, so it redraws the list as just cleared by the click
		// handler; the filled rows are redrawn later in oLsner2.
		myCallAdapter.notifyDataSetChanged();
	}

	/**
	 * 查询自己的挂号信息
	 */

	private JSONObject queryRegisterNumber() {
		JSONObject resultJSON = null;
		JSONObject paramJson = new JSONObject();
		try {
			paramJson.put("sysCode", SaveDataGlobal.getString("sysCode", null));
			paramJson.put("psnId", SaveDataGlobal.getString("psnId", null));
			paramJson.put("appImei", SaveDataGlobal.getString("deviceId", null));
			// Sends request 100901 tagged with registerCode; the reply is handled by the
			// registerCode branch of oLsner2.
			sockMngObj2.startAsyncTask("100901", paramJson.toString(),
					SaveDataGlobal.getString("token", null), oLsner2,
					registerCode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return resultJSON;
	}

	/**
	 * 查询个人排队信息
	 */
	private void queryUserCallNumber() {
		// With no network an alert is shown and nothing is sent, so the cleared call list stays
		// empty.
		if (!NetworkUtil.checkNetworkAvailable(this)) {
			alertMyDialog(getString(R.string.no_network));
		}else{
			JSONObject paramJSON = new JSONObject();
			try {
				paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", null));
				paramJSON.put("psnId", SaveDataGlobal.getString("psnId", null));
				// The dialog opens before sending; cancelling it runs cLsner, and any reply closes
				// it at the end of onDataRecv.
				processObj.showDialog(this, "正在查询个人叫号中...", cLsner);
				sockMngObj2.startAsyncTask("100801", paramJSON.toString(), SaveDataGlobal.getString("token", ""), oLsner2, callCode);
			} catch (JSONException e) {
			}
		}		
	}
	
	/**
	 * 跳转到登录页面，返回值的处理
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a return from the login screen (request 1) with result code 8 triggers the
		// call-queue query; any other result leaves that tab empty.
		if (requestCode==1) {
			if (resultCode==8) {
				queryCallNumber();
			}			
		}		
	}
	
	/**
	 * 返回页面的刷新
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads registration records every time the screen comes to the front, including right
		// after onCreate.
		queryRegisterNumber();
	}
	
	AsyncTaskPost.onDataRecvListener2 oLsner2 = new AsyncTaskPost.onDataRecvListener2() {

		@Override
		public void onDataRecv(String paramJSON, int iCode) {
			JSONObject jsonObject = JsonUtil.convertJsonObj(paramJSON);
			// Both branches first require code "0"; any other code shows the server's messageOut
			// text in an alert instead.
			if (iCode == callCode) {// 人性化调度平台个人排队查询
				if ("0".equals(JsonUtil.getStr(jsonObject, "code"))) {
					if (myList != null && myList.size() > 0) {
						myList.clear();
					}
					JSONObject data = JsonUtil.getJsonObj(jsonObject, "data");
					if (data != null) {
						JSONArray jsonArray = JsonUtil.convertJsonArry(data, "list");
						if (jsonArray != null && jsonArray.length() > 0) {
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject eachJson = JsonUtil.convertJsonObj(jsonArray, i);
								MyCallNum myCallNum = new MyCallNum();

								String visitdate = JsonUtil.getStr(eachJson, "visitDate");
								// visitDate is cut by position into dashed form, e.g. "12345678"
								// becomes "1234-56-78"; a value shorter than eight characters
								// throws StringIndexOutOfBoundsException.
								visitdate = visitdate.subSequence(0, 4) + "-"+ visitdate.substring(4, 6) + "-"+ visitdate.subSequence(6, 8);
								myCallNum.setAmpm(visitdate+ "   "
												+ StringAction.getAmPm(JsonUtil.getStr(eachJson, "ampm")));
								myCallNum.setCurNum(JsonUtil.getStr(eachJson, "curNo"));
								myCallNum.setDocName(JsonUtil.getStr(eachJson, "docName"));
								myCallNum.setDepartName(JsonUtil.getStr(eachJson, "deptName"));
								myCallNum.setHosName(JsonUtil.getStr(eachJson, "hosName"));
								myCallNum.setMyNum(JsonUtil.getStr(eachJson, "no"));
								myCallNum.setHosId(JsonUtil.getStr(eachJson, "hosId"));
								myList.add(myCallNum);
							}
							myCallAdapter.notifyDataSetChanged();
							// showList(true) reveals the call list only if that tab is still
							// selected when the reply arrives.
							showList(true);

						}else{
							// An empty list hides both lists and shows the no-data text, whichever
							// tab is selected.
							nodata.setVisibility(View.VISIBLE);
							lv_all_list.setVisibility(View.GONE);
							lv_my_list.setVisibility(View.GONE);
						}
					}
				}else{
					String message = JsonUtil.getStr(jsonObject, "messageOut");
					alertMyDialog(message);
				}

			}else if (iCode == registerCode) {// 获取自己的挂号记录
				if ("0".equals(JsonUtil.getStr(jsonObject, "code"))) {

					if (registerList != null && registerList.size() > 0) {
						registerList.clear();
					}

					JSONObject data = JsonUtil.getJsonObj(jsonObject, "data");
					JSONArray list = JsonUtil.convertJsonArry(data, "list");
					if (list != null && list.length() > 0) {
						for (int index = 0; index < list.length(); index++) {
							JSONObject jsonObj = JsonUtil.convertJsonObj(list, index);
							OrderRecordInfo order = new OrderRecordInfo(); // 订单详情
							String docname = JsonUtil.getStr(jsonObj, "docName");// 医生姓名
							String deptname = JsonUtil.getStr(jsonObj, "deptName");// 科室名称
							String hosname = JsonUtil.getStr(jsonObj, "hosName");// 院区名称
							String registerType = JsonUtil.getStr(jsonObj, "registerType");// 号别
							String dateTime = JsonUtil.getStr(jsonObj, "appointmentDate");
							String timeDetail = JsonUtil.getStr(jsonObj, "appointmentTime");// 订单生成时间
							String appointmentNumber = JsonUtil.getStr(jsonObj, "appointmentNumber");// 预约号序
							String ampm = JsonUtil.getStr(jsonObj, "ampm");// 上下午
							String orderStatus = JsonUtil.getStr(jsonObj, "orderStatus");// 订单状态
							String orderId = JsonUtil.getStr(jsonObj, "orderId");// 订单编号

							// Same eight-character cut as the call branch but with slashes, then
							// the am/pm label is appended, e.g. "12345678" with label L gives
							// "1234/56/78  L  ".
							dateTime = dateTime.subSequence(0, 4) + "/"
									+ dateTime.substring(4, 6) + "/"
									+ dateTime.subSequence(6, 8);// 时间调整格式
							
							ampm = StringAction.getAmPm(ampm);

							dateTime = dateTime + "  " + ampm + "  ";

							order.setOrderId(orderId);
							order.setDepName(deptname);
							order.setDoName(docname);
							order.setHospName(hosname);
							order.setRegisterType(registerType);
							order.setOrderDate(dateTime);
							order.setOrderState(orderStatus);
							order.setAppointmentNumber(appointmentNumber);
							order.setOrderGenerateTime(timeDetail);

							registerList.add(order);
						}
						showList(false);
					}else{
						nodata.setVisibility(View.VISIBLE);
						lv_all_list.setVisibility(View.GONE);
						lv_my_list.setVisibility(View.GONE);
					}
					
					// Notified in both the filled and empty cases, so a list that is now empty is
					// redrawn as well.
					regAdapter.notifyDataSetChanged();

				}else{
					String message = JsonUtil.getStr(jsonObject, "messageOut");
					alertMyDialog(message);
				}
			
			}
			// Runs for every reply, including registration replies, whose request never opened the
			// dialog.
			processObj.dismissDialog();
		}
		
	};
	
	/**
	 * Hides the no-data text and shows the given tab's list, if that tab is the selected one.
	 */
	private void showList(boolean myTab) {
		// The call-queue tab has white text only while it is selected, so this compares the
		// requested tab with the selected one; e.g. a registration reply (myTab false) while the
		// call tab is white gives false != true and returns without showing anything.
		if (myTab != (myNumber.getCurrentTextColor() == white)) {
			return;
		}
		nodata.setVisibility(View.GONE);
		(myTab ? lv_my_list : lv_all_list).setVisibility(View.VISIBLE);
	}

	/**
	 * Attached to the progress dialog; cancelling it stops the pending request through the shared
	 * task manager and closes the dialog.
	 */
	private final ProcessDlgAction.onProcessDialogListener cLsner = new ProcessDlgAction.onProcessDialogListener() {
		@Override
		public void onCancelled() {
			sockMngObj2.cancelAsyncTask();
			processObj.dismissDialog();
		}
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here: the area homepage is started and this screen is finished, so the
		// key never reaches the default handler; other keys go to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(MyRegistrationActivity.this, AreaHomepageActivity.class);
			startActivity(intent);
			this.finish();
			return true;
		} 
		return super.onKeyDown(keyCode, event);
	}
}
