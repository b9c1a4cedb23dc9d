/*
 * Searches the departments of the current hospital in cached JSON and opens a schedule or
 * registration screen for the department picked. It also keeps a search history as one
 * comma-joined string under "search_dept_txt". onCreate loads every department once, restores the
 * history newest first with a clear entry at the end, and attaches a text watcher. The watcher
 * shows the history list while the box is empty. Otherwise it shows the results list and runs
 * doSearch on each edit. Tapping a result records the keyword in the history, stores the
 * department and starts the next screen with request code 54.
 */
package com.zalroro.hrcloudsp.activity.medicalwisdom;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.zalroro.hrcloudsp.activity.base.BaseActivity;
import com.zalroro.hrcloudsp.adapter.SearchDepartAdapter;
import com.zalroro.hrcloudsp.adapter.SearchHistryAdapter;
import com.zalroro.hrcloudsp.baoji.R;
import com.zalroro.hrcloudsp.common.AccountUtil;
import com.zalroro.hrcloudsp.common.JsonUtil;
import com.zalroro.hrcloudsp.data.DepartmentInfo;
import com.zalroro.hrcloudsp.data.RamDataGrobal;
import com.zalroro.hrcloudsp.data.SaveDataGlobal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 搜索科室
 */
public class SearchDepartActivity extends BaseActivity {
	/**
	 * Built once when the activity is created, from the hosId that the hospital chooser stored; it
	 * names the cached department data to read.
	 */
	private final String cusDir = "departs" + SaveDataGlobal.getString("hosId", null) + ".dat";		
	private Button iv_backtitle;
	private ListView listView;
	private SearchDepartAdapter adapter;
	private ArrayList<DepartmentInfo> departmentInfos;
	private String mDeptName;
	private String mDeptHisCode;
	private String mKeyWord;
	private EditText mSearchEdit;
	private ListView lv_histry_list =null;
	ArrayList<String> searchHistryList = new ArrayList<String>();
	private View rl_lay =null;
	private SearchHistryAdapter searchHistryAdapter=null;
	private final String clearHistory = "清空搜索历史";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_depart);
		
		iv_backtitle = (Button) findViewById(R.id.iv_backtitle);
		mSearchEdit = (EditText) findViewById(R.id.search_input);
		listView = (ListView) findViewById(R.id.list);
		lv_histry_list =(ListView)findViewById(R.id.lv_histry_list);
		rl_lay =findViewById(R.id.rl_lay);
		iv_backtitle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		adapter = new SearchDepartAdapter(this);
		searchHistryAdapter =new SearchHistryAdapter(this, searchHistryList);
		lv_histry_list.setAdapter(searchHistryAdapter);
		
		// Loaded once here; every later doSearch only filters this list.
		departmentInfos = getDeparts();		
		
		mSearchEdit.addTextChangedListener(new MyTextWatcher(mSearchEdit));

		listView.setOnItemClickListener(mic);
		String  searchText = SaveDataGlobal.getString("search_dept_txt", null);
        if(!TextUtils.isEmpty(searchText)){
       	 // The stored history is oldest first, so the reverse below puts the newest first. For
       	 // example, stored "a,b,c" is shown as c, b, a, followed by the clear entry.
       	 String[] tempArr =searchText.split(",");
       	 if(tempArr!=null&&tempArr.length>0){
       		 for (String temp : tempArr) {
       			searchHistryList.add(temp);
			 }
       	 }
       	 if(searchHistryList !=null&&!searchHistryList.isEmpty()){
       		 Collections.reverse(searchHistryList);
       		 lv_histry_list.setVisibility(View.VISIBLE);
       		 // Appended as the last row; the history click listener recognises it by its text.
       		 searchHistryAdapter.getSearchHistryList().add("清空搜索历史");
       		 searchHistryAdapter.notifyDataSetChanged();
       	 }
         }
        rl_lay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					finish();
			}
		});
     lv_histry_list.setOnItemClickListener(hirsty);
     showInput();
	}
	/**
	 * Flattens dataList[].deptlist[] into one list. Entries that are not objects are skipped.
	 * Missing or empty data gives an empty list, never null.
	 */
	public ArrayList<DepartmentInfo> getDeparts() {
		// Sets the field as well as returning it.
		departmentInfos = new ArrayList<DepartmentInfo>();
		JSONObject departInfo = RamDataGrobal.getDepartListInfo(cusDir);
		JSONObject obj;
		JSONArray jsonArray = JsonUtil.convertJsonArry(departInfo, "dataList");
		if(jsonArray != null && jsonArray.length() > 0){
			for (int i = 0; i < jsonArray.length(); i++) {
				obj = JsonUtil.convertJsonObj(jsonArray, i);
				JSONArray depjsonArray = JsonUtil.convertJsonArry(obj, "deptlist");
				if(depjsonArray != null && depjsonArray.length() > 0){
					for (int j = 0; j < depjsonArray.length(); j++) {
						JSONObject departObj = JsonUtil.convertJsonObj(depjsonArray, j);
						if (departObj != null) {
							DepartmentInfo d = new DepartmentInfo();
							String deptName = JsonUtil.getStr(departObj, "deptName");
							String deptHisCode = JsonUtil.getStr(departObj, "deptId");
							String jpin = JsonUtil.getStr(departObj, "jpin");
							String qpin = JsonUtil.getStr(departObj, "qpin");
							d.setDeptName(deptName);
							d.setDeptHisCode(deptHisCode);
							d.setJpin(jpin);
							d.setQpin(qpin);
							departmentInfos.add(d);
						}
					}
				}
			}
		}
		return departmentInfos;
	}
	
	public void doSearch() {
		mKeyWord = mSearchEdit.getText().toString().trim();
		// An empty or blank keyword leaves the previous results as they were.
		if ("".equals(mKeyWord)) {
			return;
		}
		if (departmentInfos == null) {
			return;
		}
		ArrayList<DepartmentInfo>  data =  new ArrayList<DepartmentInfo>();
		for (DepartmentInfo d : departmentInfos) {
			// A department matches if its name contains the keyword anywhere, or if jpin or qpin
			// begins with it. For example, "ab" matches a jpin of "abc" but not one of "cab".
			if (d.getDeptName().contains(mKeyWord.trim())||(d.getJpin()!= null&&d.getJpin().startsWith(mKeyWord.trim()))||(d.getQpin()!= null&&d.getQpin().startsWith(mKeyWord.trim()))) {
				data.add(d);
			}
		}
		// When nothing matches, the adapter is not touched, so the earlier results stay on screen
		// under the toast.
		if(data.size()>0){
				adapter.setData(data);
				listView.setAdapter(adapter);
				adapter.notifyDataSetChanged(); 
		}else{
			showToast("暂无匹配科室");
		}
	}
	class MyTextWatcher implements TextWatcher {
		/**
		 * Set from beforeTextChanged; afterTextChanged branches on its length.
		 */
		private CharSequence temp;
		private final EditText et;

		public MyTextWatcher(EditText et1) {
			et = et1;
		}

		@Override
		public void afterTextChanged(Editable s) {
			// An empty box brings the history back only if there is any history; non-empty text
			// switches to the results list and searches again on every edit.
			if (temp.length() == 0) {
				if(searchHistryList !=null&&!searchHistryList.isEmpty()){
					 lv_histry_list.setVisibility(View.VISIBLE);
				 	 listView.setVisibility(View.GONE);
				}
			} else if (temp.length() > 0) {
				lv_histry_list.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				doSearch();
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			temp = s;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
		
	}
	
	private final AdapterView.OnItemClickListener hirsty = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// History rows carry their keyword as the view tag.
			String searchKey = (String)view.getTag();
			
			if(!TextUtils.isEmpty(searchKey)){
				if(searchKey.equals("清空搜索历史")){
					// Clearing removes the stored string as well as the list on screen.
					SaveDataGlobal.putString("search_dept_txt", null);
					searchHistryList.clear();
					searchHistryAdapter.notifyDataSetChanged();
				}else{
					mSearchEdit.setText(searchKey);
					doSearch();
					lv_histry_list.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
				}
			}
		}
	};

	private final AdapterView.OnItemClickListener mic = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The keyword is read before the box is cleared, because setText(null) empties it and
			// fires the watcher.
			String mKeyWord = mSearchEdit.getText().toString().trim();
			mSearchEdit.setText(null);
			// The position indexes the adapter's current data, which is the result set from the
			// last doSearch.
			DepartmentInfo d = (DepartmentInfo) adapter.getData().get(position);
			mDeptName =d.getDeptName();
			mDeptHisCode = d.getDeptHisCode();
			saveSearchText(mKeyWord);
			if (!TextUtils.isEmpty(mDeptName) && !TextUtils.isEmpty(mDeptHisCode)) {
				Intent intent=null;
				// "2" opens the current schedule, "1" the future schedule, "4" the appointment
				// schedule, and anything else real-time registration.
				if("2".equals(SaveDataGlobal.getString("sign", null))){
					//查询当前排班
					intent = new Intent(SearchDepartActivity.this, CurrentScheduleActivity.class);
				}else if("1".equals(SaveDataGlobal.getString("sign", null))){
					//查询未来排班
					intent = new Intent(SearchDepartActivity.this, FutureScheduleActivity.class);
				}else if("4".equals(SaveDataGlobal.getString("sign", null))){
					intent = new Intent(SearchDepartActivity.this, AppointmentScheduleActivity.class);
				}else{
				  /*根据科室查询实时挂号医生*/	
					 intent=new Intent(SearchDepartActivity.this, RealTimeRegistrationActivity.class);
				}
			     // The department name and id are saved globally for the screen being opened.
			     SaveDataGlobal.putString("departName", mDeptName);
				 SaveDataGlobal.putString("deptid", mDeptHisCode);
				 startActivityForResult(intent, 54);	
             }
		}
		// If the keyword is already in the stored string, it only moves to the front of the list
		// on screen and the storage is not rewritten. Otherwise it is appended to the stored
		// string and inserted at the front. For example, stored "a,b" with keyword "c" becomes
		// "a,b,c" with c shown first, while keyword "a" leaves the storage unchanged.
		private void saveSearchText(String mKeyWord) {
			if(!TextUtils.isEmpty(mKeyWord)){
               	boolean flag =true;
               	 String  searchText = SaveDataGlobal.getString("search_dept_txt", null);
               	 if(!TextUtils.isEmpty(searchText)){
               		 String[] tempArr =searchText.split(",");
               	 	 if(tempArr!=null&&tempArr.length>0){
               		 	for (String temp : tempArr) {
               		 		if(temp.equals(mKeyWord)){
               		 			searchHistryList.remove(mKeyWord);
               		 			searchHistryList.add(0,mKeyWord);
               		 			flag =false;
               		 			break;
               		 		}
               		 	}
               	 	 }
               	 }
               	 if(flag){
               		 if(searchText != null){
               			 SaveDataGlobal.putString("search_dept_txt",searchText+","+mKeyWord);
               		 }else{
               			 SaveDataGlobal.putString("search_dept_txt",mKeyWord);
               		}
       				searchHistryList.add(0,mKeyWord);
               	  }
			}
		}
	};
	
	@Override
	protected void onResume() {
		super.onResume();
		// Matches the lists to the current text. After returning from a child screen the box has
		// been emptied by the result click, so the history is shown.
		mKeyWord = mSearchEdit.getText().toString().trim();
		if(TextUtils.isEmpty(mKeyWord)){
			 if(searchHistryList !=null&&!searchHistryList.isEmpty()){
				 lv_histry_list.setVisibility(View.VISIBLE);
			 	 listView.setVisibility(View.GONE);
			 	searchHistryAdapter.notifyDataSetChanged();
			 }
		}else{
			lv_histry_list.setVisibility(View.GONE);
		 	listView.setVisibility(View.VISIBLE);
			adapter.notifyDataSetChanged();
		}
	}
	
	private void showInput() {
		mSearchEdit.setFocusable(true);
		mSearchEdit.setFocusableInTouchMode(true);
		mSearchEdit.requestFocus();
		// The request to show the keyboard runs once, 100 ms later, on a Timer thread, after the
		// field has taken focus.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) mSearchEdit
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				if (inputManager != null) {
					inputManager.showSoftInput(mSearchEdit, 0);
				}
			}
		}, 100);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
		// Result 1 from any child is passed up with the chosen department and closes this screen.
		// Request 18 with result 7 clears the account. Request 54 closes this screen whatever the
		// result.
		if (resultCode == 1) {
				// The extras are the department picked in the result click listener.
				setResult(1, new Intent().putExtra("deptName", mDeptName).putExtra("deptHisCode", mDeptHisCode));
				finish();
		} else if (requestCode == 18) {
				if (resultCode == 7)
					AccountUtil.cleanAccount();
		} 
		else if (requestCode == 54) {//从列表中返回的数据
			finish();
	    }
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
}
