/*
 * Placeholder page that reuses the notice layout, titles it as the garage management system and
 * replaces the notice text with a not-yet-available message.
 */
package com.zalroro.hrcloudsp.activity.medicalwisdom;

import android.os.Bundle;
import android.widget.TextView;

import com.zalroro.hrcloudsp.activity.base.BaseActivity;
import com.zalroro.hrcloudsp.baoji.R;

/**
 * 车库管理系统：服务暂未开通
 */
public class GarageManagementActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_notice_layout);
		// Must follow setContentView because setTitle looks up the title bar views.
		setTitle("车库管理系统");
		((TextView) findViewById(R.id.notice)).setText("暂未开通");
	}
}
