/*
 * Exercises the single-hospital home that the launcher opens: its title, nine tiles and banner
 * filled from the server; the 更多服务 grid; web tiles; closed and unopened tiles; the bottom bar; and
 * the exit prompt on back. Every test gets its home through home(), which starts MainActivity with
 * a launcher intent and builds the screen it opens through show(). show() records every controller
 * in homes, so pauseHomes() can pause it after each test and stop its banner from turning.
 * menuItem and changeMenu read and edit the server's seeded menu under the state's lock. A test
 * that changes the menu puts the old value back in finally.
 */
package com.zalroro.hrcloudsp;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.TextView;

import com.zalroro.hrcloudsp.activity.medicalwisdom.CommenActivity;
import com.zalroro.hrcloudsp.activity.medicalwisdom.DoctorIntroduceActivity;
import com.zalroro.hrcloudsp.activity.medicalwisdom.HomepageActivityGrid;
import com.zalroro.hrcloudsp.activity.medicalwisdom.MainActivity;
import com.zalroro.hrcloudsp.activity.medicalwisdom.MoreServiceActivity;
import com.zalroro.hrcloudsp.activity.medicalwisdom.YuyueNoticeActivity;
import com.zalroro.hrcloudsp.activity.multiregion.AreaHomepageActivity;
import com.zalroro.hrcloudsp.activity.multiregion.HealthManagerActivity;
import com.zalroro.hrcloudsp.activity.multiregion.MyMessageActivity;
import com.zalroro.hrcloudsp.activity.personalcenter.MyServiceActivity;
import com.zalroro.hrcloudsp.application.RCApplication;
import com.zalroro.hrcloudsp.baoji.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import hosws.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The single-hospital home, its tiles, its bottom bar and leaving the app. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	/**
	 * A launcher-style intent, so MainActivity behaves as it does when the app is launched and
	 * opens the home screen.
	 */
	private static final Intent LAUNCH = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);

	@Test
	public void theHomeShowsTitleTilesAndBannerFromTheServer() {
		Activity home = home();
		assertEquals("市一院", text(home, R.id.tv_titlebar));
		// The i-th title belongs to the i-th label id below; the ninth tile is 更多服务.
		String[] titles = {"手机移动挂号", "智能导诊", "转诊结算", "住院信息查询", "门诊报到", "候诊排队叫号", "近期挂号", "检查检验结果", "更多服务"};
		int[] labels = {R.id.homepage_item_text1, R.id.homepage_item_text2, R.id.homepage_item_text3, R.id.homepage_item_text4,
				R.id.homepage_item_text5, R.id.homepage_item_text6, R.id.homepage_item_text7, R.id.homepage_item_text8, R.id.homepage_item_text9};
		for (int i = 0; i < 9; i++) {
			assertEquals(titles[i], text(home, labels[i]));
		}
		// the banner holds the hospital's pictures (100501); the placeholder is hidden
		Gallery banner = home.findViewById(R.id.galleryFlow);
		// The banner's adapter is set only once the hospital's pictures arrive, so the test waits
		// for it.
		Driver.waitUntil(() -> banner.getAdapter() != null);
		assertTrue(((String) banner.getAdapter().getItem(0)).endsWith("/img/banner/101-1.png"));
		View placeholder = ((ViewGroup) banner.getParent()).getChildAt(1); // grid_image over the banner
		// The view over the banner must really be grid_image before the test checks that it is
		// hidden.
		assertEquals(R.id.grid_image, placeholder.getId());
		assertEquals(View.GONE, placeholder.getVisibility());
		// a native tile opens its screen
		home.findViewById(R.id.lay_1).performClick();
		// Tile 1 is a native tile that opens the booking notice.
		assertEquals(YuyueNoticeActivity.class.getName(), Driver.nextIntent(home).getComponent().getClassName());
	}

	@Test
	public void theMoreTileListsTheItemsPastTheEighth() {
		Activity home = home();
		home.findViewById(R.id.lay_9).performClick();
		Activity more = Driver.next(home);
		assertTrue(more instanceof MoreServiceActivity);
		GridView grid = more.findViewById(R.id.mordservicegrid);
		// 更多服务 shows exactly the six menu items that come after the home's eight tiles.
		Driver.waitUntil(() -> grid.getChildCount() == 6);
		String shown = Driver.texts(grid);
		for (String title : new String[] {"院内导诊", "会诊申请", "日间手术", "医养服务中心", "科室介绍", "车库管理系统"}) {
			assertTrue(shown, shown.contains(title));
		}
		// 门诊报到 already has a tile on the home, so the more grid does not show it again.
		assertFalse(shown.contains("门诊报到"));
		Driver.click(grid, "科室介绍");
		assertEquals(DoctorIntroduceActivity.class.getName(), Driver.nextIntent(more).getComponent().getClassName());
	}

	@Test
	public void aWebTileOpensItsPage() {
		Activity home = home();
		home.findViewById(R.id.lay_9).performClick();
		Activity more = Driver.next(home);
		GridView grid = more.findViewById(R.id.mordservicegrid);
		Driver.waitUntil(() -> grid.getChildCount() == 6);
		Driver.click(grid, "日间手术");
		Activity page = Driver.next(more);
		assertTrue(page instanceof CommenActivity);
		assertEquals("日间手术", text(page, R.id.tv_titlebar));
		// The web page loaded is the url of menu item ANDROIDXT006, the item behind 日间手术.
		assertEquals(menuItem("ANDROIDXT006").optString("url"), shadowOf((WebView) page.findViewById(R.id.comment_webView)).getLastLoadedUrl());
	}

	@Test
	public void aClosedTileDoesNothingAndAnUnopenedFunctionSaysSo() {
		// openFlag 1 closes tile 2. The finally block sets it back to 0, so later tests see the
		// seed as it was.
		changeMenu("ANDROIDXT002", "openFlag", "1");
		try {
			Activity home = home();
			// Only the closed tile shows its unOpenImg marker.
			assertEquals(View.VISIBLE, home.findViewById(R.id.unOpenImg2).getVisibility());
			assertEquals(View.GONE, home.findViewById(R.id.unOpenImg3).getVisibility());
			home.findViewById(R.id.lay_2).performClick();
			// A closed tile starts nothing, while tile 3 answers with the 未开通 dialog instead.
			assertNull(shadowOf(home).getNextStartedActivity());
			home.findViewById(R.id.lay_3).performClick();
			Driver.waitForDialog("未开通");
			assertNull(shadowOf(home).getNextStartedActivity());
		} finally {
			changeMenu("ANDROIDXT002", "openFlag", "0");
		}
	}

	@Test
	public void theBottomBarMovesBetweenHomeMessagesHealthAndMe() {
		Activity home = home();
		// The bar runs linear0 (home), linear1 (messages), linear2 (health) and linear3 (me) on
		// every screen that has it.
		home.findViewById(R.id.linear1).performClick();
		Activity messages = Driver.next(home);
		assertTrue(messages instanceof MyMessageActivity);
		assertEquals("我的消息", text(messages, R.id.tv_titlebar));
		messages.findViewById(R.id.linear2).performClick();
		Activity health = Driver.next(messages);
		assertTrue(health instanceof HealthManagerActivity);
		assertEquals("我的健康", text(health, R.id.tv_titlebar));
		health.findViewById(R.id.linear3).performClick();
		assertEquals(MyServiceActivity.class.getName(), Driver.nextIntent(health).getComponent().getClassName());
		health.findViewById(R.id.linear0).performClick();
		assertEquals(HomepageActivityGrid.class.getName(), Driver.nextIntent(health).getComponent().getClassName());
		// Going home from the health screen also finishes that screen.
		assertTrue(health.isFinishing());
		home.findViewById(R.id.linear3).performClick();
		assertEquals(MyServiceActivity.class.getName(), Driver.nextIntent(home).getComponent().getClassName());
	}

	@Test
	public void backOnTheHomeScreensAsksBeforeLeavingTheApp() {
		Activity home = home();
		back(home);
		Driver.waitForDialog("确定要退出应用吗？");
		clickDialogButton("取消");
		// After 取消 there is no dialog text left, so the prompt is closed and the app stays open.
		assertEquals("", Driver.dialogText());
		assertFalse(home.isFinishing());

		// The multi-region home asks the same question when back is pressed.
		Activity area = show(new Intent(RuntimeEnvironment.getApplication(), AreaHomepageActivity.class));
		back(area);
		Driver.waitForDialog("确定要退出应用吗？");
		clickDialogButton("取消");
		assertFalse(area.isFinishing());
	}

	/** Screens with a banner, paused when the test ends so that their banner stops turning. */
	private final List<ActivityController<? extends Activity>> homes = new ArrayList<>();

	/**
	 * Pauses every screen built by show(), so no banner keeps turning after the test ends.
	 */
	@After
	public void pauseHomes() {
		for (ActivityController<? extends Activity> home : homes) {
			home.pause();
		}
	}

	private Activity show(Intent intent) {
		try {
			// Builds a controller for the class named in the intent's component; a class that
			// cannot be found fails the test with an AssertionError.
			ActivityController<? extends Activity> home = Robolectric.buildActivity(
					Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
			homes.add(home);
			return home.get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The home the splash opens, once its tiles are filled. */
	private Activity home() {
		RCApplication.loadHomePage = true; // as in a fresh process
		// The splash started from the launcher intent tells which screen it opens, and show() then
		// builds that screen.
		Activity home = show(Driver.nextIntent(Driver.start(MainActivity.class, LAUNCH)));
		assertTrue(home instanceof HomepageActivityGrid);
		// The ninth label is filled last, so text there means the menu from the server has been
		// applied.
		Driver.waitUntil(() -> text(home, R.id.homepage_item_text9).length() > 0);
		return home;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void back(Activity activity) {
		// A key-down and then a key-up make one full back press.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	private static void clickDialogButton(String label) {
		ArrayList<View> found = new ArrayList<>();
		// Searches the latest dialog's whole window for views showing the label, and clicks the
		// first one found.
		ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
	}

	private static JSONObject menuItem(String code) {
		State st = Driver.server().state();
		synchronized (st) {
			// Scans the seed's menu by functionCode and returns the live JSON object, so a change
			// to it changes the seed itself. An unknown code fails the test.
			JSONArray menu = st.seed.optJSONArray("menu");
			for (int i = 0; i < menu.length(); i++) {
				if (menu.optJSONObject(i).optString("functionCode").equals(code)) {
					return menu.optJSONObject(i);
				}
			}
		}
		throw new AssertionError(code);
	}

	private static void changeMenu(String code, String key, String value) {
		State st = Driver.server().state();
		synchronized (st) {
			try {
				// menuItem takes the same lock again inside this block, which Java monitors allow.
				menuItem(code).put(key, value);
			} catch (JSONException e) {
				throw new AssertionError(e);
			}
		}
	}
}
