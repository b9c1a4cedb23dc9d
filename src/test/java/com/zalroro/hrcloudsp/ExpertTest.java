/*
 * Drives the expert screens end to end under Robolectric: picking a department and then a doctor,
 * searching doctors by name, adding and removing favourites, and paging the favourites list. The
 * @Before method stores hospital 101 in SaveDataGlobal for every test. Each test then moves
 * between screens by clicking views and taking the next activity or intent that the previous
 * screen started. Assertions check what the screens show and the values left in SaveDataGlobal,
 * which later screens such as the booking read. Favourites are read straight from the server's
 * State under its lock. Tests that need a login register a new user through freshUser(), so no
 * test sees another test's favourites.
 */
package com.zalroro.hrcloudsp;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalroro.hrcloudsp.activity.medicalwisdom.DoctorIntroduceActivity;
import com.zalroro.hrcloudsp.activity.medicalwisdom.DoctorSchemeAndMemo;
import com.zalroro.hrcloudsp.activity.medicalwisdom.SearchSepcialDocActivity;
import com.zalroro.hrcloudsp.activity.medicalwisdom.SelectSpecialDoctorActivity;
import com.zalroro.hrcloudsp.activity.medicalwisdom.SpecialDoctorInfoActivity;
import com.zalroro.hrcloudsp.activity.medicalwisdom.YuyueNoticeActivity;
import com.zalroro.hrcloudsp.activity.personalcenter.LoginActivity;
import com.zalroro.hrcloudsp.activity.personalcenter.MyCollectActivity;
import com.zalroro.hrcloudsp.baoji.R;
import com.zalroro.hrcloudsp.common.DataExchangeUtil;
import com.zalroro.hrcloudsp.common.JsonUtil;
import com.zalroro.hrcloudsp.data.RamDataGrobal;
import com.zalroro.hrcloudsp.data.SaveDataGlobal;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import hosws.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Experts and favourites. */
@RunWith(RobolectricTestRunner.class)
public class ExpertTest {

	/**
	 * Runs before every test, so each screen starts with hospital 101 as the current one and the
	 * server is reached through Driver first.
	 */
	@Before
	public void singleHospital() {
		Driver.server();
		SaveDataGlobal.putString("hosId", "101");
		SaveDataGlobal.putString("hosName", "东州市第一人民医院");
	}

	/**
	 * Walks the whole booking path: the department screen has the groups in list1 and their
	 * sub-departments in list2, and choosing a sub-department opens its doctors.
	 */
	@Test
	public void departmentThenDoctorListThenDoctorPageThenBooking() {
		DoctorIntroduceActivity depts = Driver.start(DoctorIntroduceActivity.class);
		ListView groups = depts.findViewById(R.id.list1);
		ListView subs = depts.findViewById(R.id.list2);
		// The department tree arrives from the server after start-up, so the lists are polled
		// rather than read at once.
		Driver.waitUntil(() -> Driver.texts(subs).contains("心血管内科"));
		assertTrue(Driver.texts(groups).contains("外科"));
		click(groups, 1);
		// Clicking group 1 (外科) refills list2 with that group's sub-departments, so the test waits
		// for 骨科 before clicking it.
		Driver.waitUntil(() -> Driver.texts(subs).contains("骨科"));
		click(subs, 1);
		// Choosing sub-department 1 (骨科) stores its id, 2005, before the doctor list opens.
		assertEquals("2005", SaveDataGlobal.getString("deptid", ""));

		SelectSpecialDoctorActivity doctors = (SelectSpecialDoctorActivity) Driver.next(depts);
		ListView list = doctors.findViewById(R.id.list2);
		Driver.waitUntil(() -> Driver.texts(list).contains("杨丽"));
		assertTrue(Driver.texts(doctors).contains("骨科"));
		assertTrue(Driver.texts(list).contains("副主任医师"));
		// The doctor_memo view inside the first row opens the doctor's page; the row itself is not
		// clicked.
		list.getChildAt(0).findViewById(R.id.doctor_memo).performClick();

		SpecialDoctorInfoActivity page = (SpecialDoctorInfoActivity) Driver.next(doctors);
		TextView grade = page.findViewById(R.id.doctor_grade);
		Driver.waitUntil(() -> grade.getText().toString().contains("副主任医师"));
		// The grade line ends with the doctor's sex, so it is checked with endsWith only after the
		// wait has seen the grade.
		assertTrue(grade.getText().toString().endsWith("女"));
		assertTrue(Driver.texts(page).contains("从事临床工作二十余年。"));
		assertTrue(Driver.texts(page).contains("东州市第一人民医院"));

		// left_btn on the doctor's page starts the booking notice. The intent carries the doctor's
		// id and the fromWhere value specialDoc.
		page.findViewById(R.id.left_btn).performClick();
		Intent booking = Driver.nextIntent(page);
		assertEquals(YuyueNoticeActivity.class.getName(), booking.getComponent().getClassName());
		assertEquals("specialDoc", booking.getStringExtra("fromWhere"));
		assertEquals("3006", booking.getStringExtra("docId"));
		// the booking reads the doctor and department from the stored values
		assertEquals("3006", SaveDataGlobal.getString("docId", ""));
		assertEquals("杨丽", SaveDataGlobal.getString("doctorname", ""));
		assertEquals("2005", SaveDataGlobal.getString("deptid", ""));
	}

