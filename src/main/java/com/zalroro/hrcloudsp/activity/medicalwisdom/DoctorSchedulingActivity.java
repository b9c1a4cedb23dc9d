/*
 * Shows a doctor's weekly schedule as seven swipeable weekday tabs, each hosting a
 * DocScheInfoActivity started with a day index. On resume it looks for schedule data cached in
 * RamDataGrobal under a per-hospital key. If none is cached, it posts a query with the stored
 * system, hospital and doctor ids, and a success response is cached and turned into tabs. The tab
 * strip sits in a HorizontalScrollView, and doMove steps between tabs with wraparound and scrolls
 * the strip so the chosen tab stays centred. A static field exposes the live instance between
 * onCreate and onDestroy.
 */
package com.zalroro.hrcloudsp.activity.medicalwisdom;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.zalroro.hrcloudsp.baoji.R;
import com.zalroro.hrcloudsp.common.AppManager;
import com.zalroro.hrcloudsp.common.AsyncTaskManager2;
import com.zalroro.hrcloudsp.common.AsyncTaskPost;
import com.zalroro.hrcloudsp.common.JsonUtil;
import com.zalroro.hrcloudsp.common.NetworkUtil;
import com.zalroro.hrcloudsp.common.ProcessDlgAction;
import com.zalroro.hrcloudsp.common.ShowDlgAction;
import com.zalroro.hrcloudsp.data.RamDataGrobal;
import com.zalroro.hrcloudsp.data.SaveDataGlobal;
import com.zalroro.hrcloudsp.view.AnimationTabHost;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//专家排班

public class DoctorSchedulingActivity extends TabActivity {
	/**
	 * Set in onCreate and cleared in onDestroy, so it is null whenever no instance is alive.
	 */
	public static DoctorSchedulingActivity specialArrangementActivity = null;
	protected Toast mToast;
	protected AsyncTaskManager2 sockMngObj = new AsyncTaskManager2();
	/**
	 * Request code passed with the query and checked in oLsner, so only responses to the schedule
	 * query are handled here.
	 */
	private static int GET_ARRANGES = 1;
	/**
	 * Cache key built in onResume; the response handler stores data under the same key, so the
	 * next resume finds it without a network call.
	 */
	private String cusDir;
	private final ProcessDlgAction processObj = new ProcessDlgAction();
	private TextView tv_titlebar = null;
	private Button iv_backtitle = null;
	private Button iv_profile = null;
	private TextView tv_no_message = null;
	private final AsyncTaskPost.onDataRecvListener2 oLsner = new AsyncTaskPost.onDataRecvListener2() {
		@Override
		public void onDataRecv(String strInfo, int iRequest) {
			if (iRequest == GET_ARRANGES) {
				final JSONObject dataObj = JsonUtil.convertJsonObj(strInfo);
				if (dataObj != null) {
					// A "code" of "0" means success; any other code hides the tabs, shows the
					// empty-message view and, when the server sent a messageOut text, shows it in
					// a dialog.
					if ("0".equals(JsonUtil.getStr(dataObj, "code"))) {
						JSONObject data = JsonUtil.getJsonObj(dataObj, "data");
						if (data != null) {
							// Cached before the tabs are built so that returning to this screen
							// reuses the data.
							RamDataGrobal.initSpecialArrange(data, cusDir);
							createTab(data);
						}
					} else {
						meeting_tabs.setVisibility(View.GONE);
						tv_no_message.setVisibility(View.VISIBLE);
						String str = JsonUtil.getStr(dataObj, "messageOut");
						if (!TextUtils.isEmpty(str)) {
							/* 显示消息对话框 */
							ShowDlgAction
									.showInfoDialog(
											DoctorSchedulingActivity.this,
											DoctorSchedulingActivity.this
													.getResources().getString(
															R.string.hint), str);
						}
					}
				}
				// Runs for every response to this request, including one that fails to parse, so
				// the progress dialog is closed either way.
				processObj.dismissDialog();
			}
		}
	};
	private AnimationTabHost meeting_tabs;
	private class FunctionItem {
		String iTab;
		String typeId;
		String tabObjStr;

		public FunctionItem(String iTab) {
			this.iTab = iTab;
		}
	}

