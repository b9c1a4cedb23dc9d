/*
 * Tests the hospital guide, the news and service pages, triage, and the tiles that answer 未开通,
 * always starting from the single-hospital home grid. The news and service screens are TabActivity
 * screens, so the class replaces Robolectric's tab shadows with empty ones that let Android's own
 * tab code run and start each tab's activity. It also answers the SDK-sandbox check with false.
 * home() sets the stored type, the home-page flag and the activity thread's system context before
 * starting the grid; tile() and more() then open screens from it. returnWithStaleList forces a
 * reload on resume by setting the cached modifyTime to zero.
 */
package com.zalroro.hrcloudsp;

import android.app.Activity;
import android.app.TabActivity;
import android.content.ContextWrapper;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.baidu.mapapi.map.MapView;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.zalroro.hrcloudsp.activity.medicalwisdom.DoctorSchemeAndMemo;
import com.zalroro.hrcloudsp.activity.medicalwisdom.GarageManagementActivity;
import com.zalroro.hrcloudsp.activity.medicalwisdom.HomepageActivityGrid;
import com.zalroro.hrcloudsp.activity.medicalwisdom.HospitalGuideActivity;
import com.zalroro.hrcloudsp.activity.medicalwisdom.HospitalInformationActivity;
import com.zalroro.hrcloudsp.activity.medicalwisdom.HospitalSericeActivity;
import com.zalroro.hrcloudsp.activity.medicalwisdom.IntelligenceTriageActivity;
import com.zalroro.hrcloudsp.activity.medicalwisdom.YuyueNoticeActivity;
import com.zalroro.hrcloudsp.application.RCApplication;
import com.zalroro.hrcloudsp.baoji.R;
import com.zalroro.hrcloudsp.data.SaveDataGlobal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The hospital guide, hospital news, service pages and the tiles without a working service. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {HospitalInfoTest.RealActivityGroup.class, HospitalInfoTest.RealTabActivity.class,
		HospitalInfoTest.RealTabHost.class, HospitalInfoTest.RealTabSpec.class, HospitalInfoTest.NoSdkSandbox.class})
public class HospitalInfoTest {

	// Robolectric's own TabActivity/TabHost shadows are fakes that start no tab activity; these let Android's code run.
	@Implements(android.app.ActivityGroup.class)
	public static class RealActivityGroup extends ShadowActivity {
	}

	// Extends RealActivityGroup just as TabActivity extends ActivityGroup, so the shadow classes
	// follow the same chain as the real classes.
	@Implements(TabActivity.class)
	public static class RealTabActivity extends RealActivityGroup {
	}

