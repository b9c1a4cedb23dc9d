/*
 * Runs a hospital home screen whose nine-slot grid of function buttons is configured by the
 * server. On resume, while the shared RCApplication.loadHomePage flag is set, it either looks up
 * the system's first hospital and then queries the button configuration, or queries the
 * configuration directly. Every request goes through sockMngObj2 with a request code, and oLsner2
 * switches on that code when the reply arrives. The reply fills listHomePage, and initButton
 * writes each entry's function code into a txtN view; a tap on slot N reads that code back and
 * passes it to check, which opens a built-in screen or a web page. Hospital details are cached
 * through RamDataGrobal, while login state, profile fields and timestamps are shared through
 * SaveDataGlobal.
 */
package com.zalroro.hrcloudsp.activity.medicalwisdom;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalroro.hrcloudsp.activity.base.BaseActivity;
import com.zalroro.hrcloudsp.activity.bean.HomePageBean;
import com.zalroro.hrcloudsp.activity.json.HomePageGridHelper;
import com.zalroro.hrcloudsp.activity.multiregion.AreaHomepageActivity;
import com.zalroro.hrcloudsp.activity.multiregion.HealthManagerActivity;
import com.zalroro.hrcloudsp.activity.multiregion.MyMessageActivity;
import com.zalroro.hrcloudsp.activity.personalcenter.LoginActivity;
import com.zalroro.hrcloudsp.activity.personalcenter.MyServiceActivity;
import com.zalroro.hrcloudsp.application.RCApplication;
import com.zalroro.hrcloudsp.baoji.R;
import com.zalroro.hrcloudsp.common.AppManager;
import com.zalroro.hrcloudsp.common.AsyncTaskManager;
import com.zalroro.hrcloudsp.common.AsyncTaskManager2;
import com.zalroro.hrcloudsp.common.AsyncTaskPost;
import com.zalroro.hrcloudsp.common.AsyncThreadGetImage;
import com.zalroro.hrcloudsp.common.CollectionUtil;
import com.zalroro.hrcloudsp.common.JsonUtil;
import com.zalroro.hrcloudsp.common.LogUtil;
import com.zalroro.hrcloudsp.common.NetworkUtil;
import com.zalroro.hrcloudsp.common.ProcessDlgAction;
import com.zalroro.hrcloudsp.common.SetImageGrobal;
import com.zalroro.hrcloudsp.common.StringUtil;
import com.zalroro.hrcloudsp.data.RamDataGrobal;
import com.zalroro.hrcloudsp.data.SaveDataGlobal;
import com.zalroro.hrcloudsp.view.AlertDialog;
import com.zalroro.hrcloudsp.view.CustomDialog;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This activity is the single View.OnClickListener for the title bar, the bottom bar, the three
 * fixed buttons and the grid slots; onClick routes each tap by view id.
 */
public class HomepageActivityGrid extends BaseActivity implements View.OnClickListener {
	/**
	 * Request codes are passed to startAsyncTask and come back as iCode in oLsner2, which uses
	 * them to decide how to read each reply.
	 */
	private static final int GET_DATA = 1;
	private static final int GET_HOSINFO = 2;
	private static final int HOS_CONSULTATION = 3;
	private static final int GET_HOSDETAIL = 5;
	private static final int USER_INFO = 6;
	/**
	 * Each txtN holds the function code of grid slot N as set by initButton; clickN reads it back,
	 * so this text, not the list index, selects the action.
	 */
	private TextView txt1, txt2, txt3, txt4, txt5, txt6, txt7, txt8, txt9;
	private TextView homepage_item_text1, homepage_item_text2,
			homepage_item_text3, homepage_item_text4, homepage_item_text5,
			homepage_item_text6, homepage_item_text7, homepage_item_text8,
			homepage_item_text9;
	private ImageView homepage_item_img1, homepage_item_img2,
			homepage_item_img3, homepage_item_img4, homepage_item_img5,
			homepage_item_img6, homepage_item_img7, homepage_item_img8,
			homepage_item_img9;
	/**
	 * Overlay images are made visible for slots whose openFlag is not "0"; those slots get no
	 * click listener.
	 */
	private ImageView unOpenImg, unOpenImg2, unOpenImg3, unOpenImg4, unOpenImg5,
			unOpenImg6, unOpenImg7, unOpenImg8, unOpenImg9;
	/**
	 * Containers of the nine grid slots; a listener is attached only when the slot is open or, for
	 * lay_9, when it becomes the more-services slot.
	 */
	private LinearLayout lay_1, lay_2, lay_3, lay_4, lay_5, lay_6, lay_7, lay_8,
			lay_9;

	/**
	 * 任务执行状态处理对象
	 */
	private final ProcessDlgAction processObj = new ProcessDlgAction();

	/**
	 * 异步任务数据处理对象
	 */
	protected AsyncTaskManager sockMngObj = new AsyncTaskManager();
	protected AsyncTaskManager2 sockMngObj2 = new AsyncTaskManager2();// 用于异步加载所有数据