	@Test
	public void theDepartmentScreenUsesTheTreeTheBookingPickerCached() throws Exception {
		// the booking's department picker keeps only "dataList" in the shared cache
		JSONObject reply = DataExchangeUtil.getDataOfPost("100505", "{\"hosId\":\"101\",\"sysCode\":\"1001002\"}", "");
		// Only the dataList array of the reply's data object is wrapped, giving the same shape the
		// booking picker keeps in the cache.
		JSONObject tree = new JSONObject().put("dataList", JsonUtil.getJsonObj(reply, "data").getJSONArray("dataList"));
		// The file name carries hospital 101, the hospital set in @Before, so the department
		// screen finds this cached tree.
		RamDataGrobal.initDepartListInfo(tree, "departs101.dat");
		// Clears any earlier dialog, so a dialog seen after this point can only come from the
		// department screen.
		ShadowDialog.reset();
		DoctorIntroduceActivity depts = Driver.start(DoctorIntroduceActivity.class);
		ListView subs = depts.findViewById(R.id.list2);
		// The count is read without waiting, so the three sub-departments must already be in the
		// list when start-up ends.
		assertEquals(3, subs.getAdapter().getCount());
		// A request would show a progress dialog, so the absence of any dialog shows that the
		// screen used the cache.
		assertNull("no request is sent", ShadowDialog.getLatestDialog());
	}

	@Test
	public void searchAnExpertByName() {
		DoctorIntroduceActivity depts = Driver.start(DoctorIntroduceActivity.class);
		Driver.waitUntil(() -> Driver.texts(depts).contains("心血管内科"));
		ShadowDialog.reset();
		depts.findViewById(R.id.btn_search).performClick();
		// With an empty name the search only shows a toast: no request is sent and no screen is
		// started.
		assertEquals("请输入医生名字!", ShadowToast.getTextOfLatestToast());
		assertNull("nothing is sent", ShadowDialog.getLatestDialog());
		assertNull(shadowOf(depts).getNextStartedActivity());

		((EditText) depts.findViewById(R.id.et_special_name)).setText("王建国");
		// With a name entered, the same button starts the search screen and hands it the name.
		depts.findViewById(R.id.btn_search).performClick();
		SearchSepcialDocActivity found = (SearchSepcialDocActivity) Driver.next(depts);
		ListView list = found.findViewById(R.id.list2);
		Driver.waitUntil(() -> Driver.texts(list).contains("王建国"));
		// The search screen shows the typed name in its own field.
		assertEquals("王建国", ((EditText) found.findViewById(R.id.et_special_name)).getText().toString());

		((EditText) found.findViewById(R.id.et_special_name)).setText("刘芳");
		found.findViewById(R.id.btn_search).performClick();
		// Both conditions are needed: the second search must replace the earlier results, not add
		// to them.
		Driver.waitUntil(() -> Driver.texts(list).contains("刘芳") && !Driver.texts(list).contains("王建国"));
		click(list, 0);
		Intent page = Driver.nextIntent(found);
		assertEquals(SpecialDoctorInfoActivity.class.getName(), page.getComponent().getClassName());
		// The page intent uses the extra key docid in lower case, while the stored value keeps the
		// key docId.
		assertEquals("3004", page.getStringExtra("docid"));
		assertEquals("3004", SaveDataGlobal.getString("docId", ""));
	}

