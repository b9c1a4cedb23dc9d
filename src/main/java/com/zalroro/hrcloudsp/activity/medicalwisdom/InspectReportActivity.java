/*
 * Shows one exam report read from the RamDataGrobal "pacsInfo" entry, which the report list stores
 * before starting this activity. onCreate inflates the layout, sets up the title bar and binds
 * nine TextViews. onResume then fills them, so the screen reflects the current "pacsInfo" each
 * time it returns to the foreground. The check and report times both pass through
 * DateAction.getYMD for display.
 */
package com.zalroro.hrcloudsp.activity.medicalwisdom;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalroro.hrcloudsp.activity.base.BaseActivity;
import com.zalroro.hrcloudsp.baoji.R;
import com.zalroro.hrcloudsp.common.AccountUtil;
import com.zalroro.hrcloudsp.common.DateAction;
import com.zalroro.hrcloudsp.common.JsonUtil;
import com.zalroro.hrcloudsp.data.RamDataGrobal;
import com.zalroro.hrcloudsp.data.SaveDataGlobal;

import org.json.JSONObject;

public class InspectReportActivity extends BaseActivity{

	/**
	 * Built once at construction from two saved strings and a fixed suffix. A missing
	 * "checkInspectid" is concatenated as the text "null".
	 */
	private String INSPECT_REPORT_STR = SaveDataGlobal.getString("checkInspectid", null)+SaveDataGlobal.getString("reportAndNumberhospitalId", "")+"inspectReport.dat";
	private TextView tv_report_number=null;//报告编号
	private TextView tv_depart_name=null;//科室名称
	private TextView tv_check_project=null;//检查项目
	private TextView tv_check_file=null;//检查部位
	private TextView tv_check_time=null;//检查日期
	private TextView tv_report_time=null;//报告日期
	private TextView tv_report_description=null;//检查所见
	private TextView tv_report_diagnose=null;//报告医师诊断
	private TextView tv_report_suggest=null;//建议

	private String specialHosId;
	
	@Override
	public void setTitle(String title) {
		tv_titlebar = (TextView) findViewById(R.id.tv_titlebar);
		iv_backtitle = (Button) findViewById(R.id.iv_backtitle);
		btn_more = (Button) findViewById(R.id.btn_more);
		tv_titlebar.setText(title);
		btn_more.setVisibility(View.GONE);

		iv_backtitle.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						InspectReportActivity.this.finish();
					}
				});
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inspect_report);
		setTitle("检查报告");
		specialHosId = getIntent().getStringExtra("specialHosId");
			
		tv_report_number=((TextView)findViewById(R.id.tv_report_id));//报告编号
		tv_depart_name=((TextView)findViewById(R.id.tv_depart_name));//科室名称
		tv_check_project=((TextView)findViewById(R.id.tv_check_project));//检查项目
		tv_check_file=((TextView)findViewById(R.id.tv_check_file));//检查部位
		tv_check_time=((TextView)findViewById(R.id.tv_check_time));//检查日期
		tv_report_time=((TextView)findViewById(R.id.tv_report_time));//报告日期
		tv_report_description=((TextView)findViewById(R.id.tv_report_description));//检查所见
		tv_report_diagnose=((TextView)findViewById(R.id.tv_report_diagnose));//报告医师诊断
		tv_report_suggest=((TextView)findViewById(R.id.tv_report_suggest));//建议
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Read here rather than in onCreate so a changed "pacsInfo" shows on return. If the entry
		// is null, the views keep their layout defaults or their previous text.
		JSONObject data = RamDataGrobal.getReportInfo("pacsInfo");
		if(data != null){
			//获取当前条目对应的json内容
			String deptName = JsonUtil.getStr(data, "deptName");
			String itemName = JsonUtil.getStr(data, "repName");
			// "repId" is shown as the report number, "regTime" as the check date and "repTime" as
			// the report date.
			String pacsId = JsonUtil.getStr(data, "repId");
			String regTime = JsonUtil.getStr(data, "regTime");
			String repDesc = JsonUtil.getStr(data, "description");
			String repDiag = JsonUtil.getStr(data, "diagnosis");
			String repSugg = JsonUtil.getStr(data, "suggest");
			String repTime = JsonUtil.getStr(data, "repTime");
			String checkPoint = JsonUtil.getStr(data, "part");
			//将值显示到对应的控件上
			tv_report_number.setText(pacsId);
			tv_depart_name.setText(deptName);
			tv_check_project.setText(itemName);
			tv_check_file.setText(checkPoint);
			tv_report_description.setText(repDesc);
			tv_report_diagnose.setText(repDiag);
			tv_report_suggest.setText(repSugg);
			tv_check_time.setText(DateAction.getYMD(regTime));
			tv_report_time.setText(DateAction.getYMD(repTime));
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			// Only request code 18 returning result 7 clears the account; every other result is
			// ignored here.
			if(requestCode==18&&resultCode==7){
				AccountUtil.cleanAccount();
			}
	}
}
