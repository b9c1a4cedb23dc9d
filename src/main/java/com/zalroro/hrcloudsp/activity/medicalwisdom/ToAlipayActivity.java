/*
 * Shows a payment page in a WebView, titled "支付台", with a progress bar that hides itself once
 * loading reaches 100. onResume reads the order fields from the launching Intent and appends them
 * to the base address as query parameters, along with four fixed defaults, then loads the result.
 * All links open inside the same WebView. Leaving by the title-bar back control or the hardware
 * back key ends the screen with result code 48.
 */
package com.zalroro.hrcloudsp.activity.medicalwisdom;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalroro.hrcloudsp.activity.base.BaseActivity;
import com.zalroro.hrcloudsp.baoji.R;

public class ToAlipayActivity extends BaseActivity {

	Handler handler = new Handler();
	Handler handler1 = new Handler();
	WebView myWebView;
	// 支付地址
	private String payURl, orderId;
	private String psnId;// 病人id
	private String tatolFee;// 订单金额
	private String hosId;// 医院id
	private String registerType;// 订单类型
	private String orderGenerateTime;// 订单产生时间
	private String notifyUrl;// 支付成功后跳转地址
	private ProgressBar processbar;// 页面进度条

	/**
	 * These four fixed defaults are always appended to the payment query string, because no Intent
	 * extra overrides them.
	 */
	private String orderName = "111"; // 订单商品名称
	private String payExpire = "0"; // 在线支付时间有效期
	private String checkURL = "1";// 查询是否成功的地址
	private String abnormalUrl = "1";// 异常页面回调接口地址

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.to_alipay_layout);

		// 设置导航条标题
		super.setTitle("支付台");

		// 设置导航条
		tv_titlebar = (TextView) findViewById(R.id.iv_backtitle);
		// 设置返回监听
		tv_titlebar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Sets result code 48 before finishing, which matches the hardware back-key path
				// in onKeyDown, so the caller sees the same result whichever way the user leaves.
				setResult(48);
				finish();
			}
		});

		processbar = (ProgressBar)findViewById(R.id.progress);
		myWebView = (WebView) findViewById(R.id.webview);
		myWebView.loadUrl(payURl);

		myWebView.setWebViewClient(new WebViewClient() {
			// Returning true after loading the URL here keeps every followed link inside this
			// WebView instead of handing it to another app.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				// 在这里加载url //设置此属性，可以是webview在加载一个网页的时候能继续在这个view中加载新的链接，而不是新开一个webview访问url
				return true;
			}
		});

		WebSettings webSettings = myWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);

		CookieManager.getInstance().setAcceptCookie(true);

		myWebView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				processbar.setProgress(newProgress);

				// The bar is only hidden and never shown again, so later page loads in the same
				// WebView show no progress.
				if (newProgress == 100) {
					processbar.setVisibility(View.GONE);
				}
			}
		});

		// 优先使用缓存
		webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 接收地址
		orderId = getIntent().getStringExtra("orderId");
		// payURl arrives as a base address, and the lines below build the full request by
		// appending "defrayEntrance.do?" and then each parameter in a fixed order.
		payURl = getIntent().getStringExtra("payURl");
		tatolFee = getIntent().getStringExtra("tatolFee");
		hosId = getIntent().getStringExtra("hosId");
		registerType = getIntent().getStringExtra("registerType");
		orderGenerateTime = getIntent().getStringExtra("orderGenerateTime");
		notifyUrl = getIntent().getStringExtra("notifyUrl");
		psnId = getIntent().getStringExtra("psnId");
		logError(payURl);

		// 拼接地址
		payURl += "defrayEntrance.do?";
		// 订单id
		payURl += "orderId=" + orderId;
		// 订单金额
		payURl += "&orderFee=" + tatolFee;
		// 医院 ID
		payURl += "&hosId=" + hosId;
		// 订单产生时间
		payURl += "&orderTime=" + orderGenerateTime;
		// 商品名称
		payURl += "&orderName=" + orderName;
		// 在线支付时间有效期
		payURl += "&payExpire=" + payExpire;
		// 支付成功后跳转地址
		payURl += "&notifyUrl=" + notifyUrl;
		// 查询是否成功的地址
		payURl += "&checkURL=" + checkURL;
		// 异常页面回调接口地址
		payURl += "&abnormalUrl=" + abnormalUrl;
		// 订单类型
		payURl += "&registerType=" + registerType;

		// The values are concatenated without URL encoding, so each extra is sent exactly as the
		// Intent carried it.
		payURl += "&psnId=" + psnId;
		logError(payURl + "----------------");
		myWebView.loadUrl(payURl);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key-down event is handled, with repeat count 0; repeats from a held key
		// fall through to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {

			setResult(48);
			finish();

			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

}
