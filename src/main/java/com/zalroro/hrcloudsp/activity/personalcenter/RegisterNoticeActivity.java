/*
 * Shows the registration agreement by rendering the HTML passed in the launching Intent's
 * "content" extra into a single TextView.
 */
package com.zalroro.hrcloudsp.activity.personalcenter;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.zalroro.hrcloudsp.activity.base.BaseActivity;
import com.zalroro.hrcloudsp.baoji.R;

public class RegisterNoticeActivity extends BaseActivity {

    private TextView notice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_notice_layout);
        setTitle("注册协议");
        notice = (TextView) findViewById(R.id.notice);
        String noticeContent = getIntent().getStringExtra("content");
        // Html.fromHtml turns the markup into styled text, so tags appear as formatting rather
        // than literal characters.
        notice.setText(Html.fromHtml(noticeContent));
    }
}
