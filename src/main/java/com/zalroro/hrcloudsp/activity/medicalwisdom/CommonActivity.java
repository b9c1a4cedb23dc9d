/*
 * Shows one category of health bulletins: entries whose place is "0" feed an auto-scrolling
 * gallery header, and entries with place "1" fill the list below it. onCreate takes bulletin JSON
 * from the intent's tabObjStr extra or, failing that, from the cached health list entry matching
 * typeId. initTypeData sorts the bulletins into the two lists, attaches the header and binds the
 * list adapter. initHeadView posts the gallery setup through handler, so it runs on the main
 * thread after onCreate has finished filling healthInfos1. A background loop advances the gallery
 * every perWaitTime milliseconds until onPause clears isCanwork, and clicks open
 * ChooseDetailActivity.
 */
package com.zalroro.hrcloudsp.activity.medicalwisdom;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalroro.hrcloudsp.activity.base.BaseActivity;
import com.zalroro.hrcloudsp.activity.bean.HospitalInfomation;
import com.zalroro.hrcloudsp.adapter.HospitalInfomationAdapter;
import com.zalroro.hrcloudsp.adapter.ImgAdapter;
import com.zalroro.hrcloudsp.adapter.TopHospitalnfomationAdapter;
import com.zalroro.hrcloudsp.baoji.R;
import com.zalroro.hrcloudsp.common.AsyncThreadGetImage;
import com.zalroro.hrcloudsp.common.ICallback;
import com.zalroro.hrcloudsp.common.JsonUtil;
import com.zalroro.hrcloudsp.data.RamDataGrobal;
import com.zalroro.hrcloudsp.view.GalleryFlow;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonActivity extends BaseActivity {

	private TopHospitalnfomationAdapter topHealthAdapter;
	private HospitalInfomationAdapter healthAdapter2;

	protected GalleryFlow galleryFlow;
	private ListView listView;
	private TextView health_title;

	/**
	 * Gallery items: bulletins with place "0", plus the startup-config entry flagged first when
	 * the index extra is 0; gallery positions map onto it modulo its size.
	 */
	private final ArrayList<HospitalInfomation> healthInfos1 = new ArrayList<HospitalInfomation>();
	/**
	 * List items: bulletins with place "1", shown under the header, so list position p maps to
	 * index p-1.
	 */
	private final ArrayList<HospitalInfomation> healthInfos2 = new ArrayList<HospitalInfomation>();


	private final GestureDetector mGestureDetector = null;
	private View main;
	/**
	 * Set by initTypeData so the cached health-list lookup in onCreate is skipped once tabObjStr
	 * has already supplied data.
	 */
	boolean isInit = false;
	protected ArrayList<String> imgData = new ArrayList<String>();
	protected ViewGroup group;
	protected ImageView imageView;
	protected ImageView[] imageViews;
	/**
	 * True while a finger is down or moving on the gallery; the auto-scroll loop skips its step
	 * while it is set.
	 */
	protected boolean isTouch = false;
	/**
	 * Delay between automatic gallery steps, in milliseconds.
	 */
	protected long perWaitTime = 15000;
	/**
	 * Keeps the auto-scroll thread looping; set once the gallery is bound, cleared in onPause.
	 */
	protected boolean isCanwork = false;
	/**
	 * When true, initHeadView builds one indicator dot per gallery item inside group.
	 */
	protected boolean hasDots = true;
	protected ImgAdapter imgAdapter;

	/**
	 * Message 0 from the auto-scroll thread is turned into a right-arrow key press on the gallery,
	 * moving it one item forward on the main thread.
	 */
	Handler autoGalleryHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				galleryFlow.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
			}
		};
	};


	/**
	 * Runs the ICallback carried in msg.obj on the thread that created this handler, letting
	 * background threads hand UI work back to it.
	 */
	public Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			ICallback callback = (ICallback) msg.obj;
			if (callback != null) {
				callback.run();
			}
		};
	};

	private String typeId;
	private String typeName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common);
		AsyncThreadGetImage.set(this);

		listView = (ListView) findViewById(R.id.list);
		listView.setOnItemClickListener(mic);

		healthAdapter2 = new HospitalInfomationAdapter(this);
		typeId = getIntent().getStringExtra("typeId");
		healthAdapter2.setTypeId(typeId);
		typeName = getIntent().getStringExtra("typeName");
		// index defaults to 0 when the extra is absent, which enables the startup-config entry
		// below.
		int index = getIntent().getIntExtra("index", 0);

		healthInfos1.clear();
		healthInfos2.clear();

		// A JSON object for the category passed directly by the caller; if it fails to parse,
		// isInit stays false and the cached list below is used instead.
		tabObjStr = getIntent().getStringExtra("tabObjStr");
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
		// Only the first entry of the startup config's typeList is taken; it gets no place, source
		// or time.
		if (index == 0) {
			JSONObject jsonObj = RamDataGrobal.getStartupConfig();
			if (jsonObj != null) {
				JSONArray leafletsArray = JsonUtil.convertJsonArry(jsonObj,
						"typeList");
				if (leafletsArray != null && leafletsArray.length() > 0) {

					JSONObject itemObj = JsonUtil.convertJsonObj(leafletsArray,
							0);

					String bulletinId = JsonUtil.getStr(itemObj, "bulletinId");
					String bulletinTitle = JsonUtil.getStr(itemObj, "title");
					String bulletinContent = JsonUtil
							.getStr(itemObj, "content");
					String bulletinImg = JsonUtil.getStr(itemObj, "titleImg");
					HospitalInfomation healthInfo = new HospitalInfomation();
					healthInfo.setBulletinId(bulletinId);
					healthInfo.setBulletinTitle(bulletinTitle);
					healthInfo.setBulletinContent(bulletinContent);
					healthInfo.setBulletinImg(bulletinImg);
					// Marks the entry so the gallery click listener will not open a detail page
					// for it.
					healthInfo.setFirst(true);
					healthInfos1.add(healthInfo);

				}
			}
		}

		// typeId must be non-empty here because equals is called on it for each cached category.
		if (!isInit && !TextUtils.isEmpty(typeId)) {
			JSONObject jSONObject = RamDataGrobal
					.getHealthList("healthList.dat");
			if (jSONObject != null) {
				JSONArray jsonArray = JsonUtil.convertJsonArry(jSONObject,
						"typeList");
				if (jsonArray != null && jsonArray.length() > 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject tabObj = JsonUtil.convertJsonObj(jsonArray,
								i);
						String temp_typeId = JsonUtil.getStr(tabObj, "typeId");
						// Only the first category whose typeId matches is loaded; later matches
						// are ignored.
						if (typeId.equals(temp_typeId)) {
							initTypeData(tabObj);
							break;
						}
					}
				}
			}

		}
	}

	private String tabObjStr;

	/**
	 * Splits the category's bulletin array by place: "0" goes to the gallery list, "1" to the list
	 * view, and any other value is dropped. An empty or missing array shows a dialog instead, but
	 * the header and adapter are still attached.
	 */
	private void initTypeData(JSONObject tabObj) {
		JSONArray jsonArrayDetail = JsonUtil.convertJsonArry(tabObj,
				"bulletin");

		if (jsonArrayDetail != null && jsonArrayDetail.length() > 0) {
			for (int j = 0; j < jsonArrayDetail.length(); j++) {
				JSONObject itemObj = JsonUtil.convertJsonObj(jsonArrayDetail,
						j);
				String bulletinId = JsonUtil.getStr(itemObj, "bulletinId");
				String bulletinTitle = JsonUtil.getStr(itemObj, "title");
				String bulletinContent = JsonUtil
						.getStr(itemObj, "content");
				String bulletinImg = JsonUtil.getStr(itemObj, "titleImg");
				String bulletinPlace = JsonUtil.getStr(itemObj, "place");
				String bulletinSource = JsonUtil.getStr(itemObj, "source");
				String bulletinTime = JsonUtil.getStr(itemObj, "createTime");

				HospitalInfomation healthInfo = new HospitalInfomation();
				healthInfo.setBulletinId(bulletinId);
				healthInfo.setBulletinTitle(bulletinTitle);
				healthInfo.setBulletinContent(bulletinContent);
				healthInfo.setBulletinImg(bulletinImg);
				healthInfo.setSoure(bulletinSource);
				healthInfo.setCreattime(bulletinTime);

				if ("0".equals(bulletinPlace)) {
					healthInfos1.add(healthInfo);
				}
				if ("1".equals(bulletinPlace)) {
					healthInfos2.add(healthInfo);
				}
			}
		} else {
			alertMyDialog("暂无数据");
		}


		// The header is added before setAdapter, so it becomes list position 0.
		listView.addHeaderView(initHeadView(R.drawable.health_ad_default));
		listView.setAdapter(healthAdapter2);
		healthAdapter2.setData(healthInfos2);
		healthAdapter2.notifyDataSetChanged();
		isInit = true;
	}

	/**
	 * Inflates the gallery header and starts a thread whose only job is to post the gallery
	 * binding to handler. The touch listener is attached right away, before the gallery has an
	 * adapter.
	 */
	protected View initHeadView(int defaultResId){
		View view = mInflater.inflate(R.layout.headview, null);
		if(hasDots) {
			group = (ViewGroup) view.findViewById(R.id.viewGroup);
			group.removeAllViews();
		}
		topHealthAdapter = new TopHospitalnfomationAdapter(this);

		galleryFlow = (GalleryFlow) view.findViewById(R.id.galleryFlow);
		health_title = (TextView) view.findViewById(R.id.health_title);
		topHealthAdapter.setDefaultResId(defaultResId);
		new Thread() {
			public void run() {
				Message message = handler.obtainMessage(0, new ICallback() {
					@Override
					public void run() {
						// Nothing is bound and no auto-scroll starts when the gallery list is
						// empty, which also keeps the modulo in the listeners from dividing by
						// zero.
						if (healthInfos1 != null && healthInfos1.size() != 0) {
							topHealthAdapter.setData(healthInfos1);
							if(hasDots) {
								imageViews = new ImageView[healthInfos1.size()];
							for (int i = 0; i < healthInfos1.size(); i++) {
								imageView = new ImageView(CommonActivity.this);
								imageView.setLayoutParams(new ViewGroup.LayoutParams(12,
										12));
								imageView.setPadding(5, 0, 5, 0);
								imageViews[i] = imageView;
								// The first dot starts focused because the initial selection maps
								// to item 0.
								if (i == 0) {
									imageViews[i]
											.setBackgroundResource(R.drawable.page_indicator_focused);
								} else {
									imageViews[i]
											.setBackgroundResource(R.drawable.page_indicator);
								}
								group.addView(imageViews[i]);
							}
							}
							galleryFlow.setAdapter(topHealthAdapter);
							// Starting at a multiple of the size makes position % size equal 0:
							// with 3 items the selection is 300, and 300 % 3 = 0, the first item.
							galleryFlow.setSelection(healthInfos1.size() * 100);
							galleryFlow
									.setOnItemSelectedListener(imgOnItemSelectedListener);
							galleryFlow.setOnItemClickListener(onItemClickListener);
							isCanwork = true;
							// Each step sleeps first, so the first automatic move happens
							// perWaitTime (15 s) after binding; exceptions from the sleep are
							// swallowed and the loop re-checks isCanwork.
							new Thread(){
								@Override
								public void run() {
									while (isCanwork) {
										try {
											Thread.sleep(perWaitTime);
											if(!isTouch){
												autoGalleryHandler.sendEmptyMessage(0);
											}
										} catch (Exception e) {
										}
									}
								}
							}.start();
						}
					}
				});
				handler.sendMessage(message);
			};
		}.start();
		galleryFlow.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
					isTouch = true;
				} else if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
					isTouch = false;
				}
				// Returning false leaves the gallery to handle the touch itself; this listener
				// only tracks whether a finger is down.
				return false;
			}
		});
		return view;
	}

	AdapterView.OnItemClickListener mic =new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
								long id) {
			if (healthInfos2 == null || healthInfos2.size() <= 0)
				return;
			// position 0 is the header view
			if (position < 1 || position > healthInfos2.size())
				return;
			HospitalInfomation healthInfo = healthInfos2.get(position-1);

			System.out.println(healthInfo.getBulletinId());
			// Entries without an id or title are not opened.
			if (healthInfo == null
					|| TextUtils.isEmpty(healthInfo.getBulletinId())
					|| TextUtils.isEmpty(healthInfo.getBulletinTitle())) {
				return;
			}

			Intent intent = new Intent(CommonActivity.this,
					ChooseDetailActivity.class);
			Bundle bulde = new Bundle();
			bulde.putSerializable("hospitalinfo", healthInfo);
			// The detail screen receives the bulletin under "hospitalinfo" inside a bundle stored
			// under the extra key "budnle".
			intent.putExtra("budnle", bulde);
			startActivity(intent);
		}
	};
	protected AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
								long id) {
			if (healthInfos1 == null || healthInfos1.size() <= 0)
				return;
			// The gallery position wraps onto the list: with 4 items, position 401 selects index
			// 1.
			HospitalInfomation healthInfo = healthInfos1.get((position % healthInfos1.size()));

			// The startup-config entry, flagged first, is shown but never opened.
			if (healthInfo != null && !healthInfo.isFirst()) {
				if (healthInfo == null
						|| TextUtils.isEmpty(healthInfo.getBulletinId())
						|| TextUtils.isEmpty(healthInfo.getBulletinTitle())) {
					return;
				}
				Intent intent = new Intent(
						CommonActivity.this, ChooseDetailActivity.class);
				Bundle bulde = new Bundle();
				bulde.putSerializable("hospitalinfo", healthInfo);
				intent.putExtra("budnle", bulde);
				startActivity(intent);
			}
		}
	};
	protected AdapterView.OnItemSelectedListener imgOnItemSelectedListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
								   long id) {
			// This listener is attached only after healthInfos1 was found non-empty, so the modulo
			// never divides by zero.
			HospitalInfomation health = healthInfos1.get(position
					% healthInfos1.size());
			if (health != null) {
				health_title.setText(health.getBulletinTitle());
			}
			if(imageViews!=null&&hasDots) {
				// Each dot is first set to focused and then reset to normal unless its index
				// equals position % size, so only the selected item's dot stays focused.
				for (int i = 0; i < imageViews.length; i++) {
					imageViews[i]
							.setBackgroundResource(R.drawable.page_indicator_focused);
					if (position % healthInfos1.size() != i) {
						imageViews[i]
								.setBackgroundResource(R.drawable.page_indicator);
					}
				}
			}
		}
	};

	@Override
	protected void onPause() {
		super.onPause();
		// Ends the auto-scroll loop after its current sleep.
		isCanwork = false;
	}
}
