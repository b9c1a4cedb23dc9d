/*
 * Runs the app in multi-region mode against the stub server and walks the area home, area picker,
 * hospital list, department picker and search screens. Before each test the seeded sysConfig is
 * switched to type "2" with showAreaFlag "0", so the splash opens AreaHomepageActivity. After each
 * test it is switched back, and every home built through show is paused. Tests that change the
 * shared seed JSON do so under the state's lock and undo it in a finally block. row waits for a
 * list row holding some text and tapItem clicks it as an item, so list checks do not depend on
 * when loading finishes.
 */
package com.zalroro.hrcloudsp;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalroro.hrcloudsp.activity.medicalwisdom.ChooseHospitalActivity;
import com.zalroro.hrcloudsp.activity.medicalwisdom.MainActivity;
import com.zalroro.hrcloudsp.activity.medicalwisdom.SearchHosAndDocActivity;
import com.zalroro.hrcloudsp.activity.medicalwisdom.SelectDepartmentActivity;
import com.zalroro.hrcloudsp.activity.medicalwisdom.YuyueNoticeActivity;
import com.zalroro.hrcloudsp.activity.multiregion.AreaHomepageActivity;
import com.zalroro.hrcloudsp.activity.multiregion.SelectAreaActivity;
import com.zalroro.hrcloudsp.baoji.R;
import com.zalroro.hrcloudsp.data.SaveDataGlobal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import hosws.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The multi-region home, areas, hospitals, departments and search. */
@RunWith(RobolectricTestRunner.class)
public class AreaTest {

