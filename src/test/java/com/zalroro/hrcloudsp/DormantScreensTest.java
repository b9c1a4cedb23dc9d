/*
 * Starts under Robolectric the screens that this test reaches only through explicit intents.
 * Before each start, the test puts in SaveDataGlobal the values that screen reads, and where
 * needed it creates data on the in-JVM server through call. Driver starts each screen, runs the
 * main looper until the server's replies show, and catches the intents a screen fires; the test
 * then either starts those intents itself or checks their component and extras. Assertions read a
 * screen as one string in which each visible TextView's text is followed by a newline, so an empty
 * TextView shows as a blank line. Server State is read only inside a lock on the State object.
 */
package com.zalroro.hrcloudsp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import com.zalroro.hrcloudsp.activity.bean.DoctorBean;
import com.zalroro.hrcloudsp.activity.medicalwisdom.AddVisitPatientActivity;
import com.zalroro.hrcloudsp.activity.medicalwisdom.AreamReportActivity;
import com.zalroro.hrcloudsp.activity.medicalwisdom.DoctorDepartmentActivity;
import com.zalroro.hrcloudsp.activity.medicalwisdom.DoctorIntroInfoActivity;
import com.zalroro.hrcloudsp.activity.medicalwisdom.DoctorIntroduceActivity;
import com.zalroro.hrcloudsp.activity.medicalwisdom.DoctorSchedulingActivity;
import com.zalroro.hrcloudsp.activity.medicalwisdom.HomepageActivityGrid;
import com.zalroro.hrcloudsp.activity.medicalwisdom.InspectAndCheckActivity;
import com.zalroro.hrcloudsp.activity.medicalwisdom.QueueNumberActivity;
import com.zalroro.hrcloudsp.activity.medicalwisdom.ReportActivity;
import com.zalroro.hrcloudsp.activity.medicalwisdom.ReportofChoosehospitalActivity;
import com.zalroro.hrcloudsp.activity.medicalwisdom.SpecialDoctorInfoActivity;
import com.zalroro.hrcloudsp.activity.medicalwisdom.SpecialSchemeByDepartActivity;
import com.zalroro.hrcloudsp.activity.medicalwisdom.VisitPatientActivity;
import com.zalroro.hrcloudsp.activity.personalcenter.RelativePersonActivity;
import com.zalroro.hrcloudsp.adapter.DoctorIntroduceAdapter;
import com.zalroro.hrcloudsp.application.RCApplication;
import com.zalroro.hrcloudsp.baoji.R;
import com.zalroro.hrcloudsp.common.DataExchangeUtil;
import com.zalroro.hrcloudsp.data.SaveDataGlobal;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadow.api.Shadow;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;

import hosws.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The screens nothing in the app opens, each started with the intent and stored values its code reads. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {DormantScreensTest.LayoutTabActivity.class, DormantScreensTest.IntentTabHost.class})
public class DormantScreensTest {