	@Test
	public void addThenRemoveAFavouriteAfterLoggingIn() {
		State.User user = freshUser();
		Intent intent = new Intent().putExtra("docid", "3001").putExtra("docName", "王建国").putExtra("hosid", "101")
				.putExtra("deptid", "2001");
		// A controller is kept so the test can stop and restart the page around the login, as
		// happens when the login screen covers it.
		ActivityController<SpecialDoctorInfoActivity> controller = Robolectric.buildActivity(SpecialDoctorInfoActivity.class, intent).setup();
		SpecialDoctorInfoActivity page = controller.get();
		Button save = page.findViewById(R.id.save_doctor);
		Driver.waitUntil(() -> Driver.texts(page).contains("主任医师"));

		// not logged in: the login screen first, and after it the user is back on the doctor's page
		save.performClick();
		LoginActivity login = (LoginActivity) Driver.next(page);
		// Pauses and stops the doctor's page, as if the login screen were now on top of it.
		controller.pause().stop();
		((EditText) login.findViewById(R.id.et_username)).setText(user.phone);
		((EditText) login.findViewById(R.id.et_password)).setText("135790");
		login.findViewById(R.id.login).performClick();
		Driver.waitUntil(login::isFinishing);
		// A finished login starts no other screen, so the user returns to the doctor's page
		// underneath.
		assertNull(shadowOf(login).getNextStartedActivity());
		assertEquals(user.psnId, SaveDataGlobal.getString("psnId", ""));
		// Restarting and resuming the page makes it check the favourite again. Tag add means the
		// doctor is not a favourite yet, and the page shows the add button.
		controller.restart().resume();
		Driver.waitUntil(() -> "add".equals(save.getTag()));

		save.performClick();
		// Adding succeeds with the dialog 收藏成功 and turns the tag to cancel. The next click then
		// removes the favourite.
		Driver.waitForDialog("收藏成功");
		assertEquals(List.of("3001"), favourites(user));
		assertEquals("cancel", save.getTag());

		save.performClick();
		Driver.waitForDialog("取消收藏成功");
		assertEquals(List.of(), favourites(user));
		assertEquals("add", save.getTag());
	}

