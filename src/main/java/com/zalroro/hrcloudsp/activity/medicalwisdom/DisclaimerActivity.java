/*
 * Reuses the registration notice screen and sets its title from the "title" intent extra. setTitle
 * skips a missing title view, so a layout without one shows no title.
 */
package com.zalroro.hrcloudsp.activity.medicalwisdom;

import android.os.Bundle;

import com.zalroro.hrcloudsp.activity.personalcenter.RegisterNoticeActivity;

/**
 * 关于我们、用户服务协议：与注册协议同一界面，标题取自 "title"
 */
public class DisclaimerActivity extends RegisterNoticeActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getIntent().getStringExtra("title"));
	}
}