	// Adds nothing to ShadowViewGroup, so TabHost gets only the shadowing that every view group
	// gets.
	@Implements(android.widget.TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	// Declares no methods, so every TabSpec call runs Android's own code.
	@Implements(android.widget.TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	// Launching a tab activity asks the package manager about SDK sandboxes, which Robolectric doesn't serve.
	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
	public static class NoSdkSandbox {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(android.content.Context context, Intent intent) {
			// Always false, so every tab intent is treated as an ordinary activity launch.
			return false;
		}
	}

	/** The single-hospital home with its menu loaded. */
	private HomepageActivityGrid home() {
		Driver.server();
		SaveDataGlobal.putString("type", "1");
		RCApplication.loadHomePage = true;
		// LocalActivityManager starts a tab's activity through ActivityThread, which reads its system context
		ReflectionHelpers.setField(RuntimeEnvironment.getActivityThread(), "mSystemContext",
				((ContextWrapper) RuntimeEnvironment.getApplication()).getBaseContext());
		// Starts the grid directly, without the splash, once the server, the stored type and the
		// home-page flag are in place.
		HomepageActivityGrid home = Driver.start(HomepageActivityGrid.class);
		// 检查检验结果 is the eighth tile's title, so its text shows that the menu has been applied.
		Driver.waitUntil(() -> Driver.texts(home).contains("检查检验结果"));
		return home;
	}

	// Clicks a view on the home and returns the activity that the click started.
	private static Activity tile(HomepageActivityGrid home, int id) {
		home.findViewById(id).performClick();
		return Driver.next(home);
	}

	/** A tile of 更多服务 (the menu items past the grid's eighth). */
	private static Activity more(HomepageActivityGrid home, String title) {
		// Opens 更多服务 and waits for the title to appear before clicking it in the grid.
		Activity more = tile(home, R.id.lay_9);
		Driver.waitUntil(() -> Driver.texts(more).contains(title));
		Driver.click(more.findViewById(R.id.mordservicegrid), title);
		return Driver.next(more);
	}

	private static int tabCount(Activity host) {
		return ((TabActivity) host).getTabHost().getTabWidget().getTabCount();
	}

	/** The screen comes back (after a detail page or another app) with the cached list older than 216 s. */
	private static void returnWithStaleList(Activity host) {
		// Setting modifyTime to zero makes the cached list look older than 216 s, so the resume
		// fetches from the server again.
		SaveDataGlobal.putLong("modifyTime", 0);
		// Calls onResume by reflection directly, without running the rest of the lifecycle.
		ReflectionHelpers.callInstanceMethod(host, "onResume");
		// An empty dialog text means the reload's progress dialog has closed.
		Driver.waitUntil(() -> Driver.dialogText().isEmpty());
	}

	@Test
	public void guideShowsInfoFloorsAndTheMapAndSearchesRoutes() {
		HomepageActivityGrid home = home();
		Activity guide = more(home, "院内导诊");
		assertTrue(guide instanceof HospitalGuideActivity);
		Driver.waitUntil(() -> Driver.texts(guide).contains("取号地点：门诊楼一层挂号收费处"));
		String info = Driver.texts(guide);
		assertTrue(info, info.contains("医院指南") && info.contains("东州市第一人民医院") && info.contains("三级甲等")
				&& info.contains("联系方式：0917-0000001") && info.contains("东州市城东区健康路1号"));

		// 楼层分布: element 0 of the server's floor list is the plan, the others are the buildings, a row for each floor
		guide.findViewById(R.id.hospital_floors).performClick();
		ExpandableListView floors = guide.findViewById(R.id.expandableList);
		// Three groups means three buildings, because element 0 of the floor list is the plan and
		// not a building.
		Driver.waitUntil(() -> floors.getExpandableListAdapter() != null && floors.getExpandableListAdapter().getGroupCount() == 3);
		assertTrue(Driver.texts(guide).contains("B\n医技楼"));
		floors.expandGroup(0);
		// Each floor and its rooms appear as lines in the expanded first building.
		Driver.waitUntil(() -> Driver.texts(guide).contains("1F\n挂号收费、药房、导诊台\n2F\n内科诊区、检验科\n3F\n"));

		// 地图: marked and centred on the hospital's coordinates
		guide.findViewById(R.id.hospital_map).performClick();
		MapView map = guide.findViewById(R.id.bmapView);
		assertTrue(map.isShown());
		GeoPoint centre = map.getController().getCenter();
		// Centre values are in millionths of a degree: 34362000 is 34.362° latitude and 107238000
		// is 107.238° longitude.
		assertEquals(34362000, centre.getLatitudeE6());
		assertEquals(107238000, centre.getLongitudeE6());
		// The single overlay is the hospital's marker.
		assertEquals(1, map.getOverlays().size());

		// a bus route, then a nearby search: the search answers later with nothing found
		guide.findViewById(R.id.lay_bus).performClick();
		Driver.waitUntil(() -> "抱歉，未找到结果".equals(ShadowToast.getTextOfLatestToast()));
		// The bus search found nothing, so no route overlay was added.
		assertEquals(1, map.getOverlays().size());
		// The toast count is kept so that the wait below only passes on a new toast, even one with
		// the same text.
		int toasts = ShadowToast.shownToastCount();
		guide.findViewById(R.id.lay_more).performClick();
		assertTrue(Driver.dialogText().contains("银行"));
		// lay_bank is reached through the activity's field, because the view lives in the dialog.
		ReflectionHelpers.<android.view.View>getField(guide, "lay_bank").performClick();
		Driver.waitUntil(() -> ShadowToast.shownToastCount() > toasts);
		assertEquals("抱歉，未找到结果", ShadowToast.getTextOfLatestToast());

		// 预约挂号 opens the booking
		guide.findViewById(R.id.hospital_info).performClick();
		guide.findViewById(R.id.left_btn).performClick();
		assertEquals(YuyueNoticeActivity.class.getName(), Driver.nextIntent(guide).getComponent().getClassName());
	}

	@Test
	public void newsHasATabPerTypeOpensAnArticleAndKeepsItsTabsOnReturn() {
		HomepageActivityGrid home = home();
		Activity news = more(home, "会诊申请");
		assertTrue(news instanceof HospitalInformationActivity);
		Driver.waitUntil(() -> Driver.texts(news).contains("门诊楼导诊服务升级"));
		// The two tabs are the two news types, 医院新闻 and 健康知识.
		assertEquals(2, tabCount(news));
		String first = Driver.texts(news);
		assertTrue(first, first.contains("医院新闻") && first.contains("健康知识") && first.contains("医院开通手机预约挂号服务"));

		// Each tab's list lives in that tab's own activity, not in the host screen.
		ListView list = ((TabActivity) news).getCurrentActivity().findViewById(R.id.list);
		list.performItemClick(list.getChildAt(1), 1, 0);
		Activity article = Driver.next(news);
		String page = Driver.texts(article);
		assertTrue(page, page.contains("资讯详情") && page.contains("门诊楼导诊服务升级") && page.contains("来自：门诊部"));
		WebView content = article.findViewById(R.id.health_content);
		// The article body is loaded as data with a base URL, not from a URL.
		assertTrue(shadowOf(content).getLastLoadDataWithBaseURL().data.contains("门诊楼一层新增导诊台"));

		((TabActivity) news).getTabHost().setCurrentTab(1);
		Driver.waitUntil(() -> Driver.texts(news).contains("高血压患者的饮食建议"));

		returnWithStaleList(news);
		// A reload on return must rebuild the same two tabs, not add new ones.
		assertEquals(2, tabCount(news));
	}

	@Test
	public void servicePagesShowEachTypesContentAndKeepTheirTabsOnReturn() {
		HomepageActivityGrid home = home();
		Activity services = more(home, "医养服务中心");
		assertTrue(services instanceof HospitalSericeActivity);
		Driver.waitUntil(() -> tabCount(services) == 2);
		assertTrue(Driver.texts(services).contains("医养服务") && Driver.texts(services).contains("便民服务"));
		WebView page = ((TabActivity) services).getCurrentActivity().findViewById(R.id.health_content);
		assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("医疗、康复与养护一体化服务"));
		((TabActivity) services).getTabHost().setCurrentTab(1);
		WebView second = ((TabActivity) services).getCurrentActivity().findViewById(R.id.health_content);
		assertTrue(shadowOf(second).getLastLoadDataWithBaseURL().data.contains("自助机打印检查检验报告"));

		// from the cache (fresh) and from the server (stale) alike
		ReflectionHelpers.callInstanceMethod(services, "onResume");
		assertEquals(2, tabCount(services));
		returnWithStaleList(services);
		assertEquals(2, tabCount(services));
	}

	@Test
	public void triageLeadsToADoctorsBookingAndTheOtherTilesAreNotOpen() {
		HomepageActivityGrid home = home();
		// Tiles 3 and 4 each answer with the 未开通 dialog. It is dismissed so that the next wait
		// sees a new dialog.
		for (int id : new int[] {R.id.lay_3, R.id.lay_4}) {
			home.findViewById(id).performClick();
			Driver.waitForDialog("未开通");
			org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss();
		}

		Activity triage = tile(home, R.id.lay_2);
		assertTrue(triage instanceof IntelligenceTriageActivity);
		ListView depts = triage.findViewById(R.id.triage_depart_list);
		Driver.waitUntil(() -> Driver.texts(triage).contains("心血管内科"));
		depts.performItemClick(depts.getChildAt(0), 0, 0);
		ListView doctors = triage.findViewById(R.id.triage_doctor_list);
		Driver.waitUntil(() -> Driver.texts(doctors).contains("王建国"));
		doctors.getChildAt(0).findViewById(R.id.doctor_memo).performClick();
		Intent toNotice = Driver.nextIntent(triage);
		// Triage starts the booking notice with fromWhere 3.
		assertEquals("3", toNotice.getStringExtra("fromWhere"));
		// The intent is started by hand, so the notice screen really runs.
		Activity notice = Driver.startIntent(toNotice);
		Driver.waitUntil(() -> notice.findViewById(R.id.make_an_appointment).isShown());
		// The agreement must be ticked before make_an_appointment opens the doctor's schedule.
		notice.findViewById(R.id.agree_lay).performClick();
		notice.findViewById(R.id.make_an_appointment).performClick();
		Activity doctor = Driver.next(notice);
		assertTrue(doctor instanceof DoctorSchemeAndMemo);
		// The doctor chosen in triage, 3001, is stored for the schedule page.
		assertEquals("3001", SaveDataGlobal.getString("docId", ""));
		Driver.waitUntil(() -> Driver.texts(doctor).contains("王建国"));

		// 车库管理系统 (ANDROIDXT011) is on 更多服务
		Activity garage = more(home, "车库管理系统");
		assertTrue(garage instanceof GarageManagementActivity);
		assertTrue(Driver.texts(garage).contains("车库管理系统") && Driver.texts(garage).contains("暂未开通"));
	}
}
