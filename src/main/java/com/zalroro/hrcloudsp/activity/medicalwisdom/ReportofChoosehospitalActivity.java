/*
 * Lists hospitals page by page from a server request and, when one is tapped, saves it and opens
 * the report screen for that hospital. The first page is requested once, on the first onResume.
 * Each later page is requested from the adapter's getView when the last row is bound. queryData
 * sends the request, and oLsner receives the reply and appends its rows to listHos. The adapter
 * holds that same list. The isRequest and isLastRequest flags keep requests from overlapping and
 * stop paging once a short page arrives.
 */
package com.zalroro.hrcloudsp.activity.medicalwisdom;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalroro.hrcloudsp.activity.base.BaseActivity;
import com.zalroro.hrcloudsp.activity.bean.HospitalBean;
import com.zalroro.hrcloudsp.activity.json.HospitalHelper;
import com.zalroro.hrcloudsp.baoji.R;
import com.zalroro.hrcloudsp.common.AsyncTaskManager2;
import com.zalroro.hrcloudsp.common.AsyncTaskPost;
import com.zalroro.hrcloudsp.common.CollectionUtil;
import com.zalroro.hrcloudsp.common.JsonUtil;
import com.zalroro.hrcloudsp.common.LogUtil;
import com.zalroro.hrcloudsp.common.ProcessDlgAction;
import com.zalroro.hrcloudsp.common.SetImageGrobal;
import com.zalroro.hrcloudsp.data.RamDataGrobal;
import com.zalroro.hrcloudsp.data.SaveDataGlobal;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**     
 * 项目名称：hrcloudsp    
 * 类名称：ReportofChoosehospitalActivity    
 * 类描述：    报告单查询选择医院
 */