	@Test
	public void myFavouritesListDeleteAndBook() {
		State.User user = freshUser();
		SaveDataGlobal.putString("psnId", user.psnId);
		for (String docId : new String[] {"3001", "3004"}) {
			// Adds favourites straight through request 100601 with collectType 2, without using
			// any screen. The order here (3001, then 3004) is the order the list shows.
			DataExchangeUtil.getDataOfPost("100601", "{\"psnId\":\"" + user.psnId + "\",\"collectContent\":\"" + docId
					+ "\",\"collectType\":\"2\"}", "");
		}
		MyCollectActivity mine = Driver.start(MyCollectActivity.class);
		ListView list = mine.findViewById(R.id.lv_doctor);
		Driver.waitUntil(() -> Driver.texts(list).contains("王建国") && Driver.texts(list).contains("刘芳"));
		assertTrue(Driver.texts(list).contains("挂号"));

		// Row 0 is 王建国 (3001). After it is deleted, 刘芳 (3004) moves up to row 0.
		deleteRow(list, 0);
		Driver.waitUntil(() -> !Driver.texts(list).contains("王建国") && Driver.texts(list).contains("刘芳"));
		assertEquals(List.of("3004"), favourites(user));

		// Clicking a favourite row books that doctor: the doctor, the department (2003) and the
		// hospital are stored before the booking notice starts.
		click(list, 0);
		Intent booking = Driver.nextIntent(mine);
		assertEquals(YuyueNoticeActivity.class.getName(), booking.getComponent().getClassName());
		assertEquals("doctor", booking.getStringExtra("fromWhere"));
		assertEquals("3004", SaveDataGlobal.getString("docId", ""));
		assertEquals("2003", SaveDataGlobal.getString("deptid", ""));
		assertEquals("101", SaveDataGlobal.getString("hosId", ""));

		// deleting the last one leaves an empty list and the notice
		deleteRow(list, 0);
		Driver.waitUntil(() -> Driver.texts(mine).contains("您还没有收藏过医生"));
		assertEquals(List.of(), favourites(user));
		assertFalse(Driver.texts(list).contains("刘芳"));
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void aFavouriteChangedOnTheSchedulePageKeepsItsButtonAfterComingBack() {
		State.User user = freshUser();
		SaveDataGlobal.putString("psnId", user.psnId);
		// The schedule page is started with an empty intent, so it takes the doctor from the
		// stored docId.
		SaveDataGlobal.putString("docId", "3001");
		ActivityController<DoctorSchemeAndMemo> controller = Robolectric.buildActivity(DoctorSchemeAndMemo.class, new Intent()).setup();
		Button save = controller.get().findViewById(R.id.save_doctor);
		Driver.waitUntil(() -> "add".equals(save.getTag()));
		save.performClick();
		Driver.waitUntil(() -> "cancel".equals(save.getTag()));
		assertEquals(List.of("3001"), favourites(user));

		// Pausing and resuming makes the page check the favourite again. The button must still
		// carry cancel, or the next click would add the doctor a second time.
		controller.pause().resume();
		save.performClick();
		Driver.waitUntil(() -> "add".equals(save.getTag()));
		assertEquals(List.of(), favourites(user));
	}

	@Test
	public void myFavouritesLoadTheirNextPageAtTheBottomOfTheList() throws Exception {
		State.User user = freshUser();
		SaveDataGlobal.putString("psnId", user.psnId);
		// Favours every doctor in the server's seed, so the list has more rows than its first page
		// shows.
		JSONArray doctors = Driver.server().state().seed.getJSONArray("doctors");
		for (int i = 0; i < doctors.length(); i++) {
			DataExchangeUtil.getDataOfPost("100601", "{\"psnId\":\"" + user.psnId + "\",\"collectContent\":\""
					+ doctors.getJSONObject(i).getString("docId") + "\",\"collectType\":\"2\"}", "");
		}
		MyCollectActivity mine = Driver.start(MyCollectActivity.class);
		ListView list = mine.findViewById(R.id.lv_doctor);
		// The first page holds 10 favourites.
		Driver.waitUntil(() -> list.getAdapter().getCount() == 10);
		AbsListView.OnScrollListener scroll = shadowOf(list).getOnScrollListener();
		// First visible row 5 plus 5 visible rows reaches the total of 10, so the bottom is in
		// view. Going idle there asks for the next page.
		scroll.onScroll(list, 5, 5, 10);
		scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		Driver.waitUntil(() -> list.getAdapter().getCount() == doctors.length());
	}

	/** A user of the server's own, with a phone no other test uses and password 135790. */
	private static State.User freshUser() {
		// Holds the state's lock while choosing and adding the user, so reading the size, checking
		// the phone and adding the user act as one step.
		State state = Driver.server().state();
		synchronized (state) {
			State.User u = new State.User();
			// The phone number grows with the user count; with 3 users the first try is
			// 13907000103.
			u.phone = "13907000" + (100 + state.users.size());
			while (state.userByPhone(u.phone) != null) u.phone = String.valueOf(Long.parseLong(u.phone) + 1);
			// psnId is built from the phone, so it is as unique as the phone. It is also the key
			// under which the user is stored below.
			u.psnId = "x" + u.phone;
			u.plainPassword = "135790";
			state.users.put(u.psnId, u);
			return u;
		}
	}

	/**
	 * Copies the favourite doctor ids under the state's lock, in list order, so assertions compare
	 * a snapshot and not the live list.
	 */
	private static List<String> favourites(State.User user) {
		State state = Driver.server().state();
		synchronized (state) {
			List<String> ids = new ArrayList<>();
			for (State.Favourite f : user.favourites) ids.add(f.docId);
			return ids;
		}
	}

	/** Taps a row the list shows. */
	private static void click(ListView list, int pos) {
		// Waits until the row exists as a child view. Child index equals list position only while
		// the list has not scrolled, which holds in these tests.
		Driver.waitUntil(() -> list.getChildCount() > pos);
		list.performItemClick(list.getChildAt(pos), pos, list.getItemIdAtPosition(pos));
	}

	/** Long-presses a row and confirms "确定删除这条收藏吗?". */
	private static void deleteRow(ListView list, int pos) {
		Driver.waitUntil(() -> list.getChildCount() > pos);
		// Calls the long-click listener directly, passing pos as both position and id, then
		// confirms the deletion in the dialog that follows.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(pos), pos, pos);
		Driver.waitForDialog("确定删除这条收藏吗?");
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}
}