	/**
	 * A launcher intent, so MainActivity starts as it would from the home screen.
	 */
	private static final Intent LAUNCH = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);

	/** The server's system configuration, made a multi-region system with the area picker shown. */
	@Before
	public void multiRegion() throws JSONException {
		sysConfig("2", "0");
	}

	@After
	public void singleHospital() throws JSONException {
		// Puts back type "1" and showAreaFlag "1" so later tests start from that configuration.
		sysConfig("1", "1");
		for (ActivityController<AreaHomepageActivity> home : homes) {
			home.pause(); // stops its banner turning
		}
	}

	/**
	 * Filled by show; After pauses each entry, so every home must be created through show.
	 */
	private final List<ActivityController<AreaHomepageActivity>> homes = new ArrayList<>();

	@Test
	public void theAreaHomeShowsSystemAreaChoicesAndBanner() {
		Activity home = areaHome().get();
		assertEquals("东州市第一人民医院", text(home, R.id.tv_titlebar));
		assertEquals("东州市", text(home, R.id.current_area_name));
		assertEquals("请选择医院", text(home, R.id.txt_choose_hos));
		assertEquals("请选择科室", text(home, R.id.tv_keshi));
		Gallery banner = home.findViewById(R.id.galleryFlow);
		// Item 1 of the banner must be the system-level image from the server.
		assertTrue(((String) banner.getAdapter().getItem(1)).endsWith("/img/banner/sys-2.png"));
		assertEquals(View.GONE, ((ViewGroup) banner.getParent()).getChildAt(1).getVisibility());
	}

	@Test
	public void aPickedSubAreaShowsOnTheAreaHome() {
		ActivityController<AreaHomepageActivity> home = areaHome();
		home.get().findViewById(R.id.current_area_name).performClick();
		Intent intent = Driver.nextIntent(home.get());
		// The area picker is opened with type 1 from the home's area label.
		assertEquals(1, intent.getIntExtra("type", 0));
		// The home is paused while the picker runs; resuming it below is what brings the picked
		// area onto the home.
		home.pause();
		Activity areas = Driver.startIntent(intent);
		assertTrue(areas instanceof SelectAreaActivity);
		ListView left = areas.findViewById(R.id.list1), right = areas.findViewById(R.id.list2);
		// Waiting for a sub-area of the first area proves both lists have loaded before any tap.
		row(left, "西州市");
		row(right, "城东区");
		tapItem(left, "西州市");
		tapItem(right, "河北区");
		assertTrue(areas.isFinishing());
		// The picked sub-area's division code is stored for the app to use.
		assertEquals("610201", SaveDataGlobal.getString("divisionCode", ""));
		home.resume();
		assertEquals("河北区", text(home.get(), R.id.current_area_name));
		// a long press picks a whole area
		Activity again = Driver.start(SelectAreaActivity.class, intent);
		ListView left2 = again.findViewById(R.id.list1);
		View east = row(left2, "东州市");
		// The long-click listener is called directly with the row's position, since the list
		// offers no long-click helper.
		left2.getOnItemLongClickListener().onItemLongClick(left2, east, left2.getPositionForView(east), 0);
		assertEquals("610100", SaveDataGlobal.getString("divisionCode", ""));
		assertEquals("东州市", SaveDataGlobal.getString("currentArea", ""));
	}

	@Test
	public void theHospitalListPagesUntilAShortPage() throws JSONException {
		State st = Driver.server().state();
		JSONArray hospitals = st.seed.getJSONArray("hospitals");
		int seeded = hospitals.length();
		synchronized (st) {
			for (int i = 0; i < 20; i++) {
				// Twenty copies of hospital 1 with new ids "90" to "919" and distinct names, so
				// the list needs a second page.
				hospitals.put(new JSONObject(hospitals.getJSONObject(1).toString()).put("hosId", "9" + i).put("hosName", "分页医院" + i));
			}
		}
		try {
			ActivityController<AreaHomepageActivity> home = areaHome();
			home.get().findViewById(R.id.choosehos_lay).performClick();
			Activity list = Driver.next(home.get());
			assertTrue(list instanceof ChooseHospitalActivity);
			assertEquals("东州市", text(list, R.id.tv_titlebar));
			ListView hos = list.findViewById(R.id.listView_hos);
			// The first page holds 20 rows; selecting the last one loads the next page.
			Driver.waitUntil(() -> hos.getCount() == 20);
			hos.setSelection(19);
			// The second page is short, so the total is the seeded count plus 20 and rowCount
			// shows the same number.
			Driver.waitUntil(() -> hos.getCount() == seeded + 20);
			assertEquals(String.valueOf(seeded + 20), text(list, R.id.rowCount));
			hos.setSelection(seeded + 19);
			// Scrolling to the end again loads nothing more, so page stays at 2.
			Driver.waitUntil(() -> hos.getLastVisiblePosition() == seeded + 19);
			assertEquals(2, (int) ReflectionHelpers.getField(list, "page"));
			// tapping a hospital makes it current, clears the department and opens the departments
			SaveDataGlobal.putString("deptid", "2001");
			// Scrolling back to the top lays out the hospital's row, so row can find it.
			hos.setSelection(1);
			row(hos, "东州市中心医院").findViewById(R.id.hos_item_lay).performClick();
			assertEquals(SelectDepartmentActivity.class.getName(), Driver.nextIntent(list).getComponent().getClassName());
			assertEquals("102", SaveDataGlobal.getString("hosId", ""));
			assertEquals("", SaveDataGlobal.getString("deptid", ""));
		} finally {
			synchronized (st) {
				// Cuts the list back to its seeded length, even when an assertion failed, so other
				// tests see the original hospitals.
				while (hospitals.length() > seeded) {
					hospitals.remove(seeded);
				}
			}
		}
	}

	@Test
	public void aChosenDepartmentShowsOnTheAreaHome() {
		areaHome();
		SaveDataGlobal.putString("hosId", "999");
		Driver.start(SelectDepartmentActivity.class, new Intent().putExtra("fromWhere", "1"));
		// An unknown hosId gets the not-found dialog instead of a department list.
		Driver.waitForDialog("未找到该医院");
		SaveDataGlobal.putString("hosId", "101");
		SaveDataGlobal.putString("hosName", "东州市第一人民医院");
		Activity depts = Driver.start(SelectDepartmentActivity.class, new Intent().putExtra("fromWhere", "1"));
		assertEquals("当前医院：东州市第一人民医院", text(depts, R.id.current_hos));
		ListView left = depts.findViewById(R.id.list1), right = depts.findViewById(R.id.list2);
		// The right list first shows the default department's entries; only then is the left side
		// switched.
		row(right, "心血管内科");
		tapItem(left, "外科");
		tapItem(right, "骨科");
		assertEquals("2005", SaveDataGlobal.getString("deptid", ""));
		Intent next = Driver.nextIntent(depts);
		assertEquals(AreaHomepageActivity.class.getName(), next.getComponent().getClassName());
		// The returned intent is shown through show, so After pauses this home too.
		Activity home = show(next).get();
		assertEquals("骨科", text(home, R.id.tv_keshi));
		assertEquals("东州市第一人民医院", text(home, R.id.txt_choose_hos));
	}

	@Test
	public void aSearchFindsHospitalsAndDoctors() throws InterruptedException {
		ActivityController<AreaHomepageActivity> home = areaHome();
		home.get().findViewById(R.id.seach_layout).performClick();
		Activity search = Driver.next(home.get());
		assertTrue(search instanceof SearchHosAndDocActivity);
		EditText box = search.findViewById(R.id.edit_search);
		ListView suggestions = search.findViewById(R.id.search_list), results = search.findViewById(R.id.result_list);
		box.setText("中心");
		// Tapping a suggestion runs the search and fills the result list.
		row(suggestions, "东州市中心医院").performClick();
		View hospital = row(results, "东州市中心医院");
		assertTrue(Driver.texts(hospital).contains("三级乙等"));
		hospital.performClick();
		assertEquals(SelectDepartmentActivity.class.getName(), Driver.nextIntent(search).getComponent().getClassName());
		assertEquals("102", SaveDataGlobal.getString("hosId", ""));
		// blank text asks for no suggestions
		box.setText("  ");
		// Twenty rounds of 50 ms, about a second, give any reply time to arrive and be handled on
		// the main looper.
		for (int i = 0; i < 20; i++) { // a reply, had one been asked for, would show the list
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(50);
		}
		assertEquals(View.GONE, suggestions.getVisibility());
		// text that matches nothing stops the progress bar too
		box.setText("无此名");
		// Text that matches nothing still shows the suggestion list, and the progress bar must be
		// hidden by then.
		Driver.waitUntil(() -> suggestions.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, search.findViewById(R.id.progressBar).getVisibility());

		Activity search2 = Driver.start(SearchHosAndDocActivity.class, new Intent().putExtra("str", ""));
		((EditText) search2.findViewById(R.id.edit_search)).setText("王建国");
		search2.findViewById(R.id.search_txt).performClick();
		View doctor = row(search2.findViewById(R.id.result_list), "王建国");
		assertTrue(Driver.texts(doctor).contains("心血管内科"));
		doctor.performClick();
		Intent notice = Driver.nextIntent(search2);
		assertEquals(YuyueNoticeActivity.class.getName(), notice.getComponent().getClassName());
		assertEquals("3001", notice.getStringExtra("docId"));
	}

	@Test
	public void aSortEntryAndAFilterChipRedoTheSearch() {
		Activity search = Driver.start(SearchHosAndDocActivity.class, new Intent().putExtra("str", ""));
		((EditText) search.findViewById(R.id.edit_search)).setText("东州");
		search.findViewById(R.id.search_txt).performClick();
		ListView results = search.findViewById(R.id.result_list);
		// The search for "东州" gives two hospitals.
		Driver.waitUntil(() -> results.getChildCount() == 2);
		assertTrue(Driver.texts(results.getChildAt(0)).contains("东州市第一人民医院"));
		// sorting by name puts 中 before 第
		search.findViewById(R.id.layout_order).performClick();
		// The latest popup opened by the app is the sort menu.
		PopupWindow sort = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		row(sort.getContentView().findViewById(R.id.myOrderList), "排序").findViewById(R.id.order_layout).performClick();
		Driver.waitUntil(() -> Driver.texts(results.getChildAt(0)).contains("东州市中心医院"));
		assertFalse(sort.isShowing());
		// the chip 三级乙等 keeps only that level
		search.findViewById(R.id.layout_search).performClick();
		PopupWindow filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		chip(row(filter.getContentView().findViewById(R.id.myList), "医院等级"), "三级乙等").performClick();
		filter.getContentView().findViewById(R.id.txt_sure).performClick();
		// After the filter is applied, only one result remains.
		Driver.waitUntil(() -> results.getCount() == 1);
		row(results, "东州市中心医院");
	}

	private static View chip(View row, String name) {
		// Takes the last view whose text matches, so an earlier view in the row with the same
		// words is passed over.
		ArrayList<View> found = new ArrayList<>();
		row.findViewsWithText(found, name, View.FIND_VIEWS_WITH_TEXT);
		return found.get(found.size() - 1);
	}

	/** The area home the splash opens. */
	private ActivityController<AreaHomepageActivity> areaHome() {
		// The splash must hand over to the area home; that intent is then launched through show.
		Intent intent = Driver.nextIntent(Driver.start(MainActivity.class, LAUNCH));
		assertEquals(AreaHomepageActivity.class.getName(), intent.getComponent().getClassName());
		return show(intent);
	}

	private ActivityController<AreaHomepageActivity> show(Intent intent) {
		// setup takes the activity through create, start and resume, so it is visible when
		// returned.
		ActivityController<AreaHomepageActivity> home = Robolectric.buildActivity(AreaHomepageActivity.class, intent).setup();
		homes.add(home);
		return home;
	}

	private static void sysConfig(String type, String showAreaFlag) throws JSONException {
		State st = Driver.server().state();
		synchronized (st) {
			// Only type and showAreaFlag are changed; the rest of the seeded config is kept.
			st.seed.getJSONObject("sysConfig").put("type", type).put("showAreaFlag", showAreaFlag);
		}
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Waits until the list shows a row holding the text, and returns it. */
	private static View row(AbsListView list, String text) {
		// The array carries the found row out of the lambda, which cannot assign a local variable.
		View[] found = new View[1];
		Driver.waitUntil(() -> {
			for (int i = 0; i < list.getChildCount(); i++) {
				if (Driver.texts(list.getChildAt(i)).contains(text)) {
					found[0] = list.getChildAt(i);
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	private static void tapItem(AbsListView list, String text) {
		View row = row(list, text);
		// The row's adapter position and item id are looked up so the click reaches the list's
		// item listener the way a real tap would.
		int position = list.getPositionForView(row);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
	}
}