	/**
	 * Server-configured grid entries in reply order; the list is created empty in initData and
	 * each GET_DATA reply appends to it.
	 */
	private List<HomePageBean> listHomePage;
	private HomePageGridHelper helper;
	private ImageView grid_image;
	private TextView tv_titlebar;
	private Button iv_backtitle;
	/**
	 * Built during activity construction on the main thread, so the runnables it posts start their
	 * activities on the main thread after the given delay.
	 */
	private final Handler layHandler = new Handler();
	/**
	 * Delay in milliseconds before the three bottom-bar tabs open their screens.
	 */
	private static final long DELAY_TIME = 200;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.homepage_grid);
		// Registered here and removed again in onDestroy, so the two calls must stay paired.
		AsyncThreadGetImage.set(this);
		initView();
		initBottom();
		// listHomePage and helper are created here, before any request can be sent from onResume,
		// so that oLsner2 has them when a GET_DATA reply arrives.
		initData();
	}

	/**
	 * Guards every clickN: it returns true only when listHomePage exists and has at least one
	 * entry, so taps before the configuration has loaded do nothing.
	 */
	private boolean isNotEmpty() {
		if (listHomePage != null && listHomePage.size() > 0)
			return true;
		else
			return false;
	}

	/**
	 * 初始化组件
	 */
	private void initView() {
		grid_image = (ImageView) findViewById(R.id.grid_image);
		tv_titlebar = (TextView) findViewById(R.id.tv_titlebar);
		iv_backtitle = (Button) findViewById(R.id.iv_backtitle);
		// The back button appears only when the saved type is "3" or "2"; otherwise it is hidden
		// and gets no listener, so R.id.iv_backtitle never reaches onClick.
		if (StringUtil.isNotEmpty("type")
				&& ("3".equals(SaveDataGlobal.getString("type", null))||"2".equals(SaveDataGlobal.getString("type", null)))) {
			setViewVisiableBySynchronization(iv_backtitle);
			iv_backtitle.setOnClickListener(this);
		} else {
			setViewGoneBySynchronization(iv_backtitle);
		}
		btn_more = (Button) findViewById(R.id.btn_more);

		btn_more.setOnClickListener(this);

		// The three fixed buttons are set up here whatever the server configuration says.
		initMainButton2(R.id.lay_wdgh);
		initMainButton2(R.id.lay_wdbg);
		initMainButton2(R.id.lay_pdjh);

		homepage_item_img1 = (ImageView) findViewById(R.id.homepage_item_img1);
		homepage_item_img2 = (ImageView) findViewById(R.id.homepage_item_img2);
		homepage_item_img3 = (ImageView) findViewById(R.id.homepage_item_img3);
		homepage_item_img4 = (ImageView) findViewById(R.id.homepage_item_img4);
		homepage_item_img5 = (ImageView) findViewById(R.id.homepage_item_img5);
		homepage_item_img6 = (ImageView) findViewById(R.id.homepage_item_img6);
		homepage_item_img7 = (ImageView) findViewById(R.id.homepage_item_img7);
		homepage_item_img8 = (ImageView) findViewById(R.id.homepage_item_img8);
		homepage_item_img9 = (ImageView) findViewById(R.id.homepage_item_img9);
		homepage_item_text1 = (TextView) findViewById(R.id.homepage_item_text1);
		homepage_item_text2 = (TextView) findViewById(R.id.homepage_item_text2);
		homepage_item_text3 = (TextView) findViewById(R.id.homepage_item_text3);
		homepage_item_text4 = (TextView) findViewById(R.id.homepage_item_text4);
		homepage_item_text5 = (TextView) findViewById(R.id.homepage_item_text5);
		homepage_item_text6 = (TextView) findViewById(R.id.homepage_item_text6);
		homepage_item_text7 = (TextView) findViewById(R.id.homepage_item_text7);
		homepage_item_text8 = (TextView) findViewById(R.id.homepage_item_text8);
		homepage_item_text9 = (TextView) findViewById(R.id.homepage_item_text9);

		lay_1 = (LinearLayout) findViewById(R.id.lay_1);
		lay_2 = (LinearLayout) findViewById(R.id.lay_2);
		lay_3 = (LinearLayout) findViewById(R.id.lay_3);
		lay_4 = (LinearLayout) findViewById(R.id.lay_4);
		lay_5 = (LinearLayout) findViewById(R.id.lay_5);
		lay_6 = (LinearLayout) findViewById(R.id.lay_6);
		lay_7 = (LinearLayout) findViewById(R.id.lay_7);
		lay_8 = (LinearLayout) findViewById(R.id.lay_8);
		lay_9 = (LinearLayout) findViewById(R.id.lay_9);

		txt2 = (TextView) findViewById(R.id.txt2);
		txt3 = (TextView) findViewById(R.id.txt3);
		txt4 = (TextView) findViewById(R.id.txt4);
		txt5 = (TextView) findViewById(R.id.txt5);
		txt6 = (TextView) findViewById(R.id.txt6);
		txt7 = (TextView) findViewById(R.id.txt7);
		txt8 = (TextView) findViewById(R.id.txt8);
		txt9 = (TextView) findViewById(R.id.txt9);
		txt1 = (TextView) findViewById(R.id.txt1);

		unOpenImg = (ImageView) findViewById(R.id.unOpenImg);
		unOpenImg2 = (ImageView) findViewById(R.id.unOpenImg2);
		unOpenImg3 = (ImageView) findViewById(R.id.unOpenImg3);
		unOpenImg4 = (ImageView) findViewById(R.id.unOpenImg4);
		unOpenImg5 = (ImageView) findViewById(R.id.unOpenImg5);
		unOpenImg6 = (ImageView) findViewById(R.id.unOpenImg6);
		unOpenImg7 = (ImageView) findViewById(R.id.unOpenImg7);
		unOpenImg8 = (ImageView) findViewById(R.id.unOpenImg8);
		unOpenImg9 = (ImageView) findViewById(R.id.unOpenImg9);
	}

	/**
	 * 初始化组件
	 */
	private void initBottom() {

		// Only linear1 to linear3 get this activity as their listener; the first tab gets no
		// listener, and only its icon is switched to the clicked drawable.
		LinearLayout layout = (LinearLayout) findViewById(R.id.linear0);
		LinearLayout message = (LinearLayout) findViewById(R.id.linear1);
		LinearLayout my_health = (LinearLayout) findViewById(R.id.linear2);
		LinearLayout loginLl = (LinearLayout) findViewById(R.id.linear3);

		ImageView iv_title0 = (ImageView) findViewById(R.id.imageView0);
		iv_title0.setImageResource(R.drawable.smart_medical_clicked);
		loginLl.setOnClickListener(this);
		message.setOnClickListener(this);
		my_health.setOnClickListener(this);

	}

	/**
	 * This must run before any GET_DATA reply is handled, because oLsner2 appends to listHomePage
	 * and parses with helper.
	 */
	public void initData() {
		listHomePage = CollectionUtil.newArrayList();
		helper = new HomePageGridHelper();
	}

	/**
	 * 进度对话框取消时中止请求
	 */
	private final ProcessDlgAction.onProcessDialogListener cLsner = new ProcessDlgAction.onProcessDialogListener() {
		@Override
		public void onCancelled() {
			// Cancelling the progress dialog cancels the sockMngObj2 task, and sockMngObj2 is the
			// manager every request in this class is sent through.
			sockMngObj2.cancelAsyncTask();
			processObj.dismissDialog();
		}
	};

	/**
	 * 绑定异步调用结束的回调函数，当异步调用结束后自动调用本方法，在方法中可以使用函数接口中返回来的调用执行结果
	 */
	private final AsyncTaskPost.onDataRecvListener2 oLsner2 = new AsyncTaskPost.onDataRecvListener2() {
		@Override
		public void onDataRecv(final String jsonStr, final int iCode) {
			// Each reply is parsed once here; every branch below checks for null, so a reply that
			// does not parse only leads to the dialog being dismissed at the end.
			final JSONObject jsonObj = JsonUtil.convertJsonObj(jsonStr);
			// GET_DATA: each element of the reply's data array becomes a HomePageBean; an element
			// that throws JSONException is skipped and the rest are still added.
			if (iCode == GET_DATA) {
				if (jsonObj != null) {// 获取数据
					final JSONArray data = JsonUtil.convertJsonArry(jsonObj,
							"data");
					if (data != null) {
						final int len = data.length();
						for (int i = 0; i < len; i++) {
							try {
								final HomePageBean hb = helper
										.getHp(data.getJSONObject(i));
								listHomePage.add(hb);
							} catch (final JSONException e) {
								e.printStackTrace();
							}
						}
						// initButton reads indices 0 to 7 without checks, so the grid is filled
						// only when there are at least nine entries; with fewer, the slots are
						// left untouched.
						if (listHomePage != null && listHomePage.size() >= 9) {
							initButton();
						}
					}
					// This runs only when a hospital id is saved; the hospital view then comes
					// from RamDataGrobal's cache unless the cache entry is missing or stale.
					if (StringUtil.isNotEmpty(SaveDataGlobal.getString("hosId",
							null))) {// 已选择医院
						JSONObject jSONObject = RamDataGrobal
								.getHospitalInfo(SaveDataGlobal.getString(
										"hosId", null));
						if (jSONObject != null) {// 如果不为空
							long modifyTime = System.currentTimeMillis();
							long time = SaveDataGlobal.getLong("modifyTime", 0);
							// The modifyTime stamp is written by findHosDetail when it sends a
							// request. If the stamp is 200000 ms old, the cached data is shown; if
							// it is 220000 ms old, the data is refetched, because 216000 ms is the
							// limit. A missing stamp reads as 0, so the first check refetches.
							if ((modifyTime - time) > 216000) {
								findHosDetail();
							} else {
								showHosView(jSONObject);
							}
						} else {
							findHosDetail();
						}
					}
					// Clearing the shared flag stops onResume from reloading on later resumes. It
					// is cleared only after a GET_DATA reply that parsed, so a reply that does not
					// parse leaves the reload for the next resume.
					RCApplication.loadHomePage = false;
				}
			}
			// GET_HOSINFO: with code "0", the first hospital in data.hosList becomes the current
			// one. Its id, name and alias are saved, and the alias is shown as the title.
			if (iCode == GET_HOSINFO) {
				if (jsonObj != null&&"0".equals(JsonUtil.getStr(jsonObj, "code"))) {
					final JSONObject data = JsonUtil
							.getJsonObj(jsonObj, "data");
					if (data != null) {
						final JSONArray hoslist = JsonUtil.convertJsonArry(
								data, "hosList");
						if (hoslist != null && hoslist.length() > 0) {
							try {
								// Only index 0 is read; any further hospitals in hosList are
								// ignored.
								final JSONObject obj = hoslist.getJSONObject(0);
								final String hosId = JsonUtil.getStr(obj,
										"hosId");
								final String hosName = JsonUtil.getStr(obj,
										"hosName");
								final String hosAliasName = JsonUtil.getStr(obj,
										"aliasName");
								tv_titlebar.setText(hosAliasName);
								SaveDataGlobal.putString("hosId", hosId);
								SaveDataGlobal.putString("hosName", hosName);
								SaveDataGlobal.putString("hosAliasName",
										hosAliasName);

								// This must follow the putString of hosId, because QuerySysConfig
								// reads hosId from SaveDataGlobal when it builds its request.
								QuerySysConfig();// 查询大按钮

							} catch (final JSONException e) {
								e.printStackTrace();
							}
						}
					}

				}
			}
			// HOS_CONSULTATION: on code "0", the data object is stored through
			// RamDataGrobal.initHealthList under "healthList.dat" before
			// HospitalInformationActivity opens. Otherwise the reply's data field, if non-empty,
			// is shown as the message.
			if (iCode == HOS_CONSULTATION) {
				if (jsonObj != null) {
					if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
						final JSONObject data = JsonUtil.getJsonObj(jsonObj, "data");
						if (data != null) {
							RamDataGrobal.initHealthList(data, "healthList.dat");
							final Intent intent = new Intent(HomepageActivityGrid.this, HospitalInformationActivity.class);
							startActivity(intent);
						}
					} else {
						String message = JsonUtil.getStr(jsonObj, "data");
						if (!TextUtils.isEmpty(message)) {
							alertMyDialog(message);
						}

					}
				}
			}

			// GET_HOSDETAIL: the detail is cached under the current hosId and then shown, so a
			// GET_DATA reply within 216000 ms of the request stamp can reuse it.
			if (iCode == GET_HOSDETAIL) {
				if (jsonObj != null && "0".equals(JsonUtil.getStr(jsonObj, "code"))) {
					JSONObject data = JsonUtil.getJsonObj(jsonObj, "data");
					if (data != null) {
						RamDataGrobal.initHospitalInfo(data,
								SaveDataGlobal.getString("hosId", null));
						showHosView(data);
					}

				}
			}
			// USER_INFO is requested by wdbgclick when no id card number is saved. The profile
			// fields are saved here, and isSureInfo records whether the returned id card is
			// non-empty.
			if (iCode == USER_INFO) {
				if (jsonObj != null) {
					if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
						JSONObject data = JsonUtil.getJsonObj(jsonObj, "data");
						if (data != null) {
							String truename = JsonUtil
									.getStr(data, "name");
							String card = JsonUtil.getStr(data, "idCard");
							String picture = JsonUtil.getStr(data, "picture");
							String userAuthFlag = JsonUtil.getStr(data, "userAuthFlag");
							SaveDataGlobal.putString("idcard", card);
							SaveDataGlobal.putString("name", truename);
							SaveDataGlobal.putString("picture", picture);
							SaveDataGlobal.putString("userAuthFlag", userAuthFlag);
							if (StringUtil.isNotEmpty(card)) {
								SaveDataGlobal.putBoolean("isSureInfo", true);
							} else
								SaveDataGlobal.putBoolean("isSureInfo", false);

							// Without an id card, the user is only prompted to complete the
							// profile; with one, the report screen opens with the saved hospital
							// name, just as wdbgclick does when the card is already known.
							if (StringUtil.isEmpty(card)) {
								new AlertDialog(HomepageActivityGrid.this).builder()
										.setMsg("你好！请先完善你的个人信息")
										.setNegativeButton("确定", new View.OnClickListener() {
											@Override
											public void onClick(View v) {
											}
										}).show();
							} else {
								Intent intent = new Intent(HomepageActivityGrid.this, AreamReportActivity.class);
								intent.putExtra("hospitalName", SaveDataGlobal.getString("hosName", ""));
								startActivity(intent);
							}
						}
					} else {
						// Failures in this branch read their message from messageOut, whereas
						// HOS_CONSULTATION failures read it from data.
						String message = JsonUtil.getStr(jsonObj, "messageOut");
						if (!TextUtils.isEmpty(message)) {
							alertMyDialog(message);
						}
					}
				}
			}
			// This is reached for every request code and every result, so the progress dialog
			// opened by the sending method is closed whatever the reply held.
			processObj.dismissDialog();
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		isCanwork = true;

		// The reload happens only while RCApplication.loadHomePage is set. A saved type of "1"
		// starts with the hospital lookup (GET_HOSINFO, then GET_DATA); any other type goes
		// straight to the button query with the saved hosId.
		if (RCApplication.loadHomePage) {
			if (StringUtil.isNotEmpty(SaveDataGlobal.getString("type", ""))&&"1".equals(SaveDataGlobal.getString("type", "3"))) {
				findHosInfo();
			} else {
				QuerySysConfig();// 查大按钮
			}
		}
	}

	/**
	 * 展示医院详情界面
	 */
	public void showHosView(JSONObject jSONObject) {
		// imgData is cleared first so that images from an earlier call do not remain. Each element
		// of the list array then adds its attachmentPath, in order.
		imgData.clear();
		if (jSONObject != null) {
			JSONArray jsonArray = JsonUtil.convertJsonArry(
					jSONObject, "list");
			if (jsonArray != null && jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject itemJson = JsonUtil.convertJsonObj(jsonArray, i);
					imgData.add(JsonUtil.getStr(itemJson, "attachmentPath"));
				}
			}
		} else
			processObj.dismissDialog();
		getHeadView(R.drawable.index_default);
		// grid_image is shown only when no attachment path was collected. For example, an empty
		// list leaves imgData at size 0, which makes grid_image visible.
		if (imgData.size() > 0)
			grid_image.setVisibility(View.GONE);
		else
			grid_image.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// This undoes the AsyncThreadGetImage.set call made in onCreate before the activity is
		// torn down.
		AsyncThreadGetImage.remove();
		super.onDestroy();
	}

	/**
	 * Precondition: listHomePage holds at least nine entries, which oLsner2 checks before calling.
	 * For each of slots 1 to 8, the entry's code goes into txtN and its title into the label. The
	 * icon is loaded from iconUrl when iconType is "2"; otherwise showImg picks a drawable by
	 * code. A listener is attached only when openFlag is "0".
	 */
	private void initButton() {
		HomePageBean pagebean1 = listHomePage.get(0);
		String funcode1 = pagebean1.getFunctionCode();
		txt1.setText(funcode1);
		String title1 = pagebean1.getFunctionTitle();
		homepage_item_text1.setText(title1);
		String iImg = "";
		// Slots 1 to 5 call equals on iconType and openFlag directly, so those fields must be
		// non-null for the first five entries. Slots 6 to 9 test title, code and icon type for
		// emptiness first but still read openFlag directly.
		if (pagebean1.getIconType().equals("2")) {
			iImg = pagebean1.getIconUrl();
			SetImageGrobal.setImage(homepage_item_img1, iImg,
					RamDataGrobal.getDownloadDir(), 0);
		} else {
			showImg(funcode1, homepage_item_img1);
		}
		// 第一个
		if (pagebean1.getOpenFlag().equals("0")) {
			lay_1.setOnClickListener(this);
		} else {
			setViewVisiableBySynchronization(unOpenImg);
		}
		HomePageBean pagebean2 = listHomePage.get(1);
		String title2 = pagebean2.getFunctionTitle();
		String funcode2 = pagebean2.getFunctionCode();
		txt2.setText(funcode2);
		homepage_item_text2.setText(title2);
		if (pagebean2.getIconType().equals("2")) {
			iImg = pagebean2.getIconUrl();
			SetImageGrobal.setImage(homepage_item_img2, iImg,
					RamDataGrobal.getDownloadDir(), 0);
		} else {
			showImg(funcode2, homepage_item_img2);
		}
		// 第二个
		if (pagebean2.getOpenFlag().equals("0")) {
			lay_2.setOnClickListener(this);
		} else {
			setViewVisiableBySynchronization(unOpenImg2);
		}

		// 3
		HomePageBean pagebean3 = listHomePage.get(2);
		String title3 = pagebean3.getFunctionTitle();
		String funcode3 = pagebean3.getFunctionCode();
		txt3.setText(funcode3);
		homepage_item_text3.setText(title3);
		if (pagebean3.getIconType().equals("2")) {
			iImg = pagebean3.getIconUrl();
			SetImageGrobal.setImage(homepage_item_img3, iImg,
					RamDataGrobal.getDownloadDir(), 0);
		} else {
			showImg(funcode3, homepage_item_img3);
		}
		// 第3个
		if (pagebean3.getOpenFlag().equals("0")) {
			lay_3.setOnClickListener(this);
		} else {
			setViewVisiableBySynchronization(unOpenImg3);
		}
		// 4
		HomePageBean pagebean4 = listHomePage.get(3);
		String title4 = pagebean4.getFunctionTitle();
		String funcode4 = pagebean4.getFunctionCode();
		txt4.setText(funcode4);
		homepage_item_text4.setText(title4);
		if (pagebean4.getIconType().equals("2")) {
			iImg = pagebean4.getIconUrl();
			SetImageGrobal.setImage(homepage_item_img4, iImg,
					RamDataGrobal.getDownloadDir(), 0);
		} else {
			showImg(funcode4, homepage_item_img4);
		}
		// 第4个
		if (pagebean4.getOpenFlag().equals("0")) {
			lay_4.setOnClickListener(this);
		} else {
			setViewVisiableBySynchronization(unOpenImg4);
		}

		// 5
		HomePageBean pagebean5 = listHomePage.get(4);
		String title5 = pagebean5.getFunctionTitle();
		String funcode5 = pagebean5.getFunctionCode();
		txt5.setText(funcode5);
		homepage_item_text5.setText(title5);
		if (pagebean5.getIconType().equals("2")) {
			iImg = pagebean5.getIconUrl();
			title5 = pagebean5.getFunctionTitle();

			SetImageGrobal.setImage(homepage_item_img5, iImg,
					RamDataGrobal.getDownloadDir(), 0);
		} else {
			showImg(funcode5, homepage_item_img5);
		}
		// 第5个
		if (pagebean5.getOpenFlag().equals("0")) {
			lay_5.setOnClickListener(this);
		} else {
			setViewVisiableBySynchronization(unOpenImg5);
		}

		// 6
		HomePageBean pagebean6 = listHomePage.get(5);
		String title6 = pagebean6.getFunctionTitle();
		String funcode6 = pagebean6.getFunctionCode();
		if (StringUtil.isNotEmpty(title6)) {
			homepage_item_text6.setText(title6);
		} else {
			homepage_item_text6.setText("");
		}
		if (StringUtil.isNotEmpty(funcode6)) {
			txt6.setText(funcode6);
		} else {
			txt6.setText("");
		}
		if (StringUtil.isNotEmpty(pagebean6.getIconType())
				&& pagebean6.getIconType().equals("2")) {
			iImg = pagebean6.getIconUrl();
			title6 = pagebean6.getFunctionTitle();

			SetImageGrobal.setImage(homepage_item_img6, iImg,
					RamDataGrobal.getDownloadDir(), 0);
		} else {
			// With an empty function code, no drawable is chosen and the slot's icon stays as it
			// was.
			if (StringUtil.isNotEmpty(funcode6))
				showImg(funcode6, homepage_item_img6);
		}
		// 第6个
		if (pagebean6.getOpenFlag().equals("0")) {
			lay_6.setOnClickListener(this);
		} else {
			setViewVisiableBySynchronization(unOpenImg6);

		}

		// 7
		HomePageBean pagebean7 = listHomePage.get(6);
		String title7 = pagebean7.getFunctionTitle();
		String funcode7 = pagebean7.getFunctionCode();
		if (StringUtil.isNotEmpty(title7)) {
			homepage_item_text7.setText(title7);
		} else {
			homepage_item_text7.setText("");
		}
		if (StringUtil.isNotEmpty(funcode7)) {
			txt7.setText(funcode7);
		} else {
			txt7.setText("");
		}
		if (StringUtil.isNotEmpty(pagebean7.getIconType())
				&& pagebean7.getIconType().equals("2")) {
			iImg = pagebean7.getIconUrl();
			title7 = pagebean7.getFunctionTitle();

			SetImageGrobal.setImage(homepage_item_img7, iImg,
					RamDataGrobal.getDownloadDir(), 0);
		} else {
			if (StringUtil.isNotEmpty(funcode7))
				showImg(funcode7, homepage_item_img7);
		}
		// 第7个
		if (pagebean7.getOpenFlag().equals("0")) {
			lay_7.setOnClickListener(this);
		} else {
			setViewVisiableBySynchronization(unOpenImg7);
		}

		// 8
		HomePageBean pagebean8 = listHomePage.get(7);
		String title8 = pagebean8.getFunctionTitle();
		String funcode8 = pagebean8.getFunctionCode();
		if (StringUtil.isNotEmpty(title8)) {
			homepage_item_text8.setText(title8);
		} else {
			homepage_item_text8.setText("");
		}
		if (StringUtil.isNotEmpty(funcode8)) {
			txt8.setText(funcode8);
		} else {
			txt8.setText("");
		}
		if (StringUtil.isNotEmpty(pagebean8.getIconType())
				&& pagebean8.getIconType().equals("2")) {
			iImg = pagebean8.getIconUrl();
			title8 = pagebean8.getFunctionTitle();

			SetImageGrobal.setImage(homepage_item_img8, iImg,
					RamDataGrobal.getDownloadDir(), 0);
		} else {
			if (StringUtil.isNotEmpty(funcode8))
				showImg(funcode8, homepage_item_img8);
		}
		// 第8个
		if (pagebean8.getOpenFlag().equals("0")) {
			lay_8.setOnClickListener(this);
		} else {
			setViewVisiableBySynchronization(unOpenImg8);
		}

		// Slot 9 depends on the list size. With exactly nine entries it shows the ninth entry;
		// with more than nine it becomes a more-services button with code "33". For example, with
		// 12 entries slots 1 to 8 show entries 0 to 7, and entries 8 to 11 are reached only
		// through MoreServiceActivity.
		if (listHomePage.size() == 9) {
			// 9
			HomePageBean pagebean9 = listHomePage.get(8);
			String funcode9 = pagebean9.getFunctionCode();

			String title9 = pagebean9.getFunctionTitle();
			if (StringUtil.isNotEmpty(title9)) {
				homepage_item_text9.setText(title9);
			} else {
				homepage_item_text9.setText("");
			}
			if (StringUtil.isNotEmpty(funcode9)) {
				txt9.setText(funcode9);
			} else {
				txt9.setText("");
			}
			if (StringUtil.isNotEmpty(pagebean9.getIconType())
					&& pagebean9.getIconType().equals("2")) {
				iImg = pagebean9.getIconUrl();
				title9 = pagebean9.getFunctionTitle();
				SetImageGrobal.setImage(homepage_item_img9, iImg,
						RamDataGrobal.getDownloadDir(), 0);
				homepage_item_text9.setText(title9);
			} else {
				if (StringUtil.isNotEmpty(funcode9))
					showImg(funcode9, homepage_item_img9);
			}
			// 第9个
			if (pagebean9.getOpenFlag().equals("0")) {
				lay_9.setOnClickListener(this);
			} else {
				setViewVisiableBySynchronization(unOpenImg9);
			}
		} else if (listHomePage.size() > 9) {
			// Writing "33" into txt9 routes a tap to the "33" branch of check, which with more
			// than nine entries opens the full list; this slot is clickable regardless of any
			// openFlag.
			txt9.setText("33");
			homepage_item_img9.setBackgroundResource(R.drawable.gdfw_grid);
			homepage_item_text9.setText(getString(R.string.gdfw_text));
			lay_9.setOnClickListener(this);
		}
	}

	/**
	 * Sets a bundled background for a known function code; an unknown code leaves the image
	 * unchanged. Code "33" gets the same drawable as the more-services slot. The code must be
	 * non-null.
	 */
	private void showImg(String code, ImageView img) {
		if (code.equals("ANDROIDXT001")) {
			img.setBackgroundResource(R.drawable.sjgh_grid);
		} else if (code.equals("ANDROIDXT002")) {
			img.setBackgroundResource(R.drawable.znfz_grid);
		} else if (code.equals("ANDROIDXT003")) {
			img.setBackgroundResource(R.drawable.yyzn_grid);
		} else if (code.equals("ANDROIDXT004")) {
			img.setBackgroundResource(R.drawable.yyzx_grid);
		} else if (code.equals("ANDROIDXT005")) {
			img.setBackgroundResource(R.drawable.zjjs_grid);
		} else if (code.equals("ANDROIDXT006")) {
			img.setBackgroundResource(R.drawable.rjss_grid);
		} else if (code.equals("ANDROIDXT007")) {
			img.setBackgroundResource(R.drawable.zyxx_grid);
		} else if (code.equals("33")) {
			img.setBackgroundResource(R.drawable.gdfw_grid);
		} else if (code.equals("ANDROIDXT008")) {
			img.setBackgroundResource(R.drawable.jyfw_grid);
		} else if (code.equals("ANDROIDXT009")) {
			img.setBackgroundResource(R.drawable.ksys_grid);
		} else if (code.equals("ANDROIDXT010")) {
			img.setBackgroundResource(R.drawable.mzbd_grid);
		} else if (code.equals("ANDROIDXT011")) {
			img.setBackgroundResource(R.drawable.cwgl_grid);
		} else if (code.equals("ANDROIDXT012")) {
			img.setBackgroundResource(R.drawable.pdjh_grid);
		} else if (code.equals("ANDROIDXT013")) {
			img.setBackgroundResource(R.drawable.jqgh_grid);
		} else if (code.equals("ANDROIDXT014")) {
			img.setBackgroundResource(R.drawable.jcjy_grid);
		}
	}

	/**
	 * 
	 * 初始化主要功能按钮
	 */
	private void initMainButton2(final int iId) {
		// iId is expected to be one of the three fixed layouts; any other id keeps the yygh_grid
		// and sjgh_text defaults. The id is also stored as the view's tag.
		LinearLayout ll = (LinearLayout) findViewById(iId);
		ImageView iv = (ImageView) ll.findViewById(R.id.homepage_item_img);
		TextView tv = (TextView) ll.findViewById(R.id.homepage_item_text);
		int iImg = R.drawable.yygh_grid;
		int iText = R.string.sjgh_text;
		if (iId == R.id.lay_wdgh) {
			iImg = R.drawable.wdgh_grid;
			iText = R.string.wdgh_text;
		} else if (iId == R.id.lay_wdbg) {
			iImg = R.drawable.wdbg_grid;
			iText = R.string.wdbg_text;
		} else if (iId == R.id.lay_pdjh) {
			iImg = R.drawable.pdjh_grid;
			iText = R.string.pdjh_text;
		}
		iv.setImageResource(iImg);
		tv.setText(iText);
		ll.setTag(iId);
		ll.setOnClickListener(this);
	}

	/**
	 * 按钮Onclick事件.
	 * @param v  当前Onclick的view
	 */
	@Override
	public void onClick(final View v) {
		// Every listener set in this class is this activity, so all taps arrive here and are
		// routed by view id; ids without a case are ignored.
		switch (v.getId()) {
		case R.id.iv_backtitle:
			clickAreaHome();
			break;
		case R.id.btn_more:
			clickShare();
			break;
		case R.id.lay_wdgh:
			clickMyRegister();
			break;
		case R.id.lay_wdbg:
			wdbgclick();
			break;
		case R.id.linear1:// 消息
			clickMessage();
			break;
		case R.id.linear2:
			clickHealth();
			break;
		case R.id.linear3:
			clickMine();
			break;
		case R.id.lay_1:
			click1();
			break;
		case R.id.lay_2:
			click2();
			break;
		case R.id.lay_3:
			click3();
			break;
		case R.id.lay_4:

			click4();
			break;
		case R.id.lay_5:
			click5();
			break;
		case R.id.lay_6:

			click6();
			break;
		case R.id.lay_7:
			click7();
			break;
		case R.id.lay_8:
			click8();
			break;
		case R.id.lay_9:
			click9();
			break;
		case R.id.lay_pdjh:
			clickQueneNUmber();
			break;
		default:
		}
	}

	/**
	 * 分享
	 */
	public void clickShare() {

	}

	/**
	 * 我的挂号
	 */
	public void clickMyRegister() {
		// This is login-gated: without a login, alertDialog shows the prompt, and its button opens
		// LoginActivity.
		if(isLogin()) {
			Intent intent = new Intent(this, MyRegisterSingleActivity.class);
			startActivity(intent);
		} else {
			alertDialog("请登录！");
		}
	}

	/**
	 * 我的报告，缺少身份证号时先查询用户信息
	 */
	private void wdbgclick() {
		// Without a saved id card number, getUserInfo fetches the profile first, and the USER_INFO
		// reply then either opens the report or asks the user to complete the profile.
		if(isLogin()) {
			if (StringUtil.isEmpty(SaveDataGlobal.getString("idcard", "")))
				getUserInfo();
			else {
				Intent intent = new Intent(this, AreamReportActivity.class);
				intent.putExtra("hospitalName",
						SaveDataGlobal.getString("hosName", ""));
				startActivity(intent);
			}
		} else {
			alertDialog("请登录！");
		}
	}

	/**
	 * 跳转排队叫号
	 */
	public void clickQueneNUmber() {
		if(isLogin()) {
			Intent intent = new Intent(this, MyCallNumberActivity.class);
			startActivity(intent);
		} else {
			alertDialog("请登录！");
		}
	}

	/**
	 * 跳转区域首页
	 */
	public void clickAreaHome() {
		// Opens the area homepage and finishes this screen, so it does not stay on the back stack.
		Intent intent = new Intent(this, AreaHomepageActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * 跳转消息
	 */
	public void clickMessage() {
		// The target screen opens DELAY_TIME (200 ms) after the tap, posted through layHandler.
		layHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				final Intent intent = new Intent(HomepageActivityGrid.this,
						MyMessageActivity.class);
				startActivity(intent);

			}
		}, DELAY_TIME);
	}

	/**
	 * 跳转健康管家
	 */
	public void clickHealth() {
		layHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				final Intent intent = new Intent(HomepageActivityGrid.this,
						HealthManagerActivity.class);
				startActivity(intent);
			}
		}, DELAY_TIME);
	}

	/**
	 * 跳转我的
	 */
	public void clickMine() {
		layHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				final Intent intent = new Intent(HomepageActivityGrid.this,
						MyServiceActivity.class);
				// The extra turnFrom with value "single" is passed to MyServiceActivity.
				intent.putExtra("turnFrom", "single");
				startActivity(intent);
			}
		}, DELAY_TIME);
	}

	/**
	 * Dispatches a grid tap by function code, and the first entry in listHomePage with that code
	 * decides the action. Function type "1" runs the built-in action for the code, and type "2"
	 * opens CommenActivity with the entry's url and title. Any other type, or a code with no
	 * matching entry, does nothing. For type "1", the ANDROIDXT005 to ANDROIDXT007 branches only
	 * show a not-opened notice.
	 */
	public void check(final String code) {
		if (code.equals("ANDROIDXT001")) {
			for (final HomePageBean pagebean : listHomePage) {
				if (StringUtil.isNotEmpty(pagebean.getFunctionCode())
						&& pagebean.getFunctionCode().equals("ANDROIDXT001")) {
					if (StringUtil.isNotEmpty(pagebean.getFunctionType())
							&& pagebean.getFunctionType().equals("1")) {
						logError("内部方法");
						final Intent i = new Intent(this,
								YuyueNoticeActivity.class);
						startActivity(i);
					} else if (StringUtil.isNotEmpty(pagebean.getFunctionType())
							&& pagebean.getFunctionType().equals("2")) {
						logError("外部链接");
						final Intent intent = new Intent(this,
								CommenActivity.class);
						intent.putExtra("url", pagebean.getUrl());
						intent.putExtra("title", pagebean.getFunctionTitle());
						startActivity(intent);
					}
					// The loop stops at the first match, so later entries with the same code are
					// never used.
					break;
				}
			}

		} else if (code.equals("ANDROIDXT002")) {
			for (final HomePageBean pagebean : listHomePage) {
				if (StringUtil.isNotEmpty(pagebean.getFunctionCode())
						&& pagebean.getFunctionCode().equals("ANDROIDXT002")) {
					if (StringUtil.isNotEmpty(pagebean.getFunctionType())
							&& pagebean.getFunctionType().equals("1")) {
						logError("内部方法");
						final Intent i = new Intent(this,
								IntelligenceTriageActivity.class);
						// IntelligenceTriageActivity receives the extra index with value "1".
						i.putExtra("index", "1");
						startActivity(i);

					} else if (StringUtil.isNotEmpty(pagebean.getFunctionType())
							&& pagebean.getFunctionType().equals("2")) {
						logError("外部链接");

						final Intent intent = new Intent(this,
								CommenActivity.class);
						intent.putExtra("url", pagebean.getUrl());
						intent.putExtra("title", pagebean.getFunctionTitle());
						startActivity(intent);
					}
					break;
				}
			}
		} else if (code.equals("ANDROIDXT003")) {
			for (final HomePageBean pagebean : listHomePage) {
				if (StringUtil.isNotEmpty(pagebean.getFunctionCode())
						&& pagebean.getFunctionCode().equals("ANDROIDXT003")) {
					if (StringUtil.isNotEmpty(pagebean.getFunctionType())
							&& pagebean.getFunctionType().equals("1")) {
						logError("内部方法");
						goHosGride();
					} else if (StringUtil.isNotEmpty(pagebean.getFunctionType())
							&& pagebean.getFunctionType().equals("2")) {
						logError("外部链接");
						final Intent intent = new Intent(this,
								CommenActivity.class);
						intent.putExtra("url", pagebean.getUrl());
						intent.putExtra("title", pagebean.getFunctionTitle());
						startActivity(intent);
					}
					break;
				}
			}
		} else if (code.equals("ANDROIDXT004")) {
			for (final HomePageBean pagebean : listHomePage) {
				if (StringUtil.isNotEmpty(pagebean.getFunctionCode())
						&& pagebean.getFunctionCode().equals("ANDROIDXT004")) {
					if (StringUtil.isNotEmpty(pagebean.getFunctionType())
							&& pagebean.getFunctionType().equals("1")) {
						logError("内部方法");
						gohospitalConsultation();
					} else if (StringUtil.isNotEmpty(pagebean.getFunctionType())
							&& pagebean.getFunctionType().equals("2")) {
						logError("外部链接");
						final Intent intent = new Intent(this,
								CommenActivity.class);
						intent.putExtra("url", pagebean.getUrl());
						intent.putExtra("title", pagebean.getFunctionTitle());
						startActivity(intent);
					}
					break;
				}
			}
		} else if (code.equals("ANDROIDXT009")) {
			for (final HomePageBean pagebean : listHomePage) {
				if (StringUtil.isNotEmpty(pagebean.getFunctionCode())
						&& pagebean.getFunctionCode().equals("ANDROIDXT009")) {
					if (StringUtil.isNotEmpty(pagebean.getFunctionType())
							&& pagebean.getFunctionType().equals("1")) {
						logError("内部方法");
						startActivity(new Intent(this,
								DoctorIntroduceActivity.class));
					} else if (StringUtil.isNotEmpty(pagebean.getFunctionType())
							&& pagebean.getFunctionType().equals("2")) {
						logError("外部链接");
						final Intent intent = new Intent(this,
								CommenActivity.class);
						intent.putExtra("url", pagebean.getUrl());
						intent.putExtra("title", pagebean.getFunctionTitle());
						startActivity(intent);
					}
					break;
				}
			}
		} else if (code.equals("ANDROIDXT005")) {
			for (final HomePageBean pagebean : listHomePage) {
				if (StringUtil.isNotEmpty(pagebean.getFunctionCode())
						&& pagebean.getFunctionCode().equals("ANDROIDXT005")) {
					if (StringUtil.isNotEmpty(pagebean.getFunctionType())
							&& pagebean.getFunctionType().equals("1")) {
						logError("内部方法");
						alertMyDialog("未开通");
					} else if (StringUtil.isNotEmpty(pagebean.getFunctionType())
							&& pagebean.getFunctionType().equals("2")) {
						logError("外部链接");
						final Intent intent = new Intent(this,
								CommenActivity.class);
						intent.putExtra("url", pagebean.getUrl());
						intent.putExtra("title", pagebean.getFunctionTitle());
						startActivity(intent);
					}
					break;
				}
			}
		} else if (code.equals("ANDROIDXT006")) {
			for (final HomePageBean pagebean : listHomePage) {
				if (StringUtil.isNotEmpty(pagebean.getFunctionCode())
						&& pagebean.getFunctionCode().equals("ANDROIDXT006")) {
					if (StringUtil.isNotEmpty(pagebean.getFunctionType())
							&& pagebean.getFunctionType().equals("1")) {
						logError("内部方法");
						alertMyDialog("未开通");
					} else if (StringUtil.isNotEmpty(pagebean.getFunctionType())
							&& pagebean.getFunctionType().equals("2")) {
						logError("外部链接");
						final Intent intent = new Intent(this,
								CommenActivity.class);
						intent.putExtra("url", pagebean.getUrl());
						intent.putExtra("title", pagebean.getFunctionTitle());
						startActivity(intent);
					}
					break;
				}
			}
		} else if (code.equals("ANDROIDXT007")) {
			for (final HomePageBean pagebean : listHomePage) {
				if (StringUtil.isNotEmpty(pagebean.getFunctionCode())
						&& pagebean.getFunctionCode().equals("ANDROIDXT007")) {
					if (StringUtil.isNotEmpty(pagebean.getFunctionType())
							&& pagebean.getFunctionType().equals("1")) {
						logError("内部方法");
						alertMyDialog("未开通");
					} else if (StringUtil.isNotEmpty(pagebean.getFunctionType())
							&& pagebean.getFunctionType().equals("2")) {
						logError("外部链接");
						final Intent intent = new Intent(this,
								CommenActivity.class);
						intent.putExtra("url", pagebean.getUrl());
						intent.putExtra("title", pagebean.getFunctionTitle());
						startActivity(intent);
					}
					break;
				}
			}
		} else if (code.equals("ANDROIDXT008")) {
			for (final HomePageBean pagebean : listHomePage) {
				if (StringUtil.isNotEmpty(pagebean.getFunctionCode())
						&& pagebean.getFunctionCode().equals("ANDROIDXT008")) {
					if (StringUtil.isNotEmpty(pagebean.getFunctionType())
							&& pagebean.getFunctionType().equals("1")) {
						logError("内部方法");
						final Intent i = new Intent(this,
								HospitalSericeActivity.class);
						startActivity(i);
					} else if (StringUtil.isNotEmpty(pagebean.getFunctionType())
							&& pagebean.getFunctionType().equals("2")) {
						logError("外部链接");
						final Intent intent = new Intent(this,
								CommenActivity.class);
						intent.putExtra("url", pagebean.getUrl());
						intent.putExtra("title", pagebean.getFunctionTitle());
						startActivity(intent);
					}
					break;
				}
			}
		} else if (code.equals("33")) {
			// Code "33" depends on the list size, as in initButton. With exactly nine entries, an
			// entry whose own code is "33" is dispatched like the others. With more than nine, the
			// whole list is handed to MoreServiceActivity.
			if (listHomePage.size() == 9) {
				for (final HomePageBean pagebean : listHomePage) {
					if (StringUtil.isNotEmpty(pagebean.getFunctionCode())
							&& pagebean.getFunctionCode().equals("33")) {
						if (StringUtil.isNotEmpty(pagebean.getFunctionType())
								&& pagebean.getFunctionType().equals("1")) {
							logError("内部方法");
							startActivity(new Intent(this,
									HospitalSericeActivity.class));
						} else if (StringUtil.isNotEmpty(pagebean
								.getFunctionType())
								&& pagebean.getFunctionType().equals("2")) {
							logError("外部链接");
							final Intent intent = new Intent(this,
									CommenActivity.class);
							intent.putExtra("url", pagebean.getUrl());
							intent.putExtra("title", pagebean.getFunctionTitle());
							startActivity(intent);
						}
						break;
					}
				}
			} else if (listHomePage.size() > 9) {
				final Intent intent = new Intent(this, MoreServiceActivity.class);
				Bundle bundle = new Bundle();
				// The cast requires the list object itself to implement Serializable, and putting
				// the bundle in the intent requires its elements to be serializable as well.
				bundle.putSerializable("list",
						(Serializable) listHomePage);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		} else if (code.equals("ANDROIDXT010")) {
			for (final HomePageBean pagebean : listHomePage) {
				if (StringUtil.isNotEmpty(pagebean.getFunctionCode())
						&& pagebean.getFunctionCode().equals("ANDROIDXT010")) {
					if (StringUtil.isNotEmpty(pagebean.getFunctionType())
							&& pagebean.getFunctionType().equals("1")) {
						logError("内部方法");
						// This is the only branch that checks login inside check itself;
						// ANDROIDXT012 to ANDROIDXT014 reach a login check through
						// clickQueneNUmber, clickMyRegister and wdbgclick.
						if(isLogin()) {
							final Intent i = new Intent(this,
									ClinicReportActivity.class);
							startActivity(i);
						} else {
							alertDialog("请登录！");
						}
					} else if (StringUtil.isNotEmpty(pagebean.getFunctionType())
							&& pagebean.getFunctionType().equals("2")) {
						logError("外部链接");
						final Intent intent = new Intent(this,
								CommenActivity.class);
						intent.putExtra("url", pagebean.getUrl());
						intent.putExtra("title", pagebean.getFunctionTitle());
						startActivity(intent);
					}
					break;
				}
			}
		} else if (code.equals("ANDROIDXT011")) {
			for (final HomePageBean pagebean : listHomePage) {
				if (StringUtil.isNotEmpty(pagebean.getFunctionCode())
						&& pagebean.getFunctionCode().equals("ANDROIDXT011")) {
					if (StringUtil.isNotEmpty(pagebean.getFunctionType())
							&& pagebean.getFunctionType().equals("1")) {
						logError("内部方法");
						final Intent i = new Intent(this,
								GarageManagementActivity.class);
						startActivity(i);
					} else if (StringUtil.isNotEmpty(pagebean.getFunctionType())
							&& pagebean.getFunctionType().equals("2")) {
						logError("外部链接");
						final Intent intent = new Intent(this,
								CommenActivity.class);
						intent.putExtra("url", pagebean.getUrl());
						intent.putExtra("title", pagebean.getFunctionTitle());
						startActivity(intent);
					}
					break;
				}
			}
		} else if (code.equals("ANDROIDXT012")) {
			for (final HomePageBean pagebean : listHomePage) {
				if (StringUtil.isNotEmpty(pagebean.getFunctionCode())
						&& pagebean.getFunctionCode().equals("ANDROIDXT012")) {
					if (StringUtil.isNotEmpty(pagebean.getFunctionType())
							&& pagebean.getFunctionType().equals("1")) {
						logError("内部方法");
						clickQueneNUmber();
					} else if (StringUtil.isNotEmpty(pagebean.getFunctionType())
							&& pagebean.getFunctionType().equals("2")) {
						logError("外部链接");
						final Intent intent = new Intent(this,
								CommenActivity.class);
						intent.putExtra("url", pagebean.getUrl());
						intent.putExtra("title", pagebean.getFunctionTitle());
						startActivity(intent);
					}
					break;
				}
			}
		} else if (code.equals("ANDROIDXT013")) {
			for (final HomePageBean pagebean : listHomePage) {
				if (StringUtil.isNotEmpty(pagebean.getFunctionCode())
						&& pagebean.getFunctionCode().equals("ANDROIDXT013")) {
					if (StringUtil.isNotEmpty(pagebean.getFunctionType())
							&& pagebean.getFunctionType().equals("1")) {
						logError("内部方法");
						clickMyRegister();
					} else if (StringUtil.isNotEmpty(pagebean.getFunctionType())
							&& pagebean.getFunctionType().equals("2")) {
						logError("外部链接");
						final Intent intent = new Intent(this,
								CommenActivity.class);
						intent.putExtra("url", pagebean.getUrl());
						intent.putExtra("title", pagebean.getFunctionTitle());
						startActivity(intent);
					}
					break;
				}
			}
		} else if (code.equals("ANDROIDXT014")) {
			for (final HomePageBean pagebean : listHomePage) {
				if (StringUtil.isNotEmpty(pagebean.getFunctionCode())
						&& pagebean.getFunctionCode().equals("ANDROIDXT014")) {
					if (StringUtil.isNotEmpty(pagebean.getFunctionType())
							&& pagebean.getFunctionType().equals("1")) {
						logError("内部方法");
						wdbgclick();
					} else if (StringUtil.isNotEmpty(pagebean.getFunctionType())
							&& pagebean.getFunctionType().equals("2")) {
						logError("外部链接");
						final Intent intent = new Intent(this,
								CommenActivity.class);
						intent.putExtra("url", pagebean.getUrl());
						intent.putExtra("title", pagebean.getFunctionTitle());
						startActivity(intent);
					}
					break;
				}
			}
		}
	}

	/**
	 * Results returned by started activities are ignored.
	 */
	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
	}

	/**
	 * click1 to click9 follow one pattern: ignore the tap until the list has loaded, then dispatch
	 * the code stored in the slot's txt view, skipping an empty code.
	 */
	public void click1() {
		if (isNotEmpty()) {
			final String txt = txt1.getText().toString();
			if (StringUtil.isNotEmpty(txt))
				check(txt);
		}
	}

	public void click2() {
		if (isNotEmpty()) {
			final String txt = txt2.getText().toString();
			if (StringUtil.isNotEmpty(txt))
				check(txt);
		}
	}

	public void click3() {
		if (isNotEmpty()) {
			final String txt = txt3.getText().toString();
			if (StringUtil.isNotEmpty(txt))
				check(txt);
		}
	}

	public void click4() {
		if (isNotEmpty()) {
			final String txt = txt4.getText().toString();
			if (StringUtil.isNotEmpty(txt))
				check(txt);
		}
	}

	private void goHosGride() {
		final Intent intent = new Intent(this, HospitalGuideActivity.class);
		startActivity(intent);
	}

	private void click5() {
		if (isNotEmpty()) {
			final String txt = txt5.getText().toString();
			if (StringUtil.isNotEmpty(txt))
				check(txt);
		}
	}

	/**
	 * 获取医院资讯后跳转
	 */
	public void gohospitalConsultation() {
		// The network is checked before and again after the 1000 ms delay. The request carries
		// typeId 20 with the saved sysCode and hosId, and its reply arrives in oLsner2 as
		// HOS_CONSULTATION.
		if (!NetworkUtil.checkNetworkAvailable(this)) {
			showToast("网络连接失败，请稍后重试");
		} else {
			layHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (!NetworkUtil.checkNetworkAvailable(HomepageActivityGrid.this)) {
						showToast("网络连接失败，请稍后重试");
					} else {
						final JSONObject paramJSON = new JSONObject();
						try {
							paramJSON.put("typeId", 20);
							paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", ""));
							paramJSON.put("hosId", SaveDataGlobal.getString("hosId", ""));
							// The dialog is shown before the request is sent so that oLsner2 can
							// close it; cancelling the dialog cancels the request through cLsner.
							processObj.showDialog(HomepageActivityGrid.this, "正在获取数据...", cLsner);
							sockMngObj2.startAsyncTask("100401", paramJSON.toString(),
									SaveDataGlobal.getString("token", ""), oLsner2,
									HOS_CONSULTATION);
						} catch (final JSONException e) {
							e.printStackTrace();
						}

					}
				}
			}, 1000);

		}
	}

	private void click6() {
		if (isNotEmpty()) {
			final String txt = txt6.getText().toString();
			if (StringUtil.isNotEmpty(txt))
				check(txt);
		}
	}

	public void click7() {
		if (isNotEmpty()) {
			final String txt = txt7.getText().toString();
			if (StringUtil.isNotEmpty(txt))
				check(txt);
		}
	}

	private void click8() {
		if (isNotEmpty()) {
			final String txt = txt8.getText().toString();
			if (StringUtil.isNotEmpty(txt))
				check(txt);
		}
	}

	public void click9() {
		if (isNotEmpty()) {
			final String txt = txt9.getText().toString();
			if (StringUtil.isNotEmpty(txt))
				check(txt);
		}
	}

	/**
	 * 获取用户信息
	 */
	public void getUserInfo() {
		// The reply is handled in oLsner2 under USER_INFO. Because org.json's put removes the key
		// for a null value, the request leaves out sysCode when none is saved.
		if (!NetworkUtil.checkNetworkAvailable(this)) {
			showToast(getString(R.string.no_network));
		} else {
			final JSONObject paramJSON = new JSONObject();
			try {
				paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", null));
				paramJSON.put("psnId", SaveDataGlobal.getString("psnId", ""));
				processObj.showDialog(this, "信息查询...", cLsner);
				sockMngObj2.startAsyncTask("100203", paramJSON.toString(), SaveDataGlobal.getString("token", ""),
						oLsner2, USER_INFO);
			} catch (final JSONException e) {
				// A JSONException while building the parameters shows a failure dialog, and no
				// request is sent.
				alertMyDialog("信息查询失败");
			}
		}
	}

	/**
	 * Requests page 1 of the hospital list for the saved sysCode. The GET_HOSINFO reply saves the
	 * first hospital and then calls QuerySysConfig. An exception while building the request is
	 * only logged.
	 */
	private void findHosInfo() {
		final JSONObject paramJSON = new JSONObject();
		try {
			paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", ""));
			paramJSON.put("page", 1);
			processObj.showDialog(this, "正在查询中...", cLsner);
			sockMngObj2.startAsyncTask("300105", paramJSON.toString(),
					SaveDataGlobal.getString("token", null), oLsner2,
					GET_HOSINFO);
		} catch (final Exception e) {
			LogUtil.e(e.getMessage());
		}
	}

	/**
	 * 查询大按钮
	 */
	private void QuerySysConfig() {
		// Sends mode 2 and the saved hosId (an empty string when none is saved). The reply is
		// handled as GET_DATA, and it is the only path that fills listHomePage.
		final JSONObject paramJSON = new JSONObject();
		try {
			paramJSON.put("mode", 2);
			paramJSON.put("hosId", SaveDataGlobal.getString("hosId", ""));
			processObj.showDialog(this, "正在查询中...", cLsner);
			sockMngObj2.startAsyncTask("300106", paramJSON.toString(),
					SaveDataGlobal.getString("token", null), oLsner2, GET_DATA);
		} catch (final Exception e) {
			LogUtil.e(e.getMessage());
		}
	}

	/**
	 * 查询医院信息
	 */
	private void findHosDetail() {
		// The stamp is written before sending, so the 216000 ms freshness window in the GET_DATA
		// branch counts from this request whether or not the request succeeds.
		SaveDataGlobal
				.putLong("modifyTime", System.currentTimeMillis());
		final JSONObject paramJSON = new JSONObject();
		try {
			paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", ""));
			paramJSON.put("mapType", "1");
			paramJSON.put("hosId", SaveDataGlobal.getString("hosId", ""));
			processObj.showDialog(this, "正在查询中...", cLsner);
			sockMngObj2.startAsyncTask("100501", paramJSON.toString(),
					SaveDataGlobal.getString("token", null), oLsner2,
					GET_HOSDETAIL);
		} catch (final Exception e) {
			LogUtil.e(e.getMessage());
		}
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		// This test runs before the key code is examined: with a saved type of "3", a key press
		// opens the area homepage, finishes this screen and returns false.
		if ("3".equals(SaveDataGlobal.getString("type", ""))) {
			Intent intent = new Intent(this, AreaHomepageActivity.class);
			startActivity(intent);
			finish();
			return false;
		}// 按下的如果是BACK，同时没有重复
		// 确认后退出应用
		else if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			// Only a first BACK press (repeat count 0) reaches this branch; held-down repeats and
			// other keys fall through to the default handling. Any task held by sockMngObj is
			// cancelled before asking whether to quit.
			sockMngObj.cancelAsyncTask();
			final CustomDialog.Builder builder = new CustomDialog.Builder(this);
			builder.setTitle(R.string.hint);
			builder.setMessage(R.string.close_app_comfirm);
			builder.setPositiveButton(R.string.dialog_ok,
					dialogButtonClickListener);
			builder.setNegativeButton(R.string.dialog_cancel,
					dialogButtonClickListener);
			builder.create().show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Handles both buttons of the exit dialog built in onKeyDown.
	 */
	private android.content.DialogInterface.OnClickListener dialogButtonClickListener = new android.content.DialogInterface.OnClickListener() {
		@Override
		public void onClick(final DialogInterface dialog, final int which) {
			switch (which) {
			// The caches are cleared first, and isFirst, the exit time in milliseconds and a null
			// token are written after the clear so that they remain. Then every activity is
			// finished and the process ends.
			case DialogInterface.BUTTON_POSITIVE:
				dialog.dismiss();
				RamDataGrobal.clearJsonObj();
				SaveDataGlobal.clearCache();
				SaveDataGlobal.putBoolean("isFirst", false);
				SaveDataGlobal.putString("exitTime", String.valueOf(System
						.currentTimeMillis()));
				SaveDataGlobal.putString("token", null);
				finish();
				AppManager.getAppManager().finishAllActivity();
				System.exit(0);
				break;
			case DialogInterface.BUTTON_NEGATIVE:
				dialog.dismiss();
				break;
			default:
				break;
			}
		}

	};
	/**
	 * Shows the message with a single button that opens LoginActivity; the login-gated entries use
	 * it when no user is logged in.
	 */
	public void alertDialog(String message) {
		new AlertDialog(this).builder()
				.setMsg(message).setNegativeButton("确定",new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(HomepageActivityGrid.this, LoginActivity.class);
						HomepageActivityGrid.this.startActivity(intent);
					}
				}).show();
	}
}
