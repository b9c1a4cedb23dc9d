/*
 * Shows the account's related patients in a list that is fetched again on every resume, so entries
 * added or edited on the screens it opens show up on return. A tap passes the entry's name, ID
 * card, phone, card type and card number to UpdateRelaPersonActivity, and a long press deletes the
 * entry after a confirmation. Both the query and the delete go through the single sockMngObj2 and
 * come back to oLsner2, which tells them apart by request code. processObj shows a progress dialog
 * before each request, and either the listener or a cancel dismisses it.
 */
package com.zalroro.hrcloudsp.activity.personalcenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zalroro.hrcloudsp.activity.base.BaseActivity;
import com.zalroro.hrcloudsp.activity.bean.RelativePersonBean;
import com.zalroro.hrcloudsp.adapter.RelatePersonAdapter;
import com.zalroro.hrcloudsp.baoji.R;
import com.zalroro.hrcloudsp.common.AsyncTaskManager2;
import com.zalroro.hrcloudsp.common.AsyncTaskPost;
import com.zalroro.hrcloudsp.common.JsonUtil;
import com.zalroro.hrcloudsp.common.LogUtil;
import com.zalroro.hrcloudsp.common.ProcessDlgAction;
import com.zalroro.hrcloudsp.data.RamDataGrobal;
import com.zalroro.hrcloudsp.data.SaveDataGlobal;
import com.zalroro.hrcloudsp.view.AlertDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**************************************************************
 * <br>说明:相关就诊人列表及操作
 **************************************************************/

public class RelatedPersonActivity extends BaseActivity {
	/**
	 * The list view; its adapter is replaced on every successful query.
	 */
	private ListView repersonlist;
	private static final int QUERY_CARDPESON_LIST = 0x01;
	private static final int DEL_CARDPESON =0x02;
	private final ProcessDlgAction processObj = new ProcessDlgAction();
	/**
	 * Carries both request types; cLsner cancels through it as well.
	 */
	protected AsyncTaskManager2 sockMngObj2 = new AsyncTaskManager2();
	private RelatePersonAdapter adapter;
	private List<RelativePersonBean> list = new ArrayList<RelativePersonBean>();

	@Override
	public void setTitle(String title) {
		tv_titlebar = (TextView) findViewById(R.id.tv_titlebar);
		iv_backtitle = (Button) findViewById(R.id.iv_backtitle);
		 //添加按钮
		btn_more = (Button) findViewById(R.id.btn_more);
		btn_more.setText("添加");
		tv_titlebar.setText(title);
		iv_backtitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RelatedPersonActivity.this.finish();
			}
		});
		btn_more.setVisibility(View.VISIBLE);
		btn_more.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent relapserson = new Intent(RelatedPersonActivity.this,AddRelationPersonActivity.class);
				RelatedPersonActivity.this.startActivity(relapserson);
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.relatedperson_activity);
		// Must come after setContentView, because setTitle looks up the title bar views in the
		// inflated layout.
		setTitle("相关就诊人");
		repersonlist = (ListView) findViewById(R.id.relatepersonlistviwe);
		repersonlist.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long rowId) {
				// The cast relies on the adapter returning RelativePersonBean items from getItem.
				final RelativePersonBean reportbean = (RelativePersonBean) repersonlist.getItemAtPosition(position);
				// Concatenating with an empty string turns the id into the String that
				// DelRelaPerson sends as patienId.
				final String id =reportbean.getId()+"";
				new AlertDialog(RelatedPersonActivity.this).builder().setMsg("删除该就诊人?")
						.setPositiveButton("确定", new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								DelRelaPerson(id);
								
							}
						}).setNegativeButton("取消", new View.OnClickListener() {
							@Override
							public void onClick(View v) {

							}
						}).show();
				// Returning true consumes the long press, so the item click listener does not also
				// fire and open the edit screen.
				return true;
			}
		});
		repersonlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long rowId) {
				final RelativePersonBean reportbean = (RelativePersonBean) repersonlist.getItemAtPosition(position);
				Intent intentReportDetail = new Intent(RelatedPersonActivity.this, UpdateRelaPersonActivity.class);
				intentReportDetail.putExtra("username", reportbean.getTruename());
				intentReportDetail.putExtra("useridcard", reportbean.getIdCard());
				intentReportDetail.putExtra("userphone", reportbean.getPhone());
				intentReportDetail.putExtra("usercardtype", reportbean.getCardType());
				intentReportDetail.putExtra("usercardnum", reportbean.getCardNum());
				startActivity(intentReportDetail);
				
			}
		});
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here, not just in onCreate, also runs after returning from the add or edit
		// screens.
		queryRelaPersonList();
	}
	
	/** 删除就诊人*/
	private void DelRelaPerson(String id) {
		// Any put failure is only logged, and the request is still sent with whatever fields were
		// set.
		JSONObject paramJSON = new JSONObject();
		try {
			paramJSON.put("psnId", SaveDataGlobal.getString("psnId", ""));
			paramJSON.put("patienId", id);
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
		}
		processObj.showDialog(this, "数据删除中...", cLsner);
		sockMngObj2.startAsyncTask("100218",
				paramJSON.toString(),
				SaveDataGlobal.getString("token", ""),
				oLsner2, DEL_CARDPESON);
	}
	
	/** 相关就诊人列表*/
	private void queryRelaPersonList() {
		JSONObject paramJSON = new JSONObject();
		try {
			// The default here is null rather than the empty string used for deletion; org.json's
			// put removes the key for a null value, so with no saved psnId the request body is an
			// empty object.
			paramJSON.put("psnId", SaveDataGlobal.getString("psnId", null));
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
		}
		processObj.showDialog(this, "数据查询中...", cLsner);
		sockMngObj2.startAsyncTask("100216",
				paramJSON.toString(),
				SaveDataGlobal.getString("token", ""),
				oLsner2, QUERY_CARDPESON_LIST);
	}
	
	private final AsyncTaskPost.onDataRecvListener2 oLsner2 = new AsyncTaskPost.onDataRecvListener2() {

		@Override
		public void onDataRecv(String jsonStr, int iCode) {
			if (iCode == QUERY_CARDPESON_LIST) {
				// An empty or missing data object clears the list by removing the adapter.
				JSONObject JsonObjstr=JsonUtil.getJsonObj(JsonUtil.convertJsonObj(jsonStr), "data");
				if (JsonObjstr != null&&JsonObjstr.length()>0) {
					if (JsonObjstr != null) {
						// The data object and the reportListInfo key go to RamDataGrobal first,
						// because the new adapter receives only the context.
						RamDataGrobal.initRelapersonList(JsonObjstr,"reportListInfo");
						adapter = new RelatePersonAdapter(RelatedPersonActivity.this);
						adapter.notifyDataSetChanged();
						repersonlist.setAdapter(adapter);
					}
				}else{
					repersonlist.setAdapter(null);
				}
			}
			if (iCode == DEL_CARDPESON) {
				// After a delete the list is fetched again, so the removed entry disappears
				// without a manual refresh.
				queryRelaPersonList();
				alertMyDialog("删除成功");
			}
			// Runs for either request code, so the progress dialog opened before the request is
			// closed once the response arrives.
			processObj.dismissDialog();
		}
	};

	private final ProcessDlgAction.onProcessDialogListener cLsner = new ProcessDlgAction.onProcessDialogListener() {
		@Override
		public void onCancelled() {
			// On cancel the pending request is dropped and the dialog closed, so oLsner2 is not
			// reached for it.
			sockMngObj2.cancelAsyncTask();
			processObj.dismissDialog();
		}
	};
	
}