public class ReportofChoosehospitalActivity extends BaseActivity implements
		View.OnClickListener {
	
	/**
	 * Shows the total that the server reports in data.rowCount, which can be larger than the
	 * number of rows loaded so far.
	 */
	private TextView rowCount;
	private ListView listView_hos;
	private RelativeLayout hosCount_lay;
	
	private final ProcessDlgAction processObj = new ProcessDlgAction();
	protected AsyncTaskManager2 sockMngObj2 = new AsyncTaskManager2();
	
	private List<HospitalBean> listHos = new ArrayList<HospitalBean>();
	private HospitalHelper hosHelper = new HospitalHelper();
	private HosListAdapter hosListAdapter;
	/**
	 * True only until the first onResume has started loading, so later resumes keep the list and
	 * the paging position.
	 */
	private boolean loadFlag = true;
	private final int GET_HOS = 0x01;
	/**
	 * One-based page number sent to the server; getView recomputes it from the list size before it
	 * asks for the next page.
	 */
	private int page = 1;
	/**
	 * Set when a request starts and cleared once the callback has handled the reply, so a second
	 * page is never requested while one is still pending.
	 */
	private boolean isRequest = false;
	/**
	 * Set once a page comes back with fewer than 20 rows; getView then stops asking for more
	 * pages.
	 */
	private boolean isLastRequest = false;
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choosehos);
		initView();
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(loadFlag){
		  	// Both flags are cleared first because queryData returns without doing anything if
		  	// either one is set.
		  	isRequest = false;
			isLastRequest = false;
			//初始化page
			page=1;
		 	queryData();
			loadFlag = false;
		}
	}
	
	public void initView(){
		rowCount = (TextView)this.findViewById(R.id.rowCount);
		listView_hos = (ListView)findViewById(R.id.listView_hos);
		hosCount_lay = (RelativeLayout) findViewById(R.id.hosCount_lay);
		 
		setTitle("选择医院");
		hosListAdapter = new HosListAdapter(this,listHos);
		listView_hos.setAdapter(hosListAdapter);
	}
	/**
	 * 查询所有医院列表
	 */
 
	public void queryData() {
		  if (isRequest||isLastRequest)
			return;
			isRequest = true;
		  JSONObject paramJSON = new JSONObject();
	    	try {
			    paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", ""));
			    paramJSON.put("divisionCode", SaveDataGlobal.getString("divisionCode", ""));
			    paramJSON.put("searchStr", "");
			    paramJSON.put("page", page);
			    paramJSON.put("orderStr", "");
				// This page size of 20 must agree with the 20 used in the callback's last-page
				// test and in the page calculation in getView.
				paramJSON.put("pageSize", "20");
				// Only the first page shows the blocking progress dialog; later pages load quietly
				// while the user scrolls, and the dismissal in the callback is gated the same way.
				if(page==1){
					processObj.showDialog(this, "正在查询中...", cLsner);
				}
			    // GET_HOS goes in as the request code and comes back as iCode, so the callback can
			    // tell this reply apart from others.
			    sockMngObj2.startAsyncTask("300105",
			    		paramJSON.toString(), SaveDataGlobal.getString("token", null), oLsner, GET_HOS);
	    	} catch (Exception e) {
		 	   LogUtil.e(e.getMessage());
		  }
	}
 
	private final AsyncTaskPost.onDataRecvListener2 oLsner = new AsyncTaskPost.onDataRecvListener2() {
		@Override
		public void onDataRecv(String jsonStr, int iCode) {
			if (iCode == GET_HOS){
				JSONObject jsonObj = JsonUtil.convertJsonObj(jsonStr);
				if (jsonObj == null) {
					// Clearing the flag lets the same page be asked for again the next time the
					// last row is bound.
					isRequest = false;
					String message = JsonUtil.getStr(jsonObj, "message");
					if(!TextUtils.isEmpty(message)){
						alertMyDialog(message);
					}
				}else{
					if ("0".equals(JsonUtil.getStr(jsonObj, "code"))){
						// 只有第一页才清空，后续页追加
						if(page==1&&listHos!=null){
							// A first-page reply replaces the list, and any later page is appended
							// to it.
							listHos.clear();
						}
						JSONObject data = JsonUtil.getJsonObj(jsonObj, "data");
						String rowCounts = JsonUtil.getStr(data, "rowCount");
						rowCount.setText(rowCounts+"");
						List<HospitalBean> list = hosHelper.getMsList(data);
						// For example, with 45 hospitals the pages return 20, 20 and 5 rows, and
						// the third page sets the flag. With exactly 40, a third request comes
						// back empty and sets it.
						if (CollectionUtil.isEmpty(list) || list.size() < 20){
							isLastRequest = true;
						}
						listHos.addAll(list);
						isRequest = false;
						// The count header is shown only while at least one hospital is listed.
						if (listHos != null && listHos.size() > 0){
							setViewVisiableBySynchronization(hosCount_lay);
						} else{
							setViewGoneBySynchronization(hosCount_lay);
						}
						hosListAdapter.notifyDataSetChanged();
					}else{
						isRequest = false;
						String message = JsonUtil.getStr(jsonObj, "message");
						if(!TextUtils.isEmpty(message)){
							alertMyDialog(message);
						}
					}
				}
			}
			
				
			// Dismisses only for page 1, because only page 1 opened the dialog.
			if(page==1){
				processObj.dismissDialog();
			}
		
		}
	};

	
	@Override
	public void onClick(View v) {
		
	}
	
	/**
	 * 选择医院的适配器
	 */
	class HosListAdapter extends BaseAdapter {
		/**
		 * Fallback image resource passed to SetImageGrobal.setImage; it stays 0 until
		 * setDefaultResId is called.
		 */
		private int defaultResId;
		/**
		 * @return the defaultResId
		 */
		public int getDefaultResId() {
			return defaultResId;
		}

		/**
		 * @param defaultResId the defaultResId to set
		 */
		public void setDefaultResId(int defaultResId) {
			this.defaultResId = defaultResId;
		}
		private LayoutInflater inFlater;
		private List<HospitalBean> hosList;

		public HosListAdapter(Context context, List<HospitalBean> hosList) {
			inFlater = LayoutInflater.from(context);
			// Keeps the same list object the activity fills, so appended pages appear after
			// notifyDataSetChanged.
			this.hosList = hosList;
		}

		@Override
		public int getCount() {
			return hosList != null ? hosList.size() : 0;
		}

		@Override
		public HospitalBean getItem(int position) {
			return hosList != null ? hosList.get(position) :null;
					
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new row inflates its views once and caches them in a ViewHolder tag; a recycled
			// row reuses the cached views.
			if (convertView == null) {
				convertView = inFlater.inflate(R.layout.hos_holder, parent,false);
				ViewHolder holder = new ViewHolder();
				holder.hos_img = (ImageView) convertView.findViewById(R.id.hos_img);
				holder.hos_name = (TextView) convertView.findViewById(R.id.hos_name);
				holder.hos_level = (TextView) convertView.findViewById(R.id.hos_level);
				holder.hos_item_lay = (RelativeLayout) convertView.findViewById(R.id.hos_item_lay);
				convertView.setTag(holder);
			}
			ViewHolder holder = (ViewHolder) convertView.getTag();
			
			final HospitalBean hos = (HospitalBean) getItem(position);

			holder.hos_name.setText(hos.getHosName());
			holder.hos_level.setText(hos.getHosLevel());
			SetImageGrobal.setImage(holder.hos_img,hos.getHosImg(),
					RamDataGrobal.getDownloadDir(), defaultResId);
			
			// The listener is set again on every bind, so a recycled row opens the hospital now at
			// its position.
			holder.hos_item_lay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(ReportofChoosehospitalActivity.this,AreamReportActivity.class);
					i.putExtra("hospitalName", hos.getHosName());
					i.putExtra("hosId", hos.getHosId());
					// The choice is also stored globally; SearchDepartActivity builds its
					// department cache file name from the stored hosId. finish removes this
					// chooser from the back stack.
					SaveDataGlobal.putString("hosName", hos.getHosName());
					SaveDataGlobal.putString("hosId", hos.getHosId());
					startActivity(i);
					finish();
					
				}
			});
            // 滑到最后一项时加载下一页
            if (position == listHos.size() - 1 && !isRequest && !isLastRequest) {
    		    // For example, with 20 rows loaded, binding index 19 gives page 20/20+1 = 2, and
    		    // with 40 rows it gives page 3. This holds only while every full page has 20 rows.
    		    page = listHos.size() / 20 + 1;
	        	queryData();
            }
			return convertView;
		}

		class ViewHolder {
			ImageView hos_img;
			TextView hos_name;
			TextView hos_level;
			RelativeLayout hos_item_lay;
		}
	}
	/**
	 * 进度框取消时的监听
	 */
	
	private final ProcessDlgAction.onProcessDialogListener cLsner = new ProcessDlgAction.onProcessDialogListener() {
		@Override
		public void onCancelled() {
			// Cancelling the dialog also cancels the pending request.
			sockMngObj2.cancelAsyncTask();
			processObj.dismissDialog();
		}
	};
 
}