	// Weekday headings with Monday at index 0. The expression (DAY_OF_WEEK + 5) % 7 maps
	// Calendar's Monday=2 to 0 and Sunday=1 to 6; for example Saturday=7 gives 12 % 7 = 5, the
	// sixth name.
	private static final String[] WEEK = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};

	/** Robolectric's TabActivity hands out a TabHost of its own instead of the layout's; with this the real getTabHost runs. */
	@Implements(TabActivity.class)
	public static class LayoutTabActivity extends ShadowActivityGroup {
	}

	/**
	 * Robolectric's TabHost keeps each tab's content intent without starting it (the tests start those
	 * intents themselves); with no tab started there is no current view, which Android answers as null.
	 */
	@Implements(TabHost.class)
	public static class IntentTabHost extends ShadowTabHost {
		@Implementation
		protected View getCurrentView() {
			return null;
		}
	}

	@Test
	public void queueBoardListsTodaysClinicsOnceAndMyNumbers() throws Exception {
		// A fresh account per test, so numbers and relatives made by other tests stay on other
		// accounts.
		signIn();
		String today = day(0);
		// The reply's numNo is this account's number for today's S3003 clinic; the my-numbers list
		// must show it later.
		int normal = call("100710", "psnId", SaveDataGlobal.getString("psnId", ""), "schId", "S3003-" + today + "-1")
				.getJSONObject("data").getInt("numNo");
		QueueNumberActivity queue = Driver.start(QueueNumberActivity.class);
		// 张平 is on screen as soon as setup finishes, and must be gone from the list once the board
		// has loaded.
		assertTrue(Driver.texts(queue).contains("张平"));
		// with no expert clinic waiting, the ordinary ones still show
		queue.findViewById(R.id.allNumber).performClick();
		Driver.waitUntil(() -> Driver.texts(queue.findViewById(R.id.lv_all_list)).contains("张伟"));
		// A second call, for today's S3001 clinic, gives the account an expert clinic too;
		// clicking the board again reloads it so it shows that clinic.
		call("100710", "psnId", SaveDataGlobal.getString("psnId", ""), "schId", "S3001-" + today + "-1");
		queue.findViewById(R.id.allNumber).performClick();
		Driver.waitUntil(() -> Driver.texts(queue).contains("王建国"));
		// Each TextView adds its text and a newline, so the empty time field after 张伟 makes the
		// "\n\n" checked below.
		String board = Driver.texts(queue.findViewById(R.id.lv_all_list));
		assertFalse(board.contains("张平"));
		// ordinary clinics come without a time, expert ones with it, each once
		assertTrue(board.contains("呼吸内科\n张伟\n\n") && board.contains("心血管内科\n王建国\n上午"));
		assertFalse(board.contains("王建国\n\n"));

		queue.findViewById(R.id.myNumber).performClick();
		// The my-numbers list must show both departments, and the number from the first call sits
		// between newlines with 上午 after it.
		Driver.waitUntil(() -> Driver.texts(queue.findViewById(R.id.lv_my_list)).contains("呼吸内科"));
		String mine = Driver.texts(queue.findViewById(R.id.lv_my_list));
		assertTrue(mine.contains("心血管内科") && mine.contains("\n" + normal + "\n上午"));
	}

	@Test
	public void expertRosterShowsTheStoredDoctorsWeekByWeekday() throws Exception {
		Driver.server();
		SaveDataGlobal.putString("hosId", "101");
		SaveDataGlobal.putString("docId", "3001");
		DoctorSchedulingActivity roster = Driver.start(DoctorSchedulingActivity.class);
		// Thanks to LayoutTabActivity, getTabHost is the layout's TabHost, and its shadow holds
		// the specs by tag.
		ShadowTabHost tabs = Shadow.extract(roster.getTabHost());
		// The specs are added after the server replies, so the test waits for the tab6 spec before
		// reading any tab by tag.
		Driver.waitUntil(() -> tabs.getSpecByTag("tab6") != null);
		Activity day = null;
		// Checks tomorrow (k=1) and the day after (k=2); after the loop, day holds the day-after
		// screen, which the clicks below use.
		for (int k = 1; k <= 2; k++) {
			Calendar c = Calendar.getInstance();
			c.add(Calendar.DAY_OF_MONTH, k);
			// Example: if tomorrow is Saturday, DAY_OF_WEEK is 7, (7 + 5) % 7 = 5, so the spec is
			// tab5 and its indicator must read WEEK[5].
			int tab = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;
			ShadowTabHost.ShadowTabSpec spec = Shadow.extract(tabs.getSpecByTag("tab" + tab));
			assertEquals(WEEK[tab], Driver.texts(spec.getIndicatorAsView()).trim());
			// IntentTabHost never starts a tab's content, so the test starts the spec's intent as
			// its own activity.
			day = Driver.startIntent(spec.getContentAsIntent());
			int expected = 0;
			State st = Driver.server().state();
			// Counts, under the State lock, the schedules of doctor 3001 dated that day; the day
			// screen must show one group for each of them.
			synchronized (st) {
				for (State.Schedule s : st.schedules.values()) expected += s.docId.equals("3001") && s.date.equals(day(k)) ? 1 : 0;
			}
			assertEquals(expected, ((ExpandableListView) day.findViewById(R.id.docshcexpandableList)).getExpandableListAdapter().getGroupCount());
		}
		ExpandableListView groups = day.findViewById(R.id.docshcexpandableList);
		assertTrue(Driver.texts(groups).contains("心血管内科"));
		// Clicking group 0 makes its children show once the server replies; the name and the
		// bracketed time are separate TextViews.
		groups.performItemClick(groups.getChildAt(0), 0, groups.getItemIdAtPosition(0));
		Driver.waitUntil(() -> Driver.texts(groups).contains("王建国"));
		assertTrue(Driver.texts(groups), Driver.texts(groups).contains("王建国\n(上午)")); // his morning clinic that day
		((View) viewWithText(groups, "王建国").getParent()).performClick();
		// The click goes to the parent of the name's TextView, the row that holds it; the screen
		// this starts must be SpecialDoctorInfoActivity, which then loads the doctor's intro text.
		Activity doctor = Driver.next(day);
		assertTrue(doctor instanceof SpecialDoctorInfoActivity);
		Driver.waitUntil(() -> Driver.texts(doctor).contains("从事临床工作二十余年"));
	}

	@Test
	public void aDeletedVisitPatientLeavesTheScreen() throws Exception {
		signIn();
		// Both relatives are made directly on the server for the stored idcard, in this order, so
		// 李小明 is row 0.
		for (String name : new String[] {"李小明", "李小红"}) {
			call("200116", "userCode", SaveDataGlobal.getString("idcard", ""), "patientName", name, "patientCard", "110101201001011234");
		}
		VisitPatientActivity list = Driver.start(VisitPatientActivity.class);
		ListView rows = list.findViewById(R.id.ls_visit_patient);
		Driver.waitUntil(() -> Driver.texts(rows).contains("李小明") && rows.getAdapter().getCount() == 2);
		// Calls the long-click listener directly for row 0, then confirms; the name left in the
		// one remaining row shows that row 0 was the one deleted.
		rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getChildAt(0), 0, 0);
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		Driver.waitUntil(() -> rows.getAdapter().getCount() == 1);
		assertEquals("李小红", ((TextView) rows.getChildAt(0).findViewById(R.id.visit_patient_name)).getText().toString());
	}

	@Test
	public void expertRosterByDepartmentFollowsTheChosenDepartment() throws Exception {
		Driver.server();
		SaveDataGlobal.putString("hosId", "101");
		SaveDataGlobal.putString("docId", "3001");
		DoctorSchedulingActivity roster = Driver.start(DoctorSchedulingActivity.class);
		// btn_more fires the by-department roster; Driver.next waits for that intent and starts
		// it.
		roster.findViewById(R.id.btn_more).performClick();
		Activity byDept = Driver.next(roster);
		assertTrue(byDept instanceof SpecialSchemeByDepartActivity);
		Spinner depts = byDept.findViewById(R.id.sp_department);
		Driver.waitUntil(() -> Driver.texts(byDept).contains("王建国"));
		// The spinner opens on 心血管内科, and 王建国 is listed under it.
		assertEquals("心血管内科", depts.getItemAtPosition(0));
		Calendar c = Calendar.getInstance();
		for (int k = 1; k <= 2; k++) { // a group for each day of the week ahead that has a clinic
			// c advances one day per pass, giving tomorrow and then the day after; each weekday
			// name is its own TextView, hence the trailing newline.
			c.add(Calendar.DAY_OF_MONTH, 1);
			assertTrue(Driver.texts(byDept).contains(WEEK[(c.get(Calendar.DAY_OF_WEEK) + 5) % 7] + "\n"));
		}
		assertTrue(Driver.texts(byDept).contains("王建国\n(上午)"));
		int other = 0;
		while (!"呼吸内科".equals(depts.getItemAtPosition(other))) other++;
		// Choosing 呼吸内科 reloads the list, so 张伟 appears and 王建国 is gone.
		depts.setSelection(other);
		Driver.waitUntil(() -> Driver.texts(byDept).contains("张伟"));
		assertFalse(Driver.texts(byDept).contains("王建国"));
		((View) viewWithText(byDept.getWindow().getDecorView(), "张伟").getParent()).performClick();
		// Tapping 张伟's row fires an intent with docid 3003; the intent is read here but not
		// started.
		assertEquals("3003", Driver.nextIntent(byDept).getStringExtra("docid"));
		byDept.findViewById(R.id.iv_backtitle).performClick();
		// The back arrow finishes both this screen and the roster that started it.
		assertTrue(byDept.isFinishing() && roster.isFinishing());
	}

	@Test
	public void visitPatientsAreAddedListedAndDeleted() throws Exception {
		signIn();
		// Built with a controller instead of Driver.start so the screen can be paused and resumed
		// below.
		ActivityController<VisitPatientActivity> controller = Robolectric.buildActivity(VisitPatientActivity.class, new Intent()).setup();
		VisitPatientActivity list = controller.get();
		ListView rows = list.findViewById(R.id.ls_visit_patient);
		// The new account has no relatives, so the list must load empty with no dialog showing.
		Driver.waitUntil(() -> rows.getAdapter().getCount() == 0 && Driver.dialogText().isEmpty());
		list.findViewById(R.id.add_card_lay).performClick();
		AddVisitPatientActivity add = (AddVisitPatientActivity) Driver.next(list);
		fill(add, "110101201001011234", "李小明", "13900001111", "200000009", "父子");
		add.findViewById(R.id.btn_update).performClick();
		Driver.waitForDialog("添加成功");
		// The server must hold the typed card number on the account's first relative, read under
		// the State lock.
		State st = Driver.server().state();
		synchronized (st) {
			assertEquals("200000009", st.user(SaveDataGlobal.getString("psnId", "")).relatives.get(0).cardNumber);
		}
		// Confirming the success dialog closes the add screen.
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		assertTrue(add.isFinishing());

		// Pausing and resuming makes the list load again, and that reload is how the new relative
		// reaches it.
		controller.pause().resume();
		Driver.waitUntil(() -> Driver.texts(rows).contains("李小明"));
		// The ID 110101201001011234 shows as 110101********1234 (the first six and last four
		// digits kept, eight stars between), and the phone 13900001111 shows as 139****1111 (the
		// first three and last four kept).
		assertTrue(Driver.texts(rows).contains("与患者关系：父子\n就诊卡号：200000009\n身份证号：110101********1234\n手机号码：139****1111"));
		rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getChildAt(0), 0, 0);
		// Deleting first asks for confirmation, then reports success; after that the list must be
		// empty, and so must the relatives on the server.
		Driver.waitForDialog("确定删除这条记录吗?");
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		Driver.waitForDialog("删除成功");
		Driver.waitUntil(() -> rows.getAdapter().getCount() == 0);
		synchronized (st) {
			assertTrue(st.user(SaveDataGlobal.getString("psnId", "")).relatives.isEmpty());
		}
	}

	@Test
	public void addingAVisitPatientNeedsALoginEveryFieldAndAKnownAccount() throws Exception {
		Driver.server();
		// With no sign-in done yet, the screen shows a not-logged-in dialog as soon as it starts.
		Driver.start(AddVisitPatientActivity.class);
		assertTrue(Driver.dialogText().contains("您还没有登录"));

		signIn();
		AddVisitPatientActivity add = Driver.start(AddVisitPatientActivity.class);
		// values and refusals line up by index: blanking field i must give refusal i.
		String[] values = {"110101201001011234", "李小明", "13900001111", "200000009", "父子"};
		String[] refusals = {"您输入身份证号", "您输入姓名", "您输入手机号", "您输入就诊卡号", "您输入您和就诊人之间的关系"};
		for (int i = 0; i < values.length; i++) {
			// A fresh clone on each pass leaves only field i empty, while values itself stays
			// whole for the last submit.
			String[] typed = values.clone();
			typed[i] = "";
			fill(add, typed);
			add.findViewById(R.id.btn_update).performClick();
			assertTrue(Driver.dialogText().contains(refusals[i]));
		}
		// signIn makes IDs starting 1101011990 and the seeded user's differs, so this stored ID
		// matches no account. The full form is then refused with a request to complete personal
		// details, and the screen stays open.
		SaveDataGlobal.putString("idcard", "110101199912319999");
		fill(add, values);
		add.findViewById(R.id.btn_update).performClick();
		Driver.waitForDialog("请先完善个人信息");
		assertFalse(add.isFinishing());
	}

	@Test
	public void reportSearchShowsTheNameAndOpensTheCardsReports() {
		Driver.server();
		Driver.loginAsSeededUser();
		ReportActivity report = Driver.start(ReportActivity.class);
		EditText name = report.findViewById(R.id.et_name);
		// The name field is filled from the server for the seeded user.
		Driver.waitUntil(() -> name.getText().toString().equals("张三"));
		report.findViewById(R.id.btn_search).performClick();
		// An empty card number is refused with a dialog, and no screen is started.
		assertTrue(Driver.dialogText().contains("卡号不能为空"));
		((EditText) report.findViewById(R.id.cards)).setText("100000001");
		report.findViewById(R.id.btn_search).performClick();
		Intent next = Driver.nextIntent(report);
		assertEquals(InspectAndCheckActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("100000001", next.getStringExtra("cardnum"));
		// The idcard passed on is the seeded user's, although loginAsSeededUser stores none.
		assertEquals("110101199001011237", next.getStringExtra("idcard"));
	}

	@Test
	public void choosingAHospitalForReportsFillsTheReportForm() {
		Driver.server();
		ReportofChoosehospitalActivity choose = Driver.start(ReportofChoosehospitalActivity.class);
		ListView hospitals = choose.findViewById(R.id.listView_hos);
		Driver.waitUntil(() -> Driver.texts(hospitals).contains("东州市中心医院"));
		assertEquals("3", ((TextView) choose.findViewById(R.id.rowCount)).getText().toString());
		View row = (View) viewWithText(hospitals, "东州市中心医院").getParent();
		// The click goes to the row's hos_item_lay rather than the row itself. It must open
		// AreamReportActivity, finish the chooser, show the hospital's name there and store its
		// hosId, 102.
		row.findViewById(R.id.hos_item_lay).performClick();
		Activity report = Driver.next(choose);
		assertTrue(report instanceof AreamReportActivity);
		assertTrue(choose.isFinishing());
		assertEquals("东州市中心医院", ((TextView) report.findViewById(R.id.selhospital)).getText().toString());
		assertEquals("102", SaveDataGlobal.getString("hosId", ""));
	}

	@Test
	public void doctorDepartmentMenuOpensIntroductionsAndHasNoScheduling() {
		// Driver.start calls Driver.server() itself, so this test needs no server call of its own.
		DoctorDepartmentActivity menu = Driver.start(DoctorDepartmentActivity.class);
		assertTrue(Driver.texts(menu).contains("科室医生"));
		menu.findViewById(R.id.doctorScheduling).performClick();
		assertTrue(Driver.dialogText().contains("暂未开通"));
		// No intent was fired by the scheduling entry. getNextStartedActivity removes each intent
		// it returns, so every later nextIntent sees the next one fired.
		assertNull(shadowOf(menu).getNextStartedActivity());
		menu.findViewById(R.id.doctorintroduce).performClick();
		assertEquals(DoctorIntroduceActivity.class.getName(), Driver.nextIntent(menu).getComponent().getClassName());
		menu.findViewById(R.id.iv_backtitle).performClick();
		assertEquals(HomepageActivityGrid.class.getName(), Driver.nextIntent(menu).getComponent().getClassName());
		// Going back also sets RCApplication.loadHomePage.
		assertTrue(menu.isFinishing() && RCApplication.loadHomePage);
	}

	@Test
	public void doctorIntroInfoShowsTheDoctorItIsHanded() {
		DoctorBean doctor = new DoctorBean();
		doctor.setDocname("王建国");
		// The photo is a drawable resource id written as a string.
		doctor.setDocPhoto(String.valueOf(R.drawable.iv_doctor_img));
		doctor.setHosLevel("三级甲等");
		doctor.setDocTitle("主任医师");
		Bundle bundle = new Bundle();
		// The bean goes in a Bundle under docinfo, and that Bundle under the extra named bundle,
		// the nesting the screen reads.
		bundle.putSerializable("docinfo", doctor);
		DoctorIntroInfoActivity info = Driver.start(DoctorIntroInfoActivity.class, new Intent().putExtra("bundle", bundle));
		assertTrue(Driver.texts(info).contains("医生信息\n") && Driver.texts(info).contains("王建国\n三级甲等\n主任医师"));
		info.findViewById(R.id.iv_backtitle).performClick();
		assertEquals(DoctorIntroduceActivity.class.getName(), Driver.nextIntent(info).getComponent().getClassName());
		assertTrue(info.isFinishing());
		// the doctor list's row shows the same doctor
		View row = new DoctorIntroduceAdapter(info, Collections.singletonList(doctor)).getView(0, null, new ListView(info));
		// The adapter row has an empty TextView between name and level, hence the blank line that
		// the info screen lacks.
		assertTrue(Driver.texts(row).contains("王建国\n\n三级甲等\n主任医师"));
	}

	@Test
	public void relativePersonScreenShowsAnEmptyList() {
		RelativePersonActivity relatives = Driver.start(RelativePersonActivity.class);
		assertTrue(Driver.texts(relatives).contains("相关就诊人"));
		assertEquals(0, ((ListView) relatives.findViewById(R.id.list_relative_person)).getCount());
	}

	/** A new account with a name and ID number, a token, and both stored as the app keeps them after logging in. */
	private static void signIn() throws Exception {
		// n is the last eight digits of the microsecond clock, zero-padded. For example,
		// 123456789012 µs gives 56789012, so the phone is 13956789012 (eleven digits) and the ID
		// 110101199056789012 (eighteen).
		String n = String.format(Locale.US, "%08d", System.nanoTime() / 1000 % 100000000L);
		String phone = "139" + n;
		Driver.server();
		call("100202", "phone", phone);
		String code;
		// The SMS code is read from server State under its lock, as every State read here is.
		synchronized (Driver.server().state()) {
			code = Driver.server().state().smsCode(phone, "1");
		}
		String psnId = call("100201", "phone", phone, "verifyCode", code, "password", "x").getJSONObject("data").getString("psnId");
		call("100204", "psnId", psnId, "name", "李四", "idCard", "1101011990" + n);
		// Stores the psnId from the reply, the ID given to the account and the token from a
		// separate call, under the keys the screens read.
		SaveDataGlobal.putString("psnId", psnId);
		SaveDataGlobal.putString("idcard", "1101011990" + n);
		SaveDataGlobal.putString("token", call("100102", "authCode", "1001002").getJSONObject("data").getString("token"));
	}

	private static JSONObject call(String funcode, String... kv) throws Exception {
		JSONObject args = new JSONObject();
		// kv alternates key and value; an odd count throws on kv[i + 1].
		for (int i = 0; i < kv.length; i += 2) args.put(kv[i], kv[i + 1]);
		// Posts through the app's own DataExchangeUtil with an empty third argument and returns
		// the reply JSON.
		return DataExchangeUtil.getDataOfPost(funcode, args.toString(), "");
	}

	private static String day(int offset) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, offset);
		// The local date moved by whole days, in yyyyMMdd, the form used in schedule ids and State
		// schedule dates here.
		return new SimpleDateFormat("yyyyMMdd", Locale.US).format(c.getTime());
	}

	private static void fill(Activity add, String... values) {
		int[] ids = {R.id.tv_patient_card, R.id.tv_username, R.id.tv_phonenumber, R.id.tv_visit_card, R.id.tv_visit_relation};
		// Fields are filled in the order ID number, name, phone, card number, relation; fewer than
		// five values throws.
		for (int i = 0; i < ids.length; i++) ((EditText) add.findViewById(ids[i])).setText(values[i]);
	}

	private static void clickDialog(int which) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
		// Idles the main looper so that work posted by the click runs before the caller checks.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	private static TextView viewWithText(View view, String text) {
		// Depth-first search for an exact text match, returning the first hit in child order or
		// null; unlike Driver.find, it also searches views that are not visible.
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
			return (TextView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			TextView found = viewWithText(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