	/**
	 * One entry per tab, in tab order; the TabHost's current index is used directly as an index
	 * into this list.
	 */
	private final ArrayList<FunctionItem> lsObj = new ArrayList<FunctionItem>();
	/**
	 * Zero means the bottom edge of the tab strip has not been measured yet; bOutTabs and canMove
	 * measure it on first use, after layout.
	 */
	private int iTilteHeight = 0;
	private int iFlingWidth = 0;
	private float fStartX = 0;
	private float fStartY = 0;
	private int iMoveAction = 0;
	private boolean bDoMove = false;
	/**
	 * Cancelling the progress dialog also cancels the pending query, so its response is not
	 * delivered.
	 */
	private final ProcessDlgAction.onProcessDialogListener cLsner = new ProcessDlgAction.onProcessDialogListener() {
		@Override
		public void onCancelled() {
			sockMngObj.cancelAsyncTask();
			processObj.dismissDialog();
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doctor_scheduling);

		tv_titlebar = (TextView) findViewById(R.id.tv_titlebar);
		tv_titlebar.setText("专家排班");
		iv_backtitle = (Button) findViewById(R.id.iv_backtitle);
		iv_profile = (Button) findViewById(R.id.btn_more);
		tv_no_message = (TextView) findViewById(R.id.tv_no_message);
		iv_profile.setVisibility(View.VISIBLE);
		iv_profile.setBackgroundResource(R.drawable.title_dept);
		iv_profile.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DoctorSchedulingActivity.this,
						SpecialSchemeByDepartActivity.class);
				startActivity(intent);
			}
		});
		iv_backtitle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DoctorSchedulingActivity.this.finish();

			}
		});
		// The layout's TabHost must be an AnimationTabHost, or this cast fails.
		meeting_tabs = (AnimationTabHost) getTabHost();
		AppManager.getAppManager().addActivity(this);
		specialArrangementActivity = this;
	}

	/** 判断触点是否在Tab栏以下 */
	private boolean bOutTabs(float y1) {
		if (iTilteHeight == 0) {
			HorizontalScrollView tw = (HorizontalScrollView) findViewById(R.id.hsv);
			View v = getWindow().findViewById(android.R.id.content); // 获取最外侧框架的高度
			// Adding the content frame's top to the strip's top and height gives the strip's
			// bottom edge in the same coordinates as the y values of touch events.
			iTilteHeight = v.getTop() + tw.getTop() + tw.getHeight();
			iFlingWidth = v.getWidth() / 5; // 手指移动最短距离：屏幕宽度的1/5
		}
		// Touches at or above the strip's bottom edge give false, so gestures starting on the tabs
		// themselves are not treated as page flips.
		return y1 > iTilteHeight;
	}

	/** 判断是否可以移动 */
	private boolean bCanMove(boolean bMoveLeft) {
		boolean rs = true;

		int iId = meeting_tabs.getCurrentTab();
		if (iId >= 0 && iId < lsObj.size()) {
			FunctionItem fi = lsObj.get(iId);
		}
		return rs;
	}

	private int canMove(float x1, float y1, float x2, float y2) {
		int rs = 0;
		if (iTilteHeight == 0) {
			HorizontalScrollView tw = (HorizontalScrollView) findViewById(R.id.hsv);
			View v = getWindow().findViewById(android.R.id.content); // 获取最外侧框架的高度
			iTilteHeight = v.getTop() + tw.getTop() + tw.getHeight();
			iFlingWidth = v.getWidth() / 5; // 手指移动最短距离：屏幕宽度的1/5
		}
		// 屏幕值在标题以外，并且横向位移是垂直位移的2倍，滑动是有效的
		if (y1 > iTilteHeight && y2 > iTilteHeight
				&& (Math.abs(x1 - x2) > 2 * Math.abs(y1 - y2))
				&& (Math.abs(x1 - x2)) > iFlingWidth && bCanMove(x1 < x2)) {
			rs = 1;
			if (x1 < x2) {
				rs = -1; // 手指向右移动，旧标签翻页
			}
		}

		return rs;
	}

	/** 执行翻页：leftOrRight<0 切换到前一个标签，>0 切换到后一个标签 **/
	public void doMove(int leftOrRight) {
		int currentTabID = meeting_tabs.getCurrentTab();
		int iTabCount = meeting_tabs.getTabWidget().getChildCount();

		if (iTabCount > 0) {
			if (leftOrRight < 0) {
				// Adding iTabCount before subtracting keeps the value non-negative: with 7 tabs,
				// going back from tab 0 gives (7 + 0 - 1) % 7 = 6, the last tab, and going forward
				// from tab 6 gives 0.
				currentTabID = (iTabCount + currentTabID - 1) % iTabCount;
			} else if (leftOrRight > 0) {
				currentTabID = (currentTabID + 1) % iTabCount;
			}
			meeting_tabs.setCurrentTab(currentTabID);
			TabWidget tw = (TabWidget) findViewById(android.R.id.tabs);
			if (tw != null) {
				int iWidth = 0;
				View vw = tw.getChildAt(currentTabID);
				// Horizontal centre of the selected tab indicator within the strip.
				iWidth = iWidth + vw.getLeft() + vw.getWidth() / 2;

				int iScreenWidth = meeting_tabs.getWidth();
				// Example: tab left 300, width 100, host width 480 gives centre 350 and scroll 350
				// - 240 = 110. A negative result clamps to 0, and a value past the strip's end
				// clamps to strip width minus host width.
				iWidth = iWidth - iScreenWidth / 2;
				if (iWidth < 0) {
					iWidth = 0;
				} else {
					if (iWidth + iScreenWidth > tw.getWidth()) {
						iWidth = tw.getWidth() - iScreenWidth;
					}
				}

				HorizontalScrollView hsv = (HorizontalScrollView) findViewById(R.id.hsv);
				hsv.scrollTo(iWidth, 0);
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		final float fNowX = ev.getX(0); // 第一个触点横坐标
		final float fNowY = ev.getY(0); // 第一个触点纵坐标
		if (ev.getAction() == MotionEvent.ACTION_DOWN) { // 第一个触点落笔
			fStartX = fNowX;
			fStartY = fNowY;
			// Records where the gesture starts and whether it began below the tab strip; the later
			// events handled here only clear the flag.
			bDoMove = bOutTabs(fStartY);
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			if (ev.getPointerCount() > 1) { // 多点触控时取消滑动
				bDoMove = false;
			}
		} else if (ev.getAction() == MotionEvent.ACTION_UP) {
			bDoMove = false;
			iMoveAction = 0;
		}

		// The event is always passed on, so child views and tabs still receive every touch.
		return super.dispatchTouchEvent(ev);
	}

	protected void onResume() {
		super.onResume();
		// Clears the empty-message state left by an earlier failed query before trying again.
		tv_no_message.setVisibility(View.GONE);
		meeting_tabs.setVisibility(View.VISIBLE);
		cusDir = "specialarrange" + SaveDataGlobal.getString("hosId", null)
				+ ".dat";
		JSONObject jSONObject = RamDataGrobal.getSpecialArrange(cusDir);
		if (jSONObject != null) {
			// Tabs are built only once; on later resumes with cached data the existing tabs are
			// kept.
			if (meeting_tabs.getTabCount() == 0) {
				createTab(jSONObject);
			}
		} else {
			if (!NetworkUtil.checkNetworkAvailable(this)) {
				// Without a network connection nothing is requested and no tabs are added.
				showToast(getString(R.string.no_network));
			} else {
				JSONObject paramJSON = new JSONObject();
				try {
					// The dialog is shown before the request starts; oLsner or the cancel listener
					// dismisses it.
					processObj.showDialog(DoctorSchedulingActivity.this,
							"正在查询中...", cLsner);
					paramJSON.put("sysCode",
							SaveDataGlobal.getString("sysCode", ""));
					paramJSON.put("hosId",
							SaveDataGlobal.getString("hosId", ""));
					paramJSON.put("docId",
							SaveDataGlobal.getString("docId", ""));
					// GET_ARRANGES travels with the request and comes back with the response, so
					// oLsner can tell which query answered.
					sockMngObj.startAsyncTask("100702", paramJSON.toString(),
							SaveDataGlobal.getString("token", null), oLsner,
							GET_ARRANGES);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 显示短消息
	 */
	protected void showToast(String text) {
		// One Toast is reused so that a new message replaces the one on screen instead of queuing
		// behind it.
		if (mToast == null) {
			mToast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
		} else {
			mToast.setText(text);
			mToast.setDuration(Toast.LENGTH_SHORT);
		}

		mToast.show();
	}

	protected void cancelToast() {
		if (mToast != null) {
			mToast.cancel();
		}
	}

	/**
	 * 创建tab
	 */
	private void createTab(JSONObject jSONObject) {
		// The length of dataList only decides whether tabs appear; when it is missing or empty no
		// items are added, and setMeetingTab sets up a host with no tabs.
		JSONArray jsonArray = JsonUtil.convertJsonArry(jSONObject, "dataList");
		if (jsonArray != null) {
			if (jsonArray.length() > 0) {

				// Labels are fixed Monday to Sunday, so list position 0 is Monday.
				lsObj.add(new FunctionItem("周一"));
				lsObj.add(new FunctionItem("周二"));
				lsObj.add(new FunctionItem("周三"));
				lsObj.add(new FunctionItem("周四"));
				lsObj.add(new FunctionItem("周五"));
				lsObj.add(new FunctionItem("周六"));
				lsObj.add(new FunctionItem("周日"));
			}
		}

		setMeetingTab();

		// Each tab change reruns updateBackground. The direct call below highlights the first tab,
		// because setCurrentTab(0) ran before this listener was attached.
		meeting_tabs
				.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

					@Override
					public void onTabChanged(String arg0) {
						updateBackground();
					}
				});

		updateBackground();
	}

	private void setMeetingTab() {

		meeting_tabs.setup();
		int iCount = lsObj.size();

		for (int i = 0; i < iCount; i++) {
			FunctionItem fi = lsObj.get(i);
			LinearLayout tab = (LinearLayout) LayoutInflater.from(this)
					.inflate(R.layout.meeting_tab_head_arrange, null);
			TextView tv = (TextView) tab.findViewById(R.id.tv_text);
			tv.setText(fi.iTab);
			// Tags run "tab0" to "tab6", matching list position.
			TabHost.TabSpec tab1 = meeting_tabs.newTabSpec("tab" + i);
			tab1.setIndicator(tab);
			Intent intent = new Intent(this, DocScheInfoActivity.class);
			// DocScheInfoActivity counts weekdays from Sunday (0), so Monday's tab (position 0)
			// passes 1 and Sunday's (position 6) passes 0.
			intent.putExtra("index", (i + 1) % 7);
			// Each tab's content is a separate DocScheInfoActivity started from this intent.
			tab1.setContent(intent);
			meeting_tabs.addTab(tab1);
		}

		meeting_tabs.setCurrentTab(0);

	}

	/** 刷新当前Tab的背景 */
	private void updateBackground() {
		// Only the current tab is highlighted: its image shows and its text turns green, while
		// every other tab hides the image but keeps its space and uses the normal title colour.
		int iCurTab = meeting_tabs.getCurrentTab();
		View vvv;
		for (int i = 0; i < meeting_tabs.getTabWidget().getChildCount(); i++) {
			vvv = (View) meeting_tabs.getTabWidget().getChildAt(i);
			if (vvv != null) {
				View iv_image = vvv.findViewById(R.id.iv_image);
				TextView tv_text = (TextView) vvv.findViewById(R.id.tv_text);
				// Indicators lacking either view are left unchanged.
				if (iv_image != null && tv_text != null) {
					if (iCurTab == i) {
						iv_image.setVisibility(View.VISIBLE);
						tv_text.setTextColor(getResources().getColor(
								R.color.titlebar_green));
					} else {
						iv_image.setVisibility(View.INVISIBLE);
						tv_text.setTextColor(getResources().getColor(
								R.color.title_normal));
					}
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A child that reports result code 1 makes this screen finish as well, passing the same
		// code on to its own caller.
		if (resultCode == 1) {
			this.setResult(resultCode);
			finish();
		}

	}

	protected void onDestroy() {
		super.onDestroy();
		specialArrangementActivity = null;
	}
}
