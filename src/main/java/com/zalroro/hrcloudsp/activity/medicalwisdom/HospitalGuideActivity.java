/*
 * Shows a hospital guide screen with three tabs: an info panel, a floor directory and a Baidu map
 * with route and nearby-place searches. Hospital info and floor data come from asynchronous server
 * requests whose JSON replies reach oLsner2, tagged by a request code, and are cached in
 * RamDataGrobal before display. The map side keeps the hospital coordinates in
 * dMeetingLat/dMeetingLon, filled from the info reply, and the device position in mlat/mlon,
 * filled by the location listener. Route and nearby searches go through MKSearch, whose results
 * arrive in searchListener and redraw the overlays. The pre/next buttons then step through the
 * stored route nodes.
 */
package com.zalroro.hrcloudsp.activity.medicalwisdom;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.PopupClickListener;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.mapapi.map.RouteOverlay;
import com.baidu.mapapi.map.TransitOverlay;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPlanNode;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKRoute;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.zalroro.hrcloudsp.activity.base.BaseActivity;
import com.zalroro.hrcloudsp.baoji.R;
import com.zalroro.hrcloudsp.common.AsyncTaskManager2;
import com.zalroro.hrcloudsp.common.AsyncTaskPost;
import com.zalroro.hrcloudsp.common.AsyncThreadGetImage;
import com.zalroro.hrcloudsp.common.BMapUtil;
import com.zalroro.hrcloudsp.common.JsonUtil;
import com.zalroro.hrcloudsp.common.NetworkUtil;
import com.zalroro.hrcloudsp.common.ProcessDlgAction;
import com.zalroro.hrcloudsp.common.SetImageGrobal;
import com.zalroro.hrcloudsp.common.ShowDlgAction;
import com.zalroro.hrcloudsp.data.FloorInfo;
import com.zalroro.hrcloudsp.data.RamDataGrobal;
import com.zalroro.hrcloudsp.data.SaveDataGlobal;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 智能导航页面
 * 
 */

