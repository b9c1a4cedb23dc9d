/*
 * Lets the user pick a division from a two-level area list and returns the choice to the caller.
 * The left list shows top-level entries from the area list cached under cusDir, and selecting one
 * fills the right list with that entry's nested "list". Clicking a right entry, or long-pressing a
 * left one, saves its name and code and finishes with RESULT_OK. onResume builds cusDir from the
 * saved divisionCode and either shows the cached list or, when none is cached and the network is
 * up, requests it behind a progress dialog; the reply handler caches the data and fills both lists
 * the same way.
 */
package com.zalroro.hrcloudsp.activity.multiregion;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalroro.hrcloudsp.activity.base.BaseActivity;
import com.zalroro.hrcloudsp.activity.medicalwisdom.SearchHosAndDocActivity;
import com.zalroro.hrcloudsp.adapter.AreaAdapter;
import com.zalroro.hrcloudsp.adapter.DetailAreaAdapter;
import com.zalroro.hrcloudsp.baoji.R;
import com.zalroro.hrcloudsp.common.AsyncTaskManager2;
import com.zalroro.hrcloudsp.common.AsyncTaskPost;
import com.zalroro.hrcloudsp.common.JsonUtil;
import com.zalroro.hrcloudsp.common.LogUtil;
import com.zalroro.hrcloudsp.common.NetworkUtil;
import com.zalroro.hrcloudsp.common.ProcessDlgAction;
import com.zalroro.hrcloudsp.data.RamDataGrobal;
import com.zalroro.hrcloudsp.data.SaveDataGlobal;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelectAreaActivity extends BaseActivity
{
	/**
	 * Progress dialog shown while the area list is requested; onDestroy dismisses it so it cannot
	 * outlive the activity.
	 */
	private final ProcessDlgAction processObj = new ProcessDlgAction();
	protected AsyncTaskManager2 sockMngObj2 = new AsyncTaskManager2();

	private ListView left_listView;
	private ListView right_listView;
	private TextView tv_title;
	private RelativeLayout main_search_lay;

	private AreaAdapter departAdapter;
	private DetailAreaAdapter detailDepartAdapter;

	/**
	 * Read from the launch intent's "type" extra in onResume; 1 or 3 pick the class put in the
	 * result intent, and other values leave it without one.
	 */
	private int type;
	/**
	 * Cache key for the area list, built in onResume from the saved divisionCode; every read and
	 * write of RamDataGrobal's area list here uses it.
	 */
	private String cusDir;
	/**
	 * Nested list of the currently selected left entry and the data behind the right list; it
	 * stays null until a left entry is selected or the first fill runs.
	 */
	private JSONArray departJsonArray;
	/**
	 * Request code passed to startAsyncTask and checked in onDataRecv to recognise the area-list
	 * reply.
	 */
	private final int GET_DEPART = 1;
	/**
	 * True until data is first shown; that first fill selects position 0 on the left and loads its
	 * children on the right, while later fills only refresh the left list.
	 */
	private boolean isFirst = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_area);
		left_listView = (ListView) findViewById(R.id.list1);
		right_listView = (ListView) findViewById(R.id.list2);
		tv_title = (TextView) findViewById(R.id.tv_titlebar);
		main_search_lay = (RelativeLayout) findViewById(R.id.main_search_lay);

		departAdapter = new AreaAdapter(this);

		left_listView.setAdapter(departAdapter);
		detailDepartAdapter = new DetailAreaAdapter(this);
		right_listView.setAdapter(detailDepartAdapter);
		left_listView.setOnItemClickListener(leftItemListener);
		left_listView.setOnItemLongClickListener(leftItemLongClickListener);
		right_listView.setOnItemClickListener(rightItemListener);

		tv_title.setText(R.string.title_depart);
		isFirst = true;
	}

	private final AdapterView.OnItemClickListener rightItemListener = new AdapterView.OnItemClickListener()
	{

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id)
		{
			// Positions index departJsonArray, the same array given to the right adapter, so
			// position 2 picks its third entry.
			if (departJsonArray != null)
			{
				JSONObject detailDepart = JsonUtil.convertJsonObj(departJsonArray, position);
				chooseDivision(detailDepart);
			}
		}
	};

	private final AdapterView.OnItemClickListener leftItemListener = new AdapterView.OnItemClickListener()
	{

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id)
		{
			// Re-reads the cached list on each click instead of keeping a copy; a missing or empty
			// cache makes the click do nothing.
			JSONArray jsonArray = JsonUtil.convertJsonArry(
				RamDataGrobal.getCurrentAreaListInfo(cusDir), "list");
			if (jsonArray != null && jsonArray.length() > 0)
			{
				departAdapter.setCusDir(cusDir);
				// The adapter is told which position is selected, and the right list is then
				// replaced by the clicked entry's "list".
				departAdapter.setCurrentPos(position);
				departAdapter.notifyDataSetChanged();

				JSONObject departJsonObj = JsonUtil.convertJsonObj(jsonArray, position);
				departJsonArray = JsonUtil.convertJsonArry(departJsonObj, "list");
				detailDepartAdapter.setJsonArray(departJsonArray);
				detailDepartAdapter.notifyDataSetChanged();
			}
		}
	};

	private final AdapterView.OnItemLongClickListener leftItemLongClickListener = new AdapterView.OnItemLongClickListener()
	{

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
		{
			JSONArray jsonArray = JsonUtil.convertJsonArry(
				RamDataGrobal.getCurrentAreaListInfo(cusDir), "list");
			if (jsonArray != null && jsonArray.length() > 0)
			{
				JSONObject departJsonObj = JsonUtil.convertJsonObj(jsonArray, position);
				// A long press on a top-level entry chooses it directly, without going through its
				// nested list.
				chooseDivision(departJsonObj);
			}
			
			// Returning false reports the long press as not consumed.
			return false;
		}
	};

	public void chooseDivision(JSONObject obj)
	{
		String areaName = JsonUtil.getStr(obj, "divisionName");
		String areaCode = JsonUtil.getStr(obj, "divisionCode");
		// Overwrites the saved divisionCode, so the next onResume of this screen builds cusDir
		// from the chosen code.
		SaveDataGlobal.putString("currentArea", areaName);
		SaveDataGlobal.putString("divisionCode", areaCode);
		
		Intent intent = new Intent();
		if(type == 1)
		{
			intent.setClass(getBaseContext(), AreaHomepageActivity.class);
		}
		else if(type == 3)
		{
			intent.setClass(getBaseContext(), SearchHosAndDocActivity.class);
		}
		// RESULT_OK is sent even when type is neither 1 nor 3; the intent carries only a target
		// class and no extras, while the choice itself sits in saved data.
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// These are read on every resume, not only in onCreate. For example, divisionCode "12" gives
		// "areas12.dat", and a missing divisionCode gives "areasnull.dat".
		type = getIntent().getIntExtra("type", 0);
		cusDir = "areas" + SaveDataGlobal.getString("divisionCode", null) + ".dat";
		departAdapter.setCusDir(cusDir);

		JSONArray jsonArray = JsonUtil.convertJsonArry(RamDataGrobal.getCurrentAreaListInfo(cusDir), "list");
		// A cached list skips the network; while isFirst is still true it selects the first entry
		// and shows its children.
		if (jsonArray != null)
		{  
			if (isFirst)
			{
				departAdapter.setCusDir(cusDir);
				departAdapter.setCurrentPos(0);
				departAdapter.notifyDataSetChanged();

				departJsonArray = JsonUtil.convertJsonArry(JsonUtil.convertJsonObj(jsonArray, 0), "list");
				detailDepartAdapter.setJsonArray(departJsonArray);
				detailDepartAdapter.notifyDataSetChanged();

				isFirst = false;
			}
			else
			{
				departAdapter.notifyDataSetChanged();
			}
		}
		else
		{
			// Without a network a toast is shown, and the lists stay empty until a later resume.
			if (!NetworkUtil.checkNetworkAvailable(this))
			{
				showToast(getString(R.string.no_network));
				return;
			}
			JSONObject paramJSON = new JSONObject();
			try
			{
				paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", ""));
				paramJSON.put("divisionCode", SaveDataGlobal.getString("divisionCode", ""));
				paramJSON.put("mode", "1");

				// The dialog is shown before the task starts, so cancelling it through cLsner can
				// stop the request.
				processObj.showDialog(SelectAreaActivity.this, "正在查询中...", cLsner);
				// Command "300102" with mode "1" asks for the area list of the saved division; the
				// reply arrives in oLsner2 tagged with request code 1 (GET_DEPART).
				sockMngObj2.startAsyncTask("300102", paramJSON.toString(),
					SaveDataGlobal.getString("token", null), oLsner2, 1);

			}
			catch (Exception e)
			{
				LogUtil.e(e.getMessage());
			}
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onDestroy()
	{
		processObj.dismissDialog();
		super.onDestroy();
	}

	private final AsyncTaskPost.onDataRecvListener2 oLsner2 = new AsyncTaskPost.onDataRecvListener2()
	{
		@Override
		public void onDataRecv(String jsonStr, int iCode)
		{
			if (iCode == GET_DEPART)
			{
				JSONObject jsonObj = JsonUtil.convertJsonObj(jsonStr);
				if (jsonObj != null)
				{
					// Only code "0" with a data object is cached and shown; any other code shows
					// the server message in a dialog when that message is non-empty.
					if ("0".equals(JsonUtil.getStr(jsonObj, "code")))
					{
						JSONObject data = JsonUtil.getJsonObj(jsonObj, "data");
						if (data != null)
						{
							// Caching under cusDir first means later clicks and resumes read this
							// data instead of requesting it again.
							RamDataGrobal.initCurrentAreaListInfo(data, cusDir);
							if (isFirst)
							{
								JSONArray jsonArray = JsonUtil.convertJsonArry(data, "list");
								departAdapter.setCusDir(cusDir);
								departAdapter.setCurrentPos(0);
								departAdapter.notifyDataSetChanged();

								JSONObject departJsonObj = JsonUtil.convertJsonObj(jsonArray, 0);
								departJsonArray = JsonUtil.convertJsonArry(departJsonObj, "list");
								detailDepartAdapter.setJsonArray(departJsonArray);
								detailDepartAdapter.notifyDataSetChanged();

								isFirst = false;
							}
							else
							{
								departAdapter.notifyDataSetChanged();
							}
						}
					}
					else
					{
						String message = JsonUtil.getStr(jsonObj, "message");
						if (!TextUtils.isEmpty(message))
						{
							alertMyDialog(message);
						}
					}
				}

			}

			// Dismissed for every reply, whatever its code or content.
			processObj.dismissDialog();

		}
	};

	private final ProcessDlgAction.onProcessDialogListener cLsner =
		new ProcessDlgAction.onProcessDialogListener()
	{

		@Override
		public void onCancelled()
		{
			// Cancelling the dialog cancels the pending request as well as closing the dialog.
			sockMngObj2.cancelAsyncTask();
			processObj.dismissDialog();
		}
	};

	private final DialogInterface.OnClickListener dlgLsn = new DialogInterface.OnClickListener()
	{

		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			finish();
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		switch (resultCode)
		{
		// A result code of 1 from an activity started for a result by this one is passed on to
		// this screen's caller, and this screen closes.
		case 1:
			this.setResult(1);
			this.finish();
			break;

		default:
			break;
		}
	}
}
