/*
 * Tests the queue-number screens and clinic check-in. Each test uses a fresh patient and books an
 * order through the server's own booking request, so the schedule, order and check-in flag the app
 * reads are real server State. The tests set a schedule's current number, the host's GPS fix and
 * the saved hosId, then compare the rendered text, joined by Driver.texts with newlines, with a
 * string built from the same order. serverLog captures what the server prints, to check the
 * coordinates the app sent. newPatient must run before bookToday, which reads the psnId and token
 * that newPatient saves.
 */
package com.zalroro.hrcloudsp;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import com.zalroro.hrcloudsp.activity.medicalwisdom.ClinicReportActivity;
import com.zalroro.hrcloudsp.activity.medicalwisdom.HomepageActivityGrid;
import com.zalroro.hrcloudsp.activity.medicalwisdom.MyCallNumberActivity;
import com.zalroro.hrcloudsp.activity.medicalwisdom.MyRegistrationActivity;
import com.zalroro.hrcloudsp.application.RCApplication;
import com.zalroro.hrcloudsp.baoji.R;
import com.zalroro.hrcloudsp.common.DataExchangeUtil;
import com.zalroro.hrcloudsp.common.JsonUtil;
import com.zalroro.hrcloudsp.data.SaveDataGlobal;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import hosws.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My queue number and clinic check-in. */
@RunWith(RobolectricTestRunner.class)
public class QueueCheckInTest {

	/**
	 * The sequence keeps psnIds apart even when two calls get the same nanoTime remainder.
	 */
	private static final AtomicInteger SEQ = new AtomicInteger();

	@Test
	public void myQueueNumberShowsTodaysRegistration() {
		newPatient();
		MyCallNumberActivity none = Driver.start(MyCallNumberActivity.class);
		// With no order the list is hidden and the 当前无叫号 notice shows.
		Driver.waitUntil(() -> none.findViewById(R.id.lv_all_list).getVisibility() == View.GONE);
		assertTrue(Driver.texts(none).contains("当前无叫号"));

		State.Order order = bookToday();
		synchronized (Driver.server().state()) {
			// The current number is set one below ours: for number 5 the row reads 当前叫号： 4 and
			// 我的号码： 5.
			Driver.server().state().schedules.get(order.schId).curNo = order.number - 1;
		}
		// The order's yyyyMMdd date is split at 4 and 6 into yyyy-MM-dd.
		String date = order.date.substring(0, 4) + "-" + order.date.substring(4, 6) + "-" + order.date.substring(6);
		// The test expects ampm "1" to show as 上午 and any other value as 下午.
		String row = order.hosName + "\n" + order.deptName + "\n当前叫号：\n" + (order.number - 1) + "\n我的号码：\n" + order.number + "\n" + date + "   "
				+ (order.ampm.equals("1") ? "上午" : "下午");
		MyCallNumberActivity mine = Driver.start(MyCallNumberActivity.class);
		Driver.waitUntil(() -> Driver.texts(mine).contains(row));
		assertFalse(Driver.texts(mine).contains("当前无叫号"));

		// the 我的叫号 tab of my registrations
		MyRegistrationActivity tabs = Driver.start(MyRegistrationActivity.class);
		// The myNumber tab shows the same row as the stand-alone screen.
		tabs.findViewById(R.id.myNumber).performClick();
		Driver.waitUntil(() -> Driver.texts(tabs).contains(row));
	}

	@Test
	public void checkInSendsTheHostsFixAndTellsThePeopleAhead() {
		newPatient();
		State.Order order = bookToday();
		int ahead;
		synchronized (Driver.server().state()) {
			State.Schedule s = Driver.server().state().schedules.get(order.schId);
			// People ahead are the taken numbers strictly between the current number and ours.
			// With curNo 2, taken {1..5} and our number 5, that leaves 3 and 4, so 2.
			ahead = (int) s.taken.stream().filter(t -> t > s.curNo && t < order.number).count();
		}
		hostFix(34.362, 107.238);
		ClinicReportActivity[] screen = new ClinicReportActivity[1];
		// The whole flow runs inside serverLog, so the server's printout of the check-in request
		// is captured.
		String log = serverLog(() -> {
			// 门诊报到 on the single-hospital home
			SaveDataGlobal.putString("type", "1");
			RCApplication.loadHomePage = true;
			HomepageActivityGrid home = Driver.start(HomepageActivityGrid.class);
			Driver.waitUntil(() -> Driver.texts(home).contains("门诊报到"));
			home.findViewById(R.id.lay_5).performClick();
			screen[0] = (ClinicReportActivity) Driver.next(home);
			Driver.waitForDialog("数据加载成功！");
		});
		// The coordinates must reach the server as JSON string fields, exactly as set by hostFix.
		assertTrue(log, log.contains("\"gisLng\":\"107.238\"") && log.contains("\"gisLat\":\"34.362\""));
		Driver.waitUntil(() -> Driver.texts(screen[0]).contains(order.deptName + "\n" + order.docName + "\n前面等候人数：\n" + ahead + "\n报到"));

		screen[0].findViewById(R.id.btn_report).performClick();
		Driver.waitForDialog("报到成功！");
		Driver.waitUntil(() -> Driver.texts(screen[0]).contains("已报到\n报到成功，你前面还有 " + ahead + " 人"));
		synchronized (Driver.server().state()) {
			assertTrue(order.checkedIn);
		}
	}

