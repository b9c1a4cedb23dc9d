/*
 * Shows one HospitalInfomation record passed in through the launching intent. onCreate binds the
 * views and reads the record. onResume then fills the title, formatted date, source, header image
 * and HTML body from that record, so the views are refilled on every resume. The body is rendered
 * in a WebView. showToast and cancelToast share one Toast instance.
 */
package com.zalroro.hrcloudsp.activity.medicalwisdom;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalroro.hrcloudsp.activity.base.BaseActivity;
import com.zalroro.hrcloudsp.activity.bean.HospitalInfomation;
import com.zalroro.hrcloudsp.baoji.R;
import com.zalroro.hrcloudsp.common.AsyncTaskManager2;
import com.zalroro.hrcloudsp.common.AsyncThreadGetImage;
import com.zalroro.hrcloudsp.common.DateAction;
import com.zalroro.hrcloudsp.common.ProcessDlgAction;
import com.zalroro.hrcloudsp.common.SetImageGrobal;
import com.zalroro.hrcloudsp.data.RamDataGrobal;

public class ChooseDetailActivity extends BaseActivity {


	private Button btn_back;

	private TextView health_title;

	private TextView health_date;

	private TextView health_from;

	private ImageView health_detail_img;


	private View ll_share, ll_collect;

	private static final int SAVE_COLLECT = 2;

	private ListView dialogListView;

	private WebView health_content;// 资讯详情

	private String cusDir; // 用户的基础目录

	private String bulletinId;// 资讯id
	private String bulletinTitle; // 资讯标题
	private String bulletinContent;// 资讯详情

	private final ProcessDlgAction processObj = new ProcessDlgAction();
	protected AsyncTaskManager2 sockMngObj = new AsyncTaskManager2();
	private final int GET_HEALTH_DETAIL = 1;

	protected Toast mToast;

	private ScrollView scrollView;


	/*
	 * 
	 * 字符编码
	 */
	static final String encoding = "utf-8";
	/*
	 * mime类型
	 */
	static final String mimeType = "text/html";
	HospitalInfomation hospitalInfomation;

	/**
	 * Cancelling the progress dialog first cancels any pending task on sockMngObj and then
	 * dismisses the dialog.
	 */
	private final ProcessDlgAction.onProcessDialogListener cLsner = //
			new ProcessDlgAction.onProcessDialogListener() {
				@Override
				public void onCancelled() {
					sockMngObj.cancelAsyncTask();
					processObj.dismissDialog();
				}
			};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hospital_choose_detail);
		setTitle("资讯详情");
		btn_back = (Button) findViewById(R.id.iv_backtitle);

		health_title = (TextView) findViewById(R.id.health_title);
		health_date = (TextView) findViewById(R.id.health_date);
		health_from = (TextView) findViewById(R.id.health_from);

		health_detail_img = (ImageView) findViewById(R.id.health_detail_img);
		health_content = (WebView) findViewById(R.id.health_content);

		ll_share = findViewById(R.id.ll_share);

		ll_collect = findViewById(R.id.ll_collect);

		scrollView = (ScrollView) findViewById(R.id.scrollview);

		health_content.setVerticalScrollBarEnabled(false); // 滚动条


		health_content.setHorizontalScrollBarEnabled(false);

		// The record is read from the bundle stored under the extra key "budnle", entry
		// "hospitalinfo". If the intent has no such bundle, getBundleExtra returns null and this
		// line throws, so callers must use these exact keys.
		hospitalInfomation = (HospitalInfomation) getIntent().getBundleExtra("budnle").getSerializable("hospitalinfo");

		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// creattime must be a numeric string. A null or non-numeric value makes Long.parseLong
		// throw NumberFormatException, so the screen fails on every resume.
		String bulletinDate = DateAction.dateFormate(
				Long.parseLong(hospitalInfomation.getCreattime()),
				"yyyy年MM月dd日 HH:mm");
		// 设置资讯标题，详情和时间，来自
		String bulletinImg = hospitalInfomation.getBulletinImg();
		bulletinContent = hospitalInfomation.getBulletinContent();
		health_title.setText(hospitalInfomation.getBulletinTitle());
		health_date.setText(bulletinDate);
		health_from.setText("来自：" + hospitalInfomation.getSoure());

		SetImageGrobal.setImage(health_detail_img, bulletinImg,RamDataGrobal.getDownloadDir(),R.drawable.health_ad_default);
		// 图片宽度适应屏幕

		WebSettings webSettings = health_content.getSettings();
		// SINGLE_COLUMN asks the WebView to fit content into the view width instead of scrolling
		// sideways.
		webSettings
				.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// Each "img" substring gains a width attribute. For example, <img src="a.png"> becomes
		// <img width=100%  src="a.png">, which scales pictures to the WebView width.
		String content = bulletinContent.replaceAll("img", "img width=100% ");
		// With a null base URL, relative links in the body resolve against about:blank. The HTML
		// is decoded using the utf-8 and text/html constants above.
		health_content.loadDataWithBaseURL(null, content,
				mimeType, encoding, null);
	}

	@Override
	protected void onDestroy() {
		AsyncThreadGetImage.remove();
		super.onDestroy();
	}

	@Override
	protected void showToast(String text) {
		// One Toast is reused, so a new message replaces the text of the toast already showing
		// instead of stacking a second one.
		if (mToast == null) {
			mToast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
		} else {
			mToast.setText(text);
			mToast.setDuration(Toast.LENGTH_SHORT);
		}
		mToast.show();
	}

	@Override
	protected void cancelToast() {
		if (mToast != null) {
			mToast.cancel();
		}
	}

}
