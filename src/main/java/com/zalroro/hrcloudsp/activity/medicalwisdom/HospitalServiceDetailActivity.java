/*
 * Shows the HTML body of one hospital service entry in a WebView. onCreate first tries the JSON
 * object passed in the "tabObjStr" extra. If that does not set isInit, it falls back to the cached
 * "hosServiceList.dat" list and uses the first entry whose "typeId" equals the "typeId" extra.
 * Both paths end in initTypeData, which walks the entry's "bulletin" array, configures the WebView
 * and loads each non-empty "content". isInit is the only state linking the two paths.
 */
package com.zalroro.hrcloudsp.activity.medicalwisdom;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.zalroro.hrcloudsp.activity.base.BaseActivity;
import com.zalroro.hrcloudsp.baoji.R;
import com.zalroro.hrcloudsp.common.AsyncThreadGetImage;
import com.zalroro.hrcloudsp.common.JsonUtil;
import com.zalroro.hrcloudsp.data.RamDataGrobal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HospitalServiceDetailActivity extends BaseActivity {

	private View main;
	private WebView health_content;
	private String typeId;
	private String typeName;
	private String tabObjStr ;
	/**
	 * Set by initTypeData even when no bulletin has content, so a parseable tabObjStr suppresses
	 * the cache lookup even if it shows nothing.
	 */
	boolean isInit = false;
	static final String mimeType = "text/html";
	static final String encoding = "utf-8";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		main = mInflater.inflate(R.layout.activity_hospital_service_detail, null);
		setContentView(main);
		health_content = (WebView) main.findViewById(R.id.health_content);
		
		typeId = getIntent().getStringExtra("typeId");
		typeName = getIntent().getStringExtra("typeName");
		getIntent().getIntExtra("index", 0);
		tabObjStr = getIntent().getStringExtra("tabObjStr");
		
		// If the extra is not valid JSON, the exception is printed, isInit stays false and the
		// cache lookup below runs instead.
		if (!TextUtils.isEmpty(tabObjStr)) {
			try {
				JSONObject tabObj = new JSONObject(tabObjStr);
				if (tabObj != null) {
					initTypeData(tabObj);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		// 未从传入数据初始化时，从缓存的服务列表中按typeId查找
		if (!isInit && !TextUtils.isEmpty(typeId)) {
			JSONObject jSONObject = RamDataGrobal.getHealthList("hosServiceList.dat");
			if (jSONObject != null) {
				JSONArray jsonArray = JsonUtil.convertJsonArry(jSONObject, "bulletinList");
				if (jsonArray != null && jsonArray.length() > 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject tabObj = JsonUtil.convertJsonObj(jsonArray, i);
						String temp_typeId = JsonUtil.getStr(tabObj, "typeId");
						// typeId is known non-empty here, so equals is safe; an entry without
						// "typeId" just fails the match. The break keeps only the first matching
						// entry.
						if (typeId.equals(temp_typeId)) {
							initTypeData(tabObj);
							break;
						}
					}
				}
			}
		}
	}
	
	private void initTypeData(JSONObject tabObj) {
		JSONArray jsonArrayDetail = JsonUtil.convertJsonArry(tabObj, "bulletin");
		if (jsonArrayDetail != null && jsonArrayDetail.length() > 0) {
			// Each bulletin with non-empty content reapplies the same settings and loads again, so
			// the page left showing comes from the last bulletin that has content.
			for (int j = 0; j < jsonArrayDetail.length(); j++) {
				JSONObject obj = JsonUtil.convertJsonObj(jsonArrayDetail, j);
				String bulletinContent = JsonUtil.getStr(obj, "content");
				
				if (!TextUtils.isEmpty(bulletinContent)) {
					health_content.setVerticalScrollBarEnabled(false); // 垂直滚动条不显示
					health_content.setHorizontalScrollBarEnabled(false);// 水平滚动条不显示
						health_content.getSettings().setSupportZoom(true); // 支持缩放
						health_content.getSettings().setBuiltInZoomControls(true);
						health_content.getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
					
						health_content.getSettings().setUseWideViewPort(true);
						   health_content.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
						   health_content.getSettings().setLoadWithOverviewMode(true);
							// Every "<img" tag gets a width attribute, e.g. "<img src=a>"
							// becomes "<img width=100%  src=a>", so images scale to the view
							// width.
							String contentNew = bulletinContent.replaceAll("(?i)<img\\b", "<img width=100% ");
							// A null base URL is passed together with the "text/html" and "utf-8"
							// constants, so the content loads directly from the string.
							health_content.loadDataWithBaseURL(null, contentNew, mimeType, encoding, null);
				}
			}
		}
		
		// Reached whether or not any bulletin was loaded; onCreate reads this flag to decide
		// whether to search the cache.
		isInit = true;
	}

	@Override
	protected void onDestroy() {
		AsyncThreadGetImage.remove();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
}
