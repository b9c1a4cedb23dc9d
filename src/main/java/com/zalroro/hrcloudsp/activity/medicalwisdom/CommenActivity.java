/*
 * Shows a web page in a WebView with JavaScript turned on, taking the page address and title-bar
 * text from the intent extras "url" and "title". A missing title shows a fixed placeholder and a
 * missing url loads a fixed default page. The back button finishes the activity.
 */
package com.zalroro.hrcloudsp.activity.medicalwisdom;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.zalroro.hrcloudsp.activity.base.BaseActivity;
import com.zalroro.hrcloudsp.baoji.R;
import com.zalroro.hrcloudsp.common.StringUtil;

/**       
 * 健康咨询详情
 */
@SuppressLint("SetJavaScriptEnabled")
public class CommenActivity extends BaseActivity {
	private WebView comment_webView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment_layout);
		tv_titlebar = (TextView) findViewById(R.id.tv_titlebar);
		iv_backtitle = (Button) findViewById(R.id.iv_backtitle);
		Intent intent=getIntent();
		String linkurl= intent.getStringExtra("url");
		String title= intent.getStringExtra("title");
		if(StringUtil.isNotEmpty(title)){
			tv_titlebar.setText(title);
		}else{
			tv_titlebar.setText("没有标题");
		}
		comment_webView=(WebView) findViewById(R.id.comment_webView);
		comment_webView.getSettings().setJavaScriptEnabled(true);
		// Without a WebViewClient, link taps would go to an outside browser; the default client
		// keeps navigation inside this view.
		comment_webView.setWebViewClient(new WebViewClient());
		if(StringUtil.isNotEmpty(linkurl)){
			comment_webView.loadUrl(linkurl);
		}else{
			comment_webView.loadUrl("https://www.baidu.com");
		}
		
        iv_backtitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});	
	}
	
	
}