	@Test
	public void checkInNeedsAFixAndATodaysVisit() {
		newPatient();
		State.Order order = bookToday();
		// 0, 0 grants the permission and enables GPS but leaves no last known location, so the
		// screen reports a failed fix.
		hostFix(0, 0);
		ActivityController<ClinicReportActivity> controller = Robolectric.buildActivity(ClinicReportActivity.class, new Intent()).setup();
		Driver.waitForDialog("定位失败！");
		// Without a fix the screen shows no check-in button.
		assertEquals(null, controller.get().findViewById(R.id.btn_report));

		// back on the screen with a fix; the visit is cancelled before 报到
		hostFix(34.362, 107.238);
		// Pausing and resuming the same instance makes it try the location again.
		controller.pause().resume();
		Driver.waitForDialog("数据加载成功！");
		Driver.waitUntil(() -> controller.get().findViewById(R.id.btn_report) != null);
		// The cancel request goes straight to the server, outside the screen, so the screen still
		// offers 报到 while the order is gone.
		JSONObject cancel = DataExchangeUtil.getDataOfPost("100712",
				"{\"orderId\":\"" + order.orderId + "\",\"psnId\":\"" + order.psnId + "\"}", "");
		assertEquals("0", JsonUtil.getStr(cancel, "code"));
		controller.get().findViewById(R.id.btn_report).performClick();
		Driver.waitForDialog("未找到今日的就诊记录");
		synchronized (Driver.server().state()) {
			assertFalse(order.checkedIn);
		}
	}

	/** A new user of the server, logged in as LoginActivity leaves it, with a token the server issued. */
	private static void newPatient() {
		State st = Driver.server().state();
		State.User u = new State.User();
		// Only digits are used, so parseLong works. With sequence 3 and remainder 4521 the psnId
		// is 834521, and the phone, zero-padded to 8 digits, is 13900834521.
		u.psnId = "8" + SEQ.incrementAndGet() + System.nanoTime() % 100000;
		u.phone = "139" + String.format(Locale.US, "%08d", Long.parseLong(u.psnId) % 100000000);
		u.name = "排队" + SEQ.get();
		// Adding the token to st.tokens makes the server treat it as one it issued.
		String token = "tok-" + u.psnId;
		synchronized (st) {
			st.users.put(u.psnId, u);
			st.tokens.add(token);
		}
		SaveDataGlobal.putString("psnId", u.psnId);
		SaveDataGlobal.putString("token", token);
	}

	/** Books, through the server's own call, a number of a schedule of today that still has one free; its hospital becomes the chosen one. */
	private static State.Order bookToday() {
		State st = Driver.server().state();
		// Today is formatted as yyyyMMdd, the form the schedule dates use.
		String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
		String psnId = SaveDataGlobal.getString("psnId", "");
		String schId = null;
		synchronized (st) {
			// The first schedule today that is open and has a free number is taken. If none
			// qualifies, schId stays null and the request carries the text null.
			for (State.Schedule s : st.schedules.values())
				if (schId == null && s.date.equals(today) && !s.stopped && s.remaining() > 0) schId = s.schId;
		}
		JSONObject reply = DataExchangeUtil.getDataOfPost("100710",
				"{\"schId\":\"" + schId + "\",\"psnId\":\"" + psnId + "\"}", SaveDataGlobal.getString("token", ""));
		String orderId = JsonUtil.getStr(JsonUtil.getJsonObj(reply, "data"), "orderId");
		synchronized (st) {
			State.Order order = st.orders.get(orderId);
			// Saving the order's hospital makes the screens query that hospital.
			SaveDataGlobal.putString("hosId", order.hosId);
			return order;
		}
	}

	/** The location the host's LocationManager knows (none for 0, 0), with the permission granted. */
	private static void hostFix(double lat, double lng) {
		Application app = RuntimeEnvironment.getApplication();
		// Granting the permission and enabling GPS lets the app ask for a location at all.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		LocationManager lm = (LocationManager) app.getSystemService(Activity.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// A latitude of 0 stands for no fix: no last known location is set.
		if (lat != 0) {
			Location fix = new Location(LocationManager.GPS_PROVIDER);
			fix.setLatitude(lat);
			fix.setLongitude(lng);
			shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		}
	}

	/** What the server logs (each call with its arguments) while the action runs. */
	private static String serverLog(Runnable action) {
		PrintStream out = System.out;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		// Autoflush is on, so each println reaches the buffer at once.
		System.setOut(new PrintStream(log, true, StandardCharsets.UTF_8));
		try {
			action.run();
		} finally {
			// System.out is restored even if the action throws, so later output is not swallowed.
			System.setOut(out);
		}
		return new String(log.toByteArray(), StandardCharsets.UTF_8);
	}
}
