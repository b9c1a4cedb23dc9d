/*
 * Displays the detail of the lab test category chosen on the category list screen. onCreate
 * inflates two header layouts above the list and binds the header text fields. onResume fills
 * those fields from the "reportInfo" object in RamDataGrobal, which is written just before this
 * screen starts, and only then attaches the adapter.
 */
package com.zalroro.hrcloudsp.activity.medicalwisdom;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalroro.hrcloudsp.activity.base.BaseActivity;
import com.zalroro.hrcloudsp.adapter.CheckReportAdapter;
import com.zalroro.hrcloudsp.baoji.R;
import com.zalroro.hrcloudsp.common.AccountUtil;
import com.zalroro.hrcloudsp.common.DateAction;
import com.zalroro.hrcloudsp.common.JsonUtil;
import com.zalroro.hrcloudsp.data.RamDataGrobal;

import org.json.JSONObject;

/** 
 * 检验报告
 */
public class CheckReportActivity extends BaseActivity {
	private final TextView tv_report_id = null;
	private final TextView tv_name = null;
	private final TextView tv_sex = null;
	private final TextView tv_depart_name = null;
	private TextView tv_check_project = null;
	private TextView tv_check_file = null;
	private TextView tv_check_time = null;
	private TextView tv_report_time = null;
	private ListView ll_list = null;
	private CheckReportAdapter checkReportAdapter = null;
	private LinearLayout ll1 = null;
	private LinearLayout ll2 = null;
	private String specialHosId;

	/**
	 * Looks up the title bar in the current layout, so it is called after setContentView.
	 */
	@Override
	public void setTitle(String title) {
		tv_titlebar = (TextView) findViewById(R.id.tv_titlebar);
		iv_backtitle = (Button) findViewById(R.id.iv_backtitle);
		tv_titlebar.setText(title);
		iv_backtitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.check_report);
		setTitle("检验报告");
		LayoutInflater inflater = getLayoutInflater();
		ll1 = (LinearLayout) inflater.inflate(R.layout.check_head, null);
		ll2 = (LinearLayout) inflater.inflate(R.layout.check_project, null);

		tv_check_project = (TextView) ll1.findViewById(R.id.tv_check_project);
		tv_check_file = (TextView) ll1.findViewById(R.id.tv_check_file);
		tv_check_time = (TextView) ll1.findViewById(R.id.tv_check_time);
		tv_report_time = (TextView) ll1.findViewById(R.id.tv_report_time);

		ll_list = (ListView) findViewById(R.id.ll_list);
		// Headers are added here, before any adapter is set, which is the order older ListView
		// versions require. They appear only once the adapter is attached in onResume.
		ll_list.addHeaderView(ll1);
		ll_list.addHeaderView(ll2);
		checkReportAdapter = new CheckReportAdapter(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		JSONObject jsonObj = RamDataGrobal.getReportInfo("reportInfo");
		// Without a stored "reportInfo" no adapter is set, so the list and its headers stay empty.
		if (jsonObj != null) {
			String itemName = JsonUtil.getStr(jsonObj, "specimen");
			String regTime = JsonUtil.getStr(jsonObj, "regTime");
			String repTime = JsonUtil.getStr(jsonObj, "repTime");
			String sampleName = JsonUtil.getStr(jsonObj, "repName");
			// The specimen goes into the project field and "repName" into the sample field. Both
			// times are formatted by DateAction.getYMD.
			tv_check_project.setText(itemName);
			tv_check_file.setText(sampleName);
			tv_check_time.setText(DateAction.getYMD(regTime));
			tv_report_time.setText(DateAction.getYMD(repTime));
			ll_list.setAdapter(checkReportAdapter);

		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result 7 for request 18 clears the account and closes the screen.
		if (requestCode == 18 && resultCode == 7) {
			AccountUtil.cleanAccount();
			finish();
		}
	}

}