public class HospitalGuideActivity extends BaseActivity implements
		OnClickListener {
	/**
	 * Option rows inside the nearby-search dialog; they are assigned again each time showCusDialog
	 * builds a new dialog.
	 */
	private View lay_pharmacy, lay_bank, lay_transit, lay_refuel;
	private TextView hospital_name; // 医院名称
	private TextView hospital_level; // 医院等级
	private TextView hospital_phone; // 联系方式
	private TextView hospital_url; // 医院主页
	private TextView hospital_address; // 医院地址
	private TextView tv_transport_content;// 乘车介绍
	private TextView hospital_hosIntro;// 医院简介
	private TextView tv_takenumber_adr, tv_more, tv_less;
	private ImageView iv_hospital_img, floor_img;
	private View view1, view2, view3, bottom_btn, left_btn, lay_more;
	private TextView hospital_info, hospital_floors, hospital_map;
	private Button btnback;
	private ExpandableListView expandableList;
	private Dialog newDialog;
	/**
	 * Selected tab for switchView: 1 is hospital info, 2 is floors, 3 is map.
	 */
	private int flag = 1;
	/**
	 * Floor groups shown by TreeViewAdapter, rebuilt in place by setFloorsList so the adapter
	 * always reads the current contents.
	 */
	private final ArrayList<FloorInfo> groupList = new ArrayList<FloorInfo>();
	/**
	 * While 1, showView2 shows the floor image and list; initView2 sets it before each floor
	 * request.
	 */
	private int view2Flag = 1;

	/**
	 * Setup order matters: the map manager is initialised before the layout with the MapView is
	 * inflated, initView must run before the listeners are attached and before createPaopao and
	 * MyOverlay, because those need the views and mMapView, and MKSearch is initialised with the
	 * already started manager.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBMapManager = new BMapManager(getApplication());
		mBMapManager.init(KEY_STR, null);
		this.setContentView(R.layout.hospital_guide);
		//给图片缓存定义上下文
		AsyncThreadGetImage.set(this);
		// Hospital name and id are read from the shared store written by the calling screen;
		// onResume only loads data when the id is non-empty.
		hospitalName = SaveDataGlobal.getString("hosName", null);
		hospitalId = SaveDataGlobal.getString("hosId", null);
		initView();
		lay_bus.setOnClickListener(this);
		lay_driver.setOnClickListener(this);
		lay_walk.setOnClickListener(this);
		lay_more.setOnClickListener(this);
		mBtnPre.setOnClickListener(this);
		mBtnNext.setOnClickListener(this);
		// 创建 弹出泡泡图层
		createPaopao();
		// 初始化搜索模块，注册搜索事件监听
		mSearch = new MKSearch();
		// All route and nearby-search results of this screen come back through searchListener.
		mSearch.init(mBMapManager, searchListener);
		// Holds the markers for nearby-search results; it is created once and its items are
		// cleared at the start of every POI result.
		mOverlay = new MyOverlay(getResources().getDrawable(R.drawable.iv_map),
				mMapView);
		// The info tab only switches panels; its content was filled earlier by showView.
		hospital_info.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				flag = 1;
				switchView();

			}
		});
		// The map tab drops any previous route or search overlay and hides the node buttons, then
		// marks the hospital only when both coordinates are positive.
		hospital_map.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				flag = 3;
				switchView();
				mMapView.getOverlays().clear();
				mBtnPre.setVisibility(View.GONE);
				mBtnNext.setVisibility(View.GONE);
				if (dMeetingLat > 0 && dMeetingLon > 0) {
					addPoint(dMeetingLat, dMeetingLon, R.drawable.iv_map);
				}
			}
		});
		// The hospital name and id are written back to the shared store before the next screen
		// starts, so it receives the same hospital.
		left_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HospitalGuideActivity.this,
						YuyueNoticeActivity.class);
				SaveDataGlobal.putString("hosName", hospitalName);
				SaveDataGlobal.putString("hosId", hospitalId);
				startActivity(intent);

			}
		});
	}

	/**
	 * Each tap on the floors tab sends a new floor request; the list is refilled when the reply
	 * reaches setFloorsList.
	 */
	private void initView2() {
		view2Flag = 1;
		getHospitalFloors();
	}

	// 加载医院信息
	private void getHospitalInfo() {
		// Without a network, the method shows a toast and sends no request. Otherwise it posts
		// hosId and sysCode with the stored token and tags the task GET_HOSPITAL, so oLsner2
		// passes the reply to showView. The progress dialog's cancel listener stops the task.
		if (!NetworkUtil.checkNetworkAvailable(this)) {
			this.showToast(this.getString(R.string.no_network));
			return;
		}
		String tmCode = "100501";
		JSONObject paramJSON = new JSONObject();
		try {
			paramJSON.put("hosId", SaveDataGlobal.getString("hosId", ""));
			paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", ""));
			String token = SaveDataGlobal.getString("token", "");
			this.processObj.showDialog(HospitalGuideActivity.this,"正在获取医院数据", this.cLsner);
			this.sockMngObj2.startAsyncTask(tmCode, paramJSON.toString(), token,
					this.oLsner2, GET_HOSPITAL);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 获取医院楼层信息
	private void getHospitalFloors() {
		// Same pattern as getHospitalInfo, but only hosId is sent and the GET_HOSPITAL_FLOORS tag
		// routes the reply to setFloorsList.
		if (!NetworkUtil.checkNetworkAvailable(this)) {
			this.showToast(this.getString(R.string.no_network));
			return;
		}
		String tmCode = "100502";
		JSONObject paramJSON = new JSONObject();
		try {
			paramJSON.put("hosId", SaveDataGlobal.getString("hosId", ""));
			this.processObj.showDialog(HospitalGuideActivity.this,"正在获取医院楼层数据", this.cLsner);
			this.sockMngObj2.startAsyncTask(tmCode, paramJSON.toString(),
					SaveDataGlobal.getString("token", null), this.oLsner2,
					GET_HOSPITAL_FLOORS);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Binds the views and attaches the listeners that do not depend on the map search. The route
	 * buttons start invisible, because they only make sense once a route result exists.
	 */
	private void initView() {
		btnback = (Button) findViewById(R.id.hospitalback);
		hospital_name = (TextView) findViewById(R.id.hospital_name);
		hospital_level = (TextView) findViewById(R.id.hospital_level);
		hospital_phone = (TextView) findViewById(R.id.hospital_phone);
		hospital_url = (TextView) findViewById(R.id.hospital_url);
		hospital_address = (TextView) findViewById(R.id.hospital_address);
		tv_transport_content = (TextView) findViewById(R.id.tv_transport_content);
		hospital_hosIntro = (TextView) findViewById(R.id.hospital_hosIntro);
		iv_hospital_img = (ImageView) findViewById(R.id.iv_hospital_img);
		tv_takenumber_adr = (TextView) findViewById(R.id.tv_takenumber_adr);
		left_btn = findViewById(R.id.left_btn);
		tv_more = (TextView) findViewById(R.id.tv_more);
		tv_less = (TextView) findViewById(R.id.tv_less);
		bottom_btn = findViewById(R.id.bottom_btn);
		floor_img = (ImageView) findViewById(R.id.floor_img);
		hospital_info = (TextView) findViewById(R.id.hospital_info);
		hospital_map = (TextView) findViewById(R.id.hospital_map);
		view1 = findViewById(R.id.view1);
		view3 = findViewById(R.id.view3);

		iv_image_one = findViewById(R.id.iv_image_one);
		iv_image_three = findViewById(R.id.iv_image_three);
		iv_image_two = findViewById(R.id.iv_image_two);

		hospital_floors = (TextView) findViewById(R.id.hospital_floors);
		view2 = findViewById(R.id.view2);
		// Switches the panel first, then requests the floor data, so the empty list is visible
		// while the request runs.
		hospital_floors.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				flag = 2;
				switchView();
				initView2();
			}
		});
		// Expands the intro to its full text. The collapse link appears only when the text is
		// longer than 80 characters, the same limit showView uses for truncation.
		tv_more.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hospital_hosIntro.setText(Html
						.fromHtml("<font color='#009ccf'>" + "医院简介：" + "</font>"
								+ hosInfoStr));
				tv_more.setVisibility(View.GONE);
				if (!TextUtils.isEmpty(hosInfoStr)
						&& 80 < hosInfoStr.length()) {
					tv_less.setVisibility(View.VISIBLE);
					tv_less.setText(Html.fromHtml("&lt;&lt;收起"));
				}
			}
		});
		// Re-truncates the intro to its first 80 characters plus an ellipsis. Texts of 80
		// characters or fewer never show this link, so the check only guards the substring call.
		tv_less.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(hosInfoStr)
						&& 80 < hosInfoStr.length()) {
					hospital_hosIntro.setText(Html
							.fromHtml("<font color='#009ccf'>"
									+ "医院简介："
									+ "</font>"
									+ hosInfoStr.substring(0,
											80) + "..."));
					tv_more.setVisibility(View.VISIBLE);
					tv_less.setVisibility(View.GONE);
				}
			}
		});
		expandableList = (ExpandableListView) findViewById(R.id.expandableList);
		expandableList
				.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
					@Override
					public void onGroupExpand(int groupPosition) {
						// 收起其他已展开的分组
						for (int i = 0; i < groupList.size(); i++) {
							// Expanding a group runs this loop to collapse the other groups, so
							// that at most one floor stays open.
							if (groupPosition != i) {
								if (expandableList.isGroupExpanded(groupPosition)) {
									expandableList.collapseGroup(i);
								}
							}
						}
					}
				});
		btnback.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				HospitalGuideActivity.this.finish();
			}
		});
		// The transport rows are bound here but get their click listener in onCreate, which routes
		// them through onClick to searchButtonProcess.
		lay_bus = findViewById(R.id.lay_bus);
		lay_driver = findViewById(R.id.lay_driver);
		lay_walk = findViewById(R.id.lay_walk);
		lay_more = findViewById(R.id.lay_more);
		mBtnPre = (Button) findViewById(R.id.pre);
		mBtnNext = (Button) findViewById(R.id.next);
		mBtnPre.setVisibility(View.INVISIBLE);
		mBtnNext.setVisibility(View.INVISIBLE);
		mMapView = (MapView) findViewById(R.id.bmapView);
		// Enables taps on map items, which the two ItemizedOverlay subclasses use to show popups.
		mMapView.getController().enableClick(true);

	}

	/**
	 * Makes the panel, the underline image and the tab colour match flag; the bottom button is
	 * shown only on the info tab. Any flag other than 1, 2 or 3 leaves the views as they are.
	 */
	private void switchView() {
		if (flag == 1) {
			view1.setVisibility(View.VISIBLE);
			view2.setVisibility(View.GONE);
			view3.setVisibility(View.GONE);
			bottom_btn.setVisibility(View.VISIBLE);

			hospital_info.setSelected(true);
			hospital_floors.setSelected(false);
			hospital_map.setSelected(false);
			
			iv_image_one.setVisibility(View.VISIBLE);
			iv_image_two.setVisibility(View.INVISIBLE);
			iv_image_three.setVisibility(View.INVISIBLE);
			
			hospital_info.setTextColor(getResources().getColor(
					R.color.titlebar_bg));
			hospital_floors.setTextColor(getResources().getColor(
					R.color.title_normal));
			hospital_map.setTextColor(getResources().getColor(
					R.color.title_normal));
		} else if (flag == 2) {
			view2.setVisibility(View.VISIBLE);
			view1.setVisibility(View.GONE);
			view3.setVisibility(View.GONE);
			bottom_btn.setVisibility(View.GONE);

			hospital_info.setSelected(false);
			hospital_floors.setSelected(true);
			hospital_map.setSelected(false);
			
			iv_image_one.setVisibility(View.INVISIBLE);
			iv_image_two.setVisibility(View.VISIBLE);
			iv_image_three.setVisibility(View.INVISIBLE);
			
			hospital_info.setTextColor(getResources().getColor(
					R.color.title_normal));
			hospital_floors.setTextColor(getResources().getColor(
					R.color.titlebar_bg));
			hospital_map.setTextColor(getResources().getColor(
					R.color.title_normal));
			showView2();
		} else if (flag == 3) {
			view1.setVisibility(View.GONE);
			view2.setVisibility(View.GONE);
			// The map panel opens only when both coordinates are non-zero. Otherwise a toast says
			// the location is missing and all three panels stay hidden.
			if (dMeetingLat != 0 && dMeetingLon != 0) {
				view3.setVisibility(View.VISIBLE);
			}else{
				showToast("没有该医院的经纬度信息，无法显示");
			}
			bottom_btn.setVisibility(View.GONE);

			hospital_info.setSelected(false);
			hospital_floors.setSelected(false);
			hospital_map.setSelected(true);
			
			iv_image_one.setVisibility(View.INVISIBLE);
			iv_image_two.setVisibility(View.INVISIBLE);
			iv_image_three.setVisibility(View.VISIBLE);
			
			hospital_info.setTextColor(getResources().getColor(
					R.color.title_normal));
			hospital_floors.setTextColor(getResources().getColor(
					R.color.title_normal));
			hospital_map.setTextColor(getResources().getColor(
					R.color.titlebar_bg));

		}
		if ("0".equals("1")) {
			iv_image_two.setVisibility(View.GONE);
			hospital_floors.setVisibility(View.GONE);
			view2.setVisibility(View.GONE);

		}
	}

	/**
	 * Reveals the floor image and list only while view2Flag is 1.
	 */
	private void showView2() {
		if (view2Flag == 1) {
			floor_img.setVisibility(View.VISIBLE);
			floor_img.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			});
			expandableList.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The map view is resumed before the activity. A location client is created only when there is
	 * no positive fix yet and none is running. The listener stops the client after the first
	 * usable fix.
	 */
	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
		// 定位初始化
		if ((mlat <= 0 || mlon <= 0) && mLocationClient == null) {
			mLocationClient = new LocationClient(this.getApplicationContext());
			myListener = new MyLocationListenner();
			mLocationClient.registerLocationListener(myListener);
			mLocationClient.start();
			LocationClientOption option = new LocationClientOption();
			option.setCoorType("all");
			mLocationClient.setLocOption(option);
		}
		// Refreshes the tab state on every resume, so it matches flag after returning from another
		// screen.
		switchView();
		setTitle("医院指南");
		if (!TextUtils.isEmpty(hospitalId)) {
			// 从内存中获取已经缓存的该医院指南数据
			JSONObject jSONObject = RamDataGrobal.getHospitalGuide(hospitalId);
			if(jSONObject != null){
				//得到当前时间
				long time = System.currentTimeMillis();
				// Cached guide data is reused only if less than 216000 ms, that is 216 seconds,
				// have passed since the stored modifyTime. With no stored time the default of 0
				// makes the data stale, so the server is asked again.
				long preTime = SaveDataGlobal.getLong("modifyTime", 0);
				if(time - preTime > 216000) {
					getHospitalInfo();
				} else {
					showView(jSONObject);
				}
			}else{
				getHospitalInfo();
			}
		}
		
	}
	//加载医院指南
	public void showView(JSONObject jSONObject) {
		// Fills the info panel from one hospital JSON object and resets flag to the info tab.
		// getString throws on a missing key, and the catch then skips every later field, which
		// keep their old text. A bad coordinate string leaves the previous coordinates in place.
		flag = 1;
		try {
			// 医院简介：
			hosInfoStr = jSONObject.getString("hosIntro");//
			// 乘车地址：
			tv_transport_content.setText(Html.fromHtml("<font color='#009ccf'>"
					+ "乘车：" + "</font>" + jSONObject.getString("hosRoute")));
			// 医院默认图片
			SetImageGrobal.setImage(iv_hospital_img,
					jSONObject.getString("hosPhoto"),
					RamDataGrobal.getDownloadDir(), R.drawable.iv_hosp_img);
			// 联系方式
			hospital_phone.setText(Html.fromHtml("<font color='#009ccf'>"
					+ "联系方式：" + "</font>" + jSONObject.getString("hosTel")));

			// 取号地点：
			tv_takenumber_adr.setText(Html.fromHtml("<font color='#009ccf'>"
					+ "取号地点：" + "</font>" + jSONObject.getString("takeAddr")));
			// 医院简介：
			hospital_hosIntro.setText(Html
					.fromHtml("<font color='#009ccf'>" + "医院简介：" + "</font>"
							+ hosInfoStr));
			// 地址
			hospital_address.setText(jSONObject.getString("hosAddr"));
			// 网址
			hospital_url.setText(jSONObject.getString("hosUrl"));
			// 等级
			hospital_level.setText(jSONObject.getString("hosLevelName"));
			// Coordinates arrive as strings. An unparseable value ends the try block and leaves
			// dMeetingLat/dMeetingLon unchanged, which may be their initial 0 that switchView
			// treats as having no location.
			dMeetingLat = Double.parseDouble(jSONObject.getString("latitude"));
			dMeetingLon = Double.parseDouble(jSONObject.getString("longitude"));
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		hospital_name.setText(hospitalName);
		// Intros longer than 80 characters start collapsed. For a 120-character text the view
		// shows the first 80 plus an ellipsis and offers the expand link.
		if (!TextUtils.isEmpty(hosInfoStr)
				&& 80 < hosInfoStr.length()) {
			tv_more.setVisibility(View.VISIBLE);
			tv_less.setVisibility(View.GONE);
			hospital_hosIntro.setText(Html.fromHtml("<font color='#009ccf'>"
					+ "医院简介：" + "</font>"
					+ hosInfoStr.substring(0, 80) + "..."));
		}
	}

	/**
	 * The first floorList entry only supplies the floor image, and each later entry becomes one
	 * group. For a list of 4 entries the image comes from index 0 and 3 groups are built from
	 * indices 1 to 3. An empty or missing list clears the groups. A new adapter is set each time,
	 * so the list redraws from groupList.
	 */
	private void setFloorsList(JSONObject jSONObject) {
		groupList.clear();
		JSONArray jsonArray = JsonUtil.convertJsonArry(jSONObject, "floorList");
		if (jsonArray != null && jsonArray.length() > 0) {
			String floorUr = JsonUtil.getStr(
					JsonUtil.convertJsonObj(jsonArray, 0), "floorUrl");
			SetImageGrobal.setImage(floor_img, floorUr,
					RamDataGrobal.getDownloadDir(), R.drawable.iv_hosp_img);
			for (int i = 1; i < jsonArray.length(); i++) {
				JSONObject floorObj = JsonUtil.convertJsonObj(jsonArray, i);
				if (floorObj != null) {
					String floorInfo = JsonUtil.getStr(floorObj, "floorInfo");
					String floorNum = JsonUtil.getStr(floorObj, "floorNum");
					String layerInfo = JsonUtil.getStr(floorObj, "layerInfo");
					String floorUrl = JsonUtil.getStr(floorObj, "floorUrl");
					FloorInfo fi = new FloorInfo();
					fi.setFoorInfo(floorInfo);
					fi.setFloorNum(floorNum);
					fi.setLayerInfo(layerInfo);
					fi.setFloorUrl(floorUrl);

					groupList.add(fi);
				}
			}
		}
		TreeViewAdapter treeViewAdapter = new TreeViewAdapter();
		expandableList.setAdapter(treeViewAdapter);
		treeViewAdapter.notifyDataSetChanged();
	}

	/**
	 * Releases resources in order: the image context, then the map view before the map manager
	 * that backs it, then the location listener and client if they are still active.
	 */
	@Override
	protected void onDestroy() {
		// 清除给图片缓存定义的上下文
		AsyncThreadGetImage.remove();
		if (mMapView != null) {
			mMapView.destroy();
		}
		if (mBMapManager != null) {
			mBMapManager.destroy();
		}
		if (mLocationClient != null) {
			if (myListener != null) {
				mLocationClient.unRegisterLocationListener(myListener);
				myListener = null;
			}
			if (mLocationClient.isStarted()) {
				mLocationClient.stop();
			}
			mLocationClient = null;
		}
		super.onDestroy();
	}

	/**
	 * The map view is paused together with the activity, mirroring onResume.
	 */
	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	// 创建泡泡弹出窗口
	public void createPaopao() {
		// Builds the single popup used by all marker taps and route-node steps. It is also stored
		// in MyRouteMapView's static field, so that class uses the same popup.
		PopupClickListener popListener = new PopupClickListener() {
			@Override
			public void onClickedPopup(int index) {
				Log.v("click", "clickapoapo");
			}
		};
		pop = new PopupOverlay(mMapView, popListener);
		MyRouteMapView.pop = pop;
	}

	private static final String KEY_STR = "YOUR_BAIDU_MAP_KEY";
	/**
	 * Request codes that oLsner2 uses to tell server replies apart.
	 */
	private static final int GET_HOSPITAL = 1;
	private static final int SAVE_COLLECT = 2;
	private static final int GET_HOSPITAL_FLOORS = 3;
	private String hospitalId = null;
	private String hospitalName = null;
	private String hosInfoStr = null;
	private View iv_image_one = null;
	private View iv_image_three = null;
	private View iv_image_two = null;
	/**
	 * Progress dialog shared by the server requests and the map searches; each result path
	 * dismisses it.
	 */
	private final ProcessDlgAction processObj = new ProcessDlgAction();
	protected AsyncTaskManager2 sockMngObj2 = new AsyncTaskManager2();
	/**
	 * Handles every server reply on one callback. A reply counts as success only when it parses
	 * and its code field is "0". Successful data is cached under hospitalId before it is shown.
	 * The progress dialog is dismissed at the end whatever the code or outcome.
	 */
	private final AsyncTaskPost.onDataRecvListener2 oLsner2 = new AsyncTaskPost.onDataRecvListener2() {
		@Override
		public void onDataRecv(String jsonStr, int iCode) {
			JSONObject jsonObj = JsonUtil.convertJsonObj(jsonStr);
			// 获取信息
			if (iCode == GET_HOSPITAL) {
				if (jsonObj != null
						&& "0".equals(JsonUtil.getStr(jsonObj, "code"))) {
					JSONObject data = JsonUtil.getJsonObj(jsonObj, "data");

					// 存入到内存中
					if (data != null) {
						RamDataGrobal.initHospitalGuide(data, hospitalId);
						showView(data);
					}
				}
				// 保存收藏
			} else if (iCode == SAVE_COLLECT) {
				// For the save-collect reply, a non-empty message is shown in an info dialog; an
				// empty message shows nothing.
				String message = JsonUtil.getStr(jsonObj, "message");
				if (!TextUtils.isEmpty(message)) { // 提示消息
					ShowDlgAction
							.showInfoDialog(
									HospitalGuideActivity.this,
									HospitalGuideActivity.this
											.getResources()
											.getString(
													com.zalroro.hrcloudsp.baoji.R.string.hint),
									message);
				}
			} else if (iCode == GET_HOSPITAL_FLOORS) {
				if (jsonObj != null
						&& "0".equals(JsonUtil.getStr(jsonObj, "code"))) {
					JSONObject data = JsonUtil.getJsonObj(jsonObj, "data");
					if (data != null) {
						RamDataGrobal.initHospitalFloors(data, hospitalId);
						setFloorsList(data);
					}
				}
			}
			processObj.dismissDialog();
		}
	};

	/**
	 * Cancelling the progress dialog stops the pending server task and closes the dialog.
	 */
	private final ProcessDlgAction.onProcessDialogListener cLsner = new ProcessDlgAction.onProcessDialogListener() {
		@Override
		public void onCancelled() {
			sockMngObj2.cancelAsyncTask();
			processObj.dismissDialog();
		}
	};

	// 百度地图

	private MyLocationListenner myListener;

	private BMapManager mBMapManager = null;

	private MapView mMapView = null;
	private double dMeetingLat = 0;
	private double dMeetingLon = 0;

	private View lay_bus;

	private View lay_driver;

	private View lay_walk;

	private double mlat = 0;
	private double mlon = 0;

	// 基于Android系统的定位服务相关类
	private LocationClient mLocationClient = null;
	// 搜索模块
	private MKSearch mSearch = null;

	private PopupOverlay pop = null;

	/**
	 * Current step while browsing a route. -2 means no route has been loaded yet, driving and
	 * walking start at -1, transit starts at 0.
	 */
	private int nodeIndex = -2; // 节点索引,供浏览节点时使用
	/**
	 * Kept so that nodeClick can step through a driving or walking result after the search
	 * callback returns.
	 */
	private MKRoute route = null; // 保存驾车/步行路线数据的变量，供浏览节点时使用
	private TransitOverlay transit = null; // 保存公交换乘路线数据的变量，供浏览节点时使用

	private Button mBtnPre = null; // 上一个节点
	private Button mBtnNext = null; // 下一个节点

	private MyOverlay mOverlay = null;
	private ArrayList<OverlayItem> mItems = null;

	/**
	 * Chosen by searchPoi just before a nearby search, and read in onGetPoiResult to pick the
	 * marker icon.
	 */
	private int imgType = 0;// 1银行 2 公交站 3 加油站 4 药店

	/**
	 * Receives the results of the MKSearch calls made in searchPoi and searchButtonProcess. Each
	 * used callback dismisses the progress dialog and clears the map overlays first, so only one
	 * result is drawn at a time.
	 */
	private final MKSearchListener searchListener = new MKSearchListener() {
		// The hospital marker is always added first, so it stays in mOverlay next to the nearby
		// places. With no results the map falls back to a single hospital marker and a toast.
		// Otherwise each place gets the icon for imgType and a three-line title of name, address
		// and phone, each replaced by a placeholder when empty. The map then zooms to level 18
		// around the hospital.
		@Override
		public void onGetPoiResult(MKPoiResult res, int type,
				int error) {
			processObj.dismissDialog();
			mMapView.getOverlays().clear();
			mOverlay.getAllItem().clear();
			mBtnPre.setVisibility(View.INVISIBLE);
			mBtnNext.setVisibility(View.INVISIBLE);
			// The SDK's GeoPoint takes integer degrees times one million; for example a latitude
			// of 30.25 becomes 30250000.
			GeoPoint pt = new GeoPoint((int) (dMeetingLat * 1e6),
					(int) (dMeetingLon * 1e6));
			OverlayItem item = new OverlayItem(pt, "", "");
			item.setMarker(getResources().getDrawable(R.drawable.iv_map));
			item.setTitle(hospitalName);
			mOverlay.addItem(item);
			if (res == null || res.getAllPoi() == null
					|| res.getAllPoi().isEmpty()) {
				mMapView.getOverlays().clear();
				addPoint(dMeetingLat, dMeetingLon, R.drawable.iv_map);
				showToast("抱歉，未找到结果");
			} else {
				int img = R.drawable.icon_gcoding;
				if (imgType == 1) {
					img = R.drawable.ic_bank;
				} else if (imgType == 2) {
					img = R.drawable.ic_route_bus;
				} else if (imgType == 3) {
					img = R.drawable.ic_cat_petrol;
				} else if (imgType == 4) {
					img = R.drawable.ic_hotel;
				}
				for (int i = 0; i < res.getAllPoi().size(); i++) {
					if (res.getPoi(i) != null) {
						OverlayItem item1 = new OverlayItem(res.getPoi(i).pt,
								"", "");
						item1.setMarker(getResources().getDrawable(img));
						String name = "暂无";
						String address = "暂无";
						String phone = "暂无";
						if (!TextUtils.isEmpty(res.getPoi(i).name)) {
							name = res.getPoi(i).name;
						}
						if (!TextUtils.isEmpty(res.getPoi(i).address)) {
							address = res.getPoi(i).address;
						}
						if (!TextUtils.isEmpty(res.getPoi(i).phoneNum)) {
							phone = res.getPoi(i).phoneNum;
						}
						item1.setTitle("名称：" + name + "\n地址：" + address + "\n电话：" + phone);
						mOverlay.addItem(item1);
					}
				}
				// Keeps a snapshot of the markers shown, hospital first and then the places in
				// result order.
				mItems = new ArrayList<OverlayItem>();
				mItems.addAll(mOverlay.getAllItem());
				mMapView.getOverlays().add(mOverlay);
				mMapView.getController().setZoom(18);
				mMapView.getController().animateTo(
						new GeoPoint((int) (dMeetingLat * 1E6),
								(int) (dMeetingLon * 1E6)));
				mMapView.refresh();
			}
		}

		// Draws the first route of the first plan and zooms to its span. It stores that route for
		// nodeClick with nodeIndex at -1, so the first press of next shows step 0. On an error or
		// a null result only the hospital marker is shown.
		@Override
		public void onGetDrivingRouteResult(MKDrivingRouteResult res,
				int error) {
			processObj.dismissDialog();
			mMapView.getOverlays().clear();
			if (error != 0 || res == null) {
				addPoint(dMeetingLat, dMeetingLon, R.drawable.iv_map);
				showToast("抱歉，未找到结果");
				return;
			}
			searchType = 0;
			RouteOverlay routeOverlay = new RouteOverlay(
					HospitalGuideActivity.this, mMapView);
			routeOverlay.setData(res.getPlan(0).getRoute(0));
			mMapView.getOverlays().add(routeOverlay);
			mMapView.refresh();
			mMapView.getController().zoomToSpan(routeOverlay.getLatSpanE6(),
					routeOverlay.getLonSpanE6());
			mMapView.getController().animateTo(res.getStart().pt);
			route = res.getPlan(0).getRoute(0);
			nodeIndex = -1;
			mBtnPre.setVisibility(View.VISIBLE);
			mBtnNext.setVisibility(View.VISIBLE);

		}

		// Both error branches have the same effect: the hospital marker and a toast. On success
		// the first plan is drawn, and the overlay itself is kept as the node source for
		// nodeClick, starting at index 0.
		@Override
		public void onGetTransitRouteResult(MKTransitRouteResult res,
				int error) {
			processObj.dismissDialog();
			mMapView.getOverlays().clear();
			if (error == 4) {
				addPoint(dMeetingLat, dMeetingLon, R.drawable.iv_map);
				showToast("抱歉，未找到结果");
				return;
			}
			if (error != 0 || res == null) {
				addPoint(dMeetingLat, dMeetingLon, R.drawable.iv_map);
				showToast("抱歉，未找到结果");
				return;
			}
			searchType = 1;
			TransitOverlay routeOverlay = new TransitOverlay(
					HospitalGuideActivity.this, mMapView);
			routeOverlay.setData(res.getPlan(0));
			mMapView.getOverlays().add(routeOverlay);
			mMapView.refresh();
			mMapView.getController().zoomToSpan(routeOverlay.getLatSpanE6(),
					routeOverlay.getLonSpanE6());
			mMapView.getController().animateTo(res.getStart().pt);
			transit = routeOverlay;
			nodeIndex = 0;
			mBtnPre.setVisibility(View.VISIBLE);
			mBtnNext.setVisibility(View.VISIBLE);
		}

		// Handled like the driving result, but searchType 2 marks it as a walking route; nodeClick
		// treats both types alike.
		@Override
		public void onGetWalkingRouteResult(MKWalkingRouteResult res,
				int error) {
			processObj.dismissDialog();
			mMapView.getOverlays().clear();
			if (error == 4) {
				addPoint(dMeetingLat, dMeetingLon, R.drawable.iv_map);
				showToast("抱歉，未找到结果");
				return;
			}
			if (error != 0 || res == null) {
				addPoint(dMeetingLat, dMeetingLon, R.drawable.iv_map);
				showToast("抱歉，未找到结果");
				return;
			}
			searchType = 2;
			RouteOverlay routeOverlay = new RouteOverlay(
					HospitalGuideActivity.this, mMapView);
			routeOverlay.setData(res.getPlan(0).getRoute(0));
			mMapView.getOverlays().add(routeOverlay);
			mMapView.refresh();
			mMapView.getController().zoomToSpan(routeOverlay.getLatSpanE6(),
					routeOverlay.getLonSpanE6());
			mMapView.getController().animateTo(res.getStart().pt);
			route = res.getPlan(0).getRoute(0);
			nodeIndex = -1;
			mBtnPre.setVisibility(View.VISIBLE);
			mBtnNext.setVisibility(View.VISIBLE);
		}

		@Override
		public void onGetAddrResult(MKAddrInfo res, int error) {
		}

		@Override
		public void onGetBusDetailResult(MKBusLineResult result,
				int iError) {
		}

		@Override
		public void onGetSuggestionResult(MKSuggestionResult res,
				int arg1) {
		}

		@Override
		public void onGetPoiDetailSearchResult(int type, int iError) {
		}
	};

	/**
	 * 定位SDK监听函数
	 */
	class MyLocationListenner implements BDLocationListener {

		/**
		 * Stores each fix. Once both coordinates are positive, the listener unregisters itself and
		 * stops and drops the client, so only one usable fix is taken per client.
		 * searchButtonProcess later uses it as the route start.
		 */
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null)
				return;
			mlat = location.getLatitude();
			mlon = location.getLongitude();
			if (mlat > 0 && mlon > 0 && mLocationClient != null) {
				if (myListener != null) {
					mLocationClient.unRegisterLocationListener(myListener);
					myListener = null;
				}
				if (mLocationClient.isStarted()) {
					mLocationClient.stop();
				}
				mLocationClient = null;
			}
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	/**
	 * 医院位置标注图层
	 * 
	 */
	private class OverItemT extends ItemizedOverlay<OverlayItem> {
		/**
		 * Marker layer for the hospital, used by addPoint.
		 */
		public OverItemT(Drawable marker, MapView mapView) {
			super(marker, mapView);
		}

		/**
		 * Every tap on this layer shows the hospital name at the hospital coordinates, whichever
		 * item index was tapped.
		 */
		@Override
		protected boolean onTap(int i) {

			viewCache = getLayoutInflater().inflate(R.layout.custom_text_view,
					null);
			popupText = (TextView) viewCache.findViewById(R.id.textcache);
			GeoPoint pt = new GeoPoint((int) (dMeetingLat * 1e6),
					(int) (dMeetingLon * 1e6));
			mMapView.getController().animateTo(pt);
			popupText.setText(hospitalName);
			pop.showPopup(BMapUtil.getBitmapFromView(viewCache), pt, 18);
			return true;
		}

		/**
		 * Returning false lets taps on empty map areas pass through to other layers.
		 */
		public boolean onTap(GeoPoint pt, MapView mapView) {
			return false;
		}
	}

	/**
	 * 周边检索结果图层
	 */
	public class MyOverlay extends ItemizedOverlay {
		/**
		 * Marker layer for nearby-search results, filled in onGetPoiResult.
		 */
		public MyOverlay(Drawable defaultMarker, MapView mapView) {
			super(defaultMarker, mapView);
		}

		/**
		 * Inflates a fresh text view for each tap, centres the map on the tapped item and shows
		 * its title in the shared popup.
		 */
		@Override
		public boolean onTap(int index) {
			viewCache = getLayoutInflater().inflate(R.layout.custom_text_view,
					null);
			popupText = (TextView) viewCache.findViewById(R.id.textcache);
			OverlayItem item = getItem(index);
			mMapView.getController().animateTo(item.getPoint());
			popupText.setText(item.getTitle());
			pop.showPopup(BMapUtil.getBitmapFromView(viewCache),
					item.getPoint(), 18);
			return true;
		}

		/**
		 * A tap on empty map hides the popup. Returning false leaves the event to other handlers.
		 */
		public boolean onTap(GeoPoint pt, MapView mapView) {
			if (pop != null) {
				pop.hidePop();
			}
			return false;
		}
	}

	private View viewCache = null;
	private TextView popupText = null; // 泡泡view

	/**
	 * Set by the route callbacks: 0 driving, 1 transit, 2 walking. nodeClick uses it to choose
	 * between route steps and transit overlay items.
	 */
	private int searchType = -1; // 搜索的类型，在显示时区分

	/**
	 * Routes clicks by view id. The four dialog options close the dialog before starting their
	 * nearby search.
	 */
	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.pre) {
			nodeClick(v);
		} else if (v.getId() == R.id.next) {
			nodeClick(v);
		} else if (v.getId() == R.id.lay_bus) {
			searchButtonProcess(v);
		} else if (v.getId() == R.id.lay_driver) {
			searchButtonProcess(v);
		} else if (v.getId() == R.id.lay_walk) {
			searchButtonProcess(v);
		} else if (v.getId() == R.id.lay_more) {
			showCusDialog(this);
		} else if (v.getId() == R.id.lay_bank) {
			newDialog.dismiss();
			searchPoi(v);
		} else if (v.getId() == R.id.lay_refuel) {
			newDialog.dismiss();
			searchPoi(v);
		} else if (v.getId() == R.id.lay_transit) {
			newDialog.dismiss();
			searchPoi(v);
		} else if (v.getId() == R.id.lay_pharmacy) {
			newDialog.dismiss();
			searchPoi(v);
		}

	}

	/**
	 * 浏览路线节点
	 * 
	 * @param v
	 */
	private void nodeClick(View v) {
		// Each press inflates a new popup view, moves one node back or forward, pans to that node
		// and shows its text. Out-of-range states do nothing.
		viewCache = getLayoutInflater().inflate(R.layout.custom_text_view, null);
		popupText = (TextView) viewCache.findViewById(R.id.textcache);
		if (searchType == 0 || searchType == 2) { // 驾车、步行的路线节点浏览
			if (nodeIndex < -1 || route == null
					|| nodeIndex >= route.getNumSteps()) {
				return;
			}

			// For driving and walking, pre stops at step 0 and next stops at the last step. With 4
			// steps, next moves -1→0→1→2→3 and then does nothing.
			if (mBtnPre.equals(v) && nodeIndex > 0) {
				// 上一个节点
				nodeIndex--;
				// 移动到指定索引的坐标
				mMapView.getController().animateTo(
						route.getStep(nodeIndex).getPoint());
				// 弹出泡泡
				popupText.setText(route.getStep(nodeIndex).getContent());
				pop.showPopup(BMapUtil.getBitmapFromView(viewCache), route
						.getStep(nodeIndex).getPoint(), 5);
			}
			if (mBtnNext.equals(v) && nodeIndex < (route.getNumSteps() - 1)) {
				// 下一个节点
				nodeIndex++;

				// 移动到指定索引的坐标
				mMapView.getController().animateTo(
						route.getStep(nodeIndex).getPoint());
				// 弹出泡泡
				popupText.setText(route.getStep(nodeIndex).getContent());
				pop.showPopup(BMapUtil.getBitmapFromView(viewCache), route
						.getStep(nodeIndex).getPoint(), 5);
			}

		} else if (searchType == 1) { // 换乘路线节点浏览
			if (nodeIndex < -1 || transit == null
					|| nodeIndex >= transit.getAllItem().size()) {
				return;
			}
			// Transit steps over overlay items 1 to size-2. With 5 items, next moves 0→1→2→3 and
			// pre goes back no further than 1, so the first and last items are never selected
			// here.
			if (mBtnPre.equals(v) && nodeIndex > 1) {
				// 上一个节点
				nodeIndex--;
				// 移动到指定索引的坐标
				mMapView.getController().animateTo(
						transit.getItem(nodeIndex).getPoint());
				// 弹出泡泡
				popupText.setText(transit.getItem(nodeIndex).getTitle());
				pop.showPopup(BMapUtil.getBitmapFromView(viewCache),
						transit.getItem(nodeIndex).getPoint(), 5);

			}
			if (mBtnNext.equals(v) && nodeIndex < (transit.getAllItem().size() - 2)) {
				// 下一个节点
				nodeIndex++;

				// 移动到指定索引的坐标
				mMapView.getController().animateTo(
						transit.getItem(nodeIndex).getPoint());
				// 弹出泡泡
				popupText.setText(transit.getItem(nodeIndex).getTitle());
				pop.showPopup(BMapUtil.getBitmapFromView(viewCache),
						transit.getItem(nodeIndex).getPoint(), 5);
			}
		}
	}

	/**
	 * 附近的搜索
	 * 
	 * @param v
	 */
	private void searchPoi(View v) {
		// Searches within a radius of 500 around the hospital coordinates, picks the keyword and
		// imgType from the tapped row, and shows the progress dialog that onGetPoiResult
		// dismisses.
		if (v.equals(lay_bank)) {
			imgType = 1;
			mSearch.poiSearchNearBy("银行", new GeoPoint(
					(int) (dMeetingLat * 1E6), (int) (dMeetingLon * 1E6)), 500);
			processObj.showDialog(HospitalGuideActivity.this,"正在获取周边银行...", cLsner);
		} else if (v.equals(lay_transit)) {
			imgType = 2;
			mSearch.poiSearchNearBy("公交站", new GeoPoint(
					(int) (dMeetingLat * 1E6), (int) (dMeetingLon * 1E6)), 500);
			processObj.showDialog(HospitalGuideActivity.this,"正在获取周边公交站...", cLsner);
		} else if (v.equals(lay_refuel)) {
			imgType = 3;
			mSearch.poiSearchNearBy("加油站", new GeoPoint(
					(int) (dMeetingLat * 1E6), (int) (dMeetingLon * 1E6)), 500);
			processObj.showDialog(HospitalGuideActivity.this,"正在获取周边加油站...", cLsner);
		} else if (v.equals(lay_pharmacy)) {
			imgType = 4;
			mSearch.poiSearchNearBy("药店", new GeoPoint(
					(int) (dMeetingLat * 1E6), (int) (dMeetingLon * 1E6)), 500);
			processObj.showDialog(HospitalGuideActivity.this,"正在获取周边药店...", cLsner);
		}
	}

	/**
	 * 发起路线搜索
	 * 
	 * @param v
	 */
	private void searchButtonProcess(View v) {

		// 重置浏览节点的路线数据
		if (pop != null) {
			// Clears the popup and any stored route, and hides the node buttons before the new
			// search, so nodeClick cannot step through an outdated route while waiting.
			pop.hidePop();
		}
		route = null;
		transit = null;
		mBtnPre.setVisibility(View.INVISIBLE);
		mBtnNext.setVisibility(View.INVISIBLE);

		// 处理搜索按钮响应
		// 对起点终点的name进行赋值，也可以直接对坐标赋值，赋值坐标则将根据坐标进行搜索
		MKPlanNode stNode = new MKPlanNode();
		// The start point is the device fix. If no fix has arrived yet, mlat and mlon are still 0
		// and the search starts from coordinates 0,0.
		stNode.pt = new GeoPoint((int) (mlat * 1E6), (int) (mlon * 1E6));

		MKPlanNode enNode = new MKPlanNode();
		enNode.pt = new GeoPoint((int) (dMeetingLat * 1E6),
				(int) (dMeetingLon * 1E6));

		if (v.equals(lay_bus)) {
			// 公交
			String currCityName = SaveDataGlobal.getString("currentArea", "");
			
			// Transit search needs a city name. When the stored area is empty or equals that one
			// special value, a fixed default city is used.
			if ("省直".equals(currCityName)||TextUtils.isEmpty(currCityName)) {
				currCityName = "杭州";
			} 
			mSearch.transitSearch(currCityName, stNode, enNode);
			processObj.showDialog(HospitalGuideActivity.this,"正在获取公交路线...", cLsner);
		} else if (v.equals(lay_driver)) {
			// 驾车
			mSearch.setDrivingPolicy(1);
			// Driving and walking searches pass no city names and rely on the start and end
			// coordinates alone.
			mSearch.drivingSearch(null, stNode, null, enNode);
			processObj.showDialog(HospitalGuideActivity.this,"正在获取自驾路线...", cLsner);
		} else if (v.equals(lay_walk)) {
			// 步行
			mSearch.walkingSearch(null, stNode, null, enNode);
			processObj.showDialog(HospitalGuideActivity.this,"正在获取步行路线...", cLsner);
		}
	}

	/**
	 * 在指定坐标添加标注并居中显示
	 */

	private void addPoint(double lat, double lon, int iRec) {
		// Adds one marker in a new OverItemT layer, centres the map on it and zooms to level 18.
		// Existing overlays are not removed here; callers clear them first when they want only
		// this marker.
		final GeoPoint p1 = new GeoPoint((int) (lat * 1E6), (int) (lon * 1E6));
		Drawable marker = this.getResources().getDrawable(iRec);

		OverlayItem item1 = new OverlayItem(p1, "item1", "item1");

		OverItemT oit = new OverItemT(marker, mMapView);
		mMapView.getOverlays().add(oit);

		oit.addItem(item1);
		mMapView.refresh();

		MapController mMapController = mMapView.getController();
		mMapController.setCenter(p1);// 设置地图中心点
		mMapController.setZoom(18); // 设置地图zoom级别

	}

	/**
	 * Forwards saved state to the map view after the activity saves its own, and restores it the
	 * same way below.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mMapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mMapView.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * Builds a new bottom-right dialog each time, so the four lay_* fields always point at the
	 * views of the dialog currently shown. Its offsets come from dimension resources.
	 */
	private void showCusDialog(Context ct) {
		newDialog = new Dialog(HospitalGuideActivity.this, R.style.my_dialog);
		RelativeLayout layout = (RelativeLayout) LayoutInflater.from(
				HospitalGuideActivity.this).inflate(
				R.layout.baidu_address_select, null);
		lay_pharmacy = layout.findViewById(R.id.lay_pharmacy); // 药店

		lay_bank = layout.findViewById(R.id.lay_bank); // 银行

		lay_transit = layout.findViewById(R.id.lay_transit); // 公交站

		lay_refuel = layout.findViewById(R.id.lay_refuel); // 加油站

		lay_pharmacy.setOnClickListener(this);

		lay_bank.setOnClickListener(this);

		lay_transit.setOnClickListener(this);

		lay_refuel.setOnClickListener(this);

		newDialog.setContentView(layout);

		newDialog.setCanceledOnTouchOutside(true);

		Window dialogWindow = newDialog.getWindow();

		dialogWindow.setGravity(Gravity.RIGHT | Gravity.BOTTOM); // 设置显示在右下方

		WindowManager.LayoutParams lp = dialogWindow.getAttributes();

		lp.y = (int) getResources().getDimension(R.dimen.baidu_cust_item_height); // 新位置Y坐标

		lp.x = (int) getResources().getDimension(R.dimen.baidu_cust_item_width); // 新位置X坐标

		dialogWindow.setAttributes(lp);

		newDialog.show();

	}

	// 树形展示适配器
	private class TreeViewAdapter extends BaseExpandableListAdapter {
		/**
		 * Shows groupList as floor groups; each group's children come from splitting its
		 * layerInfo.
		 */
		public TreeViewAdapter() {
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return null;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return 0;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			boolean bCreate = true;

			if (convertView != null) {
				String iPos = (String) convertView.getTag();
				if ((groupPosition + "" + childPosition).equals(iPos)) {
					bCreate = false;
				}
			}

			if (bCreate) {
				convertView = LayoutInflater.from(HospitalGuideActivity.this)
						.inflate(R.layout.hospital_floor_detail_item, null);// 子Item
				TextView floor_num = (TextView) convertView
						.findViewById(R.id.floor_num);
				TextView floor_detail = (TextView) convertView
						.findViewById(R.id.floor_detail);
				FloorInfo fi = groupList.get(groupPosition);
				if (fi != null) {
					String str = fi.getLayerInfo();
					if (!TextUtils.isEmpty(str)) {
						if (str.contains("@@")) {
							String strs[] = str.split("@@");
							if (strs.length > 0) {
								String newlayerinfo = strs[childPosition];
								System.out.println(newlayerinfo);
								if (newlayerinfo.contains("!")) {
									String newstrs[] = newlayerinfo.split("!");
									floor_num.setText(newstrs[0]);
									floor_detail.setText(newstrs.length > 1 ? newstrs[1] : "");
								}
							}
						} else {
							floor_num.setText("1F");
							floor_detail.setText(str);
						}
					}
				}
				convertView.setTag(groupPosition + "" + childPosition);
			}
			return convertView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			FloorInfo fi = groupList.get(groupPosition);
			if (fi != null) {
				String str = fi.getLayerInfo();
				if (!TextUtils.isEmpty(str) && str.contains("@@")) {
					String strs[] = str.split("@@");
					return strs.length;
				} else if (!TextUtils.isEmpty(str) && !str.contains("@@")) {
					return 1;
				}
			}
			return 0;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return groupList.get(groupPosition) != null ? groupList
					.get(groupPosition) : null;
		}

		@Override
		public int getGroupCount() {
			return groupList.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		/**
		 * A recycled group row is reused only when its tag equals this position; otherwise a new
		 * row is inflated with the floor number and name. The expand arrow is reset on every call,
		 * so it follows isExpanded even on reused rows.
		 */
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			boolean bCreate = true;
			if (convertView != null) {
				int iPos = (Integer) convertView.getTag();

				if (iPos == groupPosition) {
					bCreate = false;
				}
			}
			if (bCreate) {
				Object obj = getGroup(groupPosition);
				FloorInfo fi = null;
				if (obj != null) {
					fi = (FloorInfo) obj;
				}
				if (fi != null) {
					convertView = LayoutInflater.from(HospitalGuideActivity.this)
							.inflate(R.layout.hospital_floor_item, null);// 父Item布局
					TextView hospital_unit = (TextView) convertView
							.findViewById(R.id.hospital_unit);
					TextView hospital_unit_name = (TextView) convertView
							.findViewById(R.id.hospital_unit_name);
					hospital_unit.setText(fi.getFloorNum());
					hospital_unit_name.setText(fi.getFoorInfo());
					convertView.setTag(groupPosition);
				}
			}
			if (convertView != null) {
				ImageView group_show = (ImageView) convertView
						.findViewById(R.id.group_show);
				if (isExpanded) {
					group_show.setImageResource(R.drawable.iv_check_down);
				} else {
					group_show.setImageResource(R.drawable.iv_check_right);
				}
			}
			return convertView;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}
	}
}
