/*
 * Robolectric tests of booking, the registration lists and detail, cancelling and paying, run
 * against the server reached through Driver.server(). Most tests first make a fresh user with
 * direct server calls through DataExchangeUtil.getDataOfPost, then walk the screens: the booking
 * notice (agreement ticked, kind pressed), the department and doctor lists, the doctor's schedule,
 * a half-day cell, a period or number screen and the confirmation, whose submit starts the detail.
 * Values in SaveDataGlobal (hosId, sign, schemeId, idcard, token) carry the flow between screens,
 * and tests set them to put a screen in a known state. Results are checked directly in the
 * server's State inside synchronized blocks: the numbers remaining for a schedule id, orders by id
 * and by user.
 */
package com.zalroro.hrcloudsp;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.webkit.WebView;

import com.zalroro.hrcloudsp.activity.medicalwisdom.AppointmentScheduleActivity;
import com.zalroro.hrcloudsp.activity.medicalwisdom.ChooseClinicPeriodActivity;
import com.zalroro.hrcloudsp.activity.medicalwisdom.ConfirmMyOrderActivity;
import com.zalroro.hrcloudsp.activity.medicalwisdom.CurrentScheduleActivity;
import com.zalroro.hrcloudsp.activity.medicalwisdom.FutureScheduleActivity;
import com.zalroro.hrcloudsp.activity.medicalwisdom.MyRegisterSingleActivity;
import com.zalroro.hrcloudsp.activity.medicalwisdom.MyRegistrationActivity;
import com.zalroro.hrcloudsp.activity.medicalwisdom.RealTimeRegistrationActivity;
import com.zalroro.hrcloudsp.activity.medicalwisdom.RegistrationDetailActivity;
import com.zalroro.hrcloudsp.activity.medicalwisdom.SearchHosAndDocActivity;
import com.zalroro.hrcloudsp.activity.medicalwisdom.ToAlipayActivity;
import com.zalroro.hrcloudsp.activity.medicalwisdom.YuyueNoticeActivity;
import com.zalroro.hrcloudsp.activity.multiregion.AreaHomepageActivity;
import com.zalroro.hrcloudsp.activity.personalcenter.LoginActivity;
import com.zalroro.hrcloudsp.baoji.R;
import com.zalroro.hrcloudsp.common.DataExchangeUtil;
import com.zalroro.hrcloudsp.data.SaveDataGlobal;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

import hosws.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Booking, my registrations, cancelling and paying. */
@RunWith(RobolectricTestRunner.class)
public class BookingTest {

	/**
	 * Computed once, as yyyyMMdd, and used both inside schedule ids such as "S3007-"+TODAY+"-2"
	 * and as the expected booking date.
	 */
	private static final String TODAY = new SimpleDateFormat("yyyyMMdd").format(new Date());

	@Test
	public void bookingFollowsTheHospitalsTimeSharing() throws Exception {
		String me = newUser();
		// exact numbers (101, "2"): future schedule, a grid of numbers, the number's end time on the confirmation
		Activity period = tapFreeCell(doctorPage("101", R.id.future, "心血管内科", "王建国", FutureScheduleActivity.class), "上午");
		ViewGroup numbers = period.findViewById(R.id.exactnumber);
		Driver.waitUntil(() -> numbers.getChildCount() > 0);
		numbers.getChildAt(0).performClick();
		Activity confirm = Driver.next(period);
		Driver.waitUntil(() -> Driver.texts(confirm).contains("上午  08:00~08:30"));
		// The first number of the morning is submitted; the order belongs to doctor 3001 and waits
		// for payment.
		assertEquals("3001", submit(confirm, me, "待支付").docId);

		// periods (102, "3"): real-time registration, a list of periods, the card picked from the list
		String card = post("100206", "psnId", me, "cardType", "3", "cardNumber", "77" + me).getString("cardNumber");
		Activity periods = tapFreeCell(doctorPage("102", R.id.real_time_registration, "内科", "周敏", RealTimeRegistrationActivity.class), "上午");
		Driver.click(periods.findViewById(R.id.arrangeByTime), "上午08:00");
		Activity confirm2 = Driver.next(periods);
		// The confirmation stores the user's id card once it has loaded the user; tapping before
		// that would act on an unloaded form.
		Driver.waitUntil(() -> !SaveDataGlobal.getString("idcard", "").isEmpty());
		confirm2.findViewById(R.id.visiting_card_lay).performClick();
		Activity cards = Driver.next(confirm2);
		Driver.waitUntil(() -> Driver.texts(cards).contains(card));
		Driver.click(cards.getWindow().getDecorView(), card);
		// Picking a card closes the card picker and returns it to the confirmation.
		assertTrue(cards.isFinishing());
		State.Order order = submit(confirm2, me, "待支付");
		// The order carries the period picked on the period screen and the card picked from the
		// list.
		assertEquals("08:00", order.startTime);
		assertEquals(card, order.cardNumber);

		// no time sharing (103, "1"): current schedule, straight to the confirmation (the period chosen above is not a slot here)
		Activity next = tapFreeCell(doctorPage("103", R.id.now, "妇科", "郑华", CurrentScheduleActivity.class), "下午");
		assertTrue(next instanceof ConfirmMyOrderActivity);
		// A current-schedule booking is registered for today.
		assertEquals(TODAY, submit(next, me, "已挂号").date);
	}

	@Test
	public void bookingFromTheAreaHome() throws Exception {
		String me = newUser();
		// what choosing a hospital and a department on the area home leaves
		SaveDataGlobal.putString("hosId", "102");
		SaveDataGlobal.putString("hosName", "东州市中心医院");
		SaveDataGlobal.putString("deptid", "2102");
		SaveDataGlobal.putString("departName", "外科");
		AreaHomepageActivity home = Driver.start(AreaHomepageActivity.class);
		SaveDataGlobal.putString("sign", null); // the notice stores its own kinds
		home.findViewById(R.id.register_but).performClick();
		// The department is null because deptid is already stored, so the notice opens the doctor
		// list directly.
		Activity period = tapFreeCell(doctorPage((YuyueNoticeActivity) Driver.next(home), R.id.make_an_appointment, null, "吴磊",
				AppointmentScheduleActivity.class), "上午");
		Driver.click(period.findViewById(R.id.arrangeByTime), "上午08:00");
		Activity confirm = Driver.next(period);
		Driver.waitUntil(() -> !SaveDataGlobal.getString("idcard", "").isEmpty());
		confirm.findViewById(R.id.submit_btn).performClick();
		Driver.waitForDialog("预约成功！");
		// Confirming the success dialog opens the user's registration list.
		Driver.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
		Activity mine = Driver.next(confirm);
		assertTrue(mine instanceof MyRegisterSingleActivity);
		Driver.waitUntil(() -> Driver.texts(mine).contains("[预约]\n东州市中心医院\n外科\n吴磊"));
		assertTrue(Driver.texts(mine).contains("已预约"));
		// The booking made through this path is stored with registerType "4".
		assertEquals("4", onlyOrder(me).registerType);
	}

	@Test
	public void bookingTheDoctorFoundInTheSearch() throws Exception {
		String me = newUser();
		SaveDataGlobal.putString("docId", "3001"); // a doctor looked at earlier
		SearchHosAndDocActivity search = Driver.start(SearchHosAndDocActivity.class);
		((EditText) search.findViewById(R.id.edit_search)).setText("孙丽");
		// Waits for the suggestions to appear, so the typed query has been handled before the
		// search button is pressed.
		Driver.waitUntil(() -> search.findViewById(R.id.search_list).isShown());
		search.findViewById(R.id.search_txt).performClick();
		Driver.waitUntil(() -> Driver.texts(search.findViewById(R.id.result_list)).contains("孙丽"));
		SaveDataGlobal.putString("sign", null);
		Driver.click(search.findViewById(R.id.result_list), "孙丽");
		YuyueNoticeActivity notice = (YuyueNoticeActivity) Driver.next(search);
		agreeAndPress(notice, R.id.future);
		Activity doctor = Driver.next(notice);
		// The doctor page is ready once it shows the name with title and sex, and a 挂号 cell.
		Driver.waitUntil(() -> Driver.texts(doctor).contains("孙丽\n主任医师  女") && Driver.texts(doctor).contains("挂号"));
		Activity confirm = tapFreeCell(doctor, "上午");
		// The booking made from the search belongs to doctor 3202.
		assertEquals("3202", submit(confirm, me, "待支付").docId);
	}

	@Test
	public void aDoctorFoundInTheSearchAfterADepartmentsDoctorShowsHisSchedule() {
		doctorPage("101", R.id.future, "呼吸内科", "张伟", FutureScheduleActivity.class); // 普通门诊, from the department's list
		SearchHosAndDocActivity search = Driver.start(SearchHosAndDocActivity.class);
		((EditText) search.findViewById(R.id.edit_search)).setText("孙丽");
		Driver.waitUntil(() -> search.findViewById(R.id.search_list).isShown());
		search.findViewById(R.id.search_txt).performClick();
		SaveDataGlobal.putString("sign", null);
		Driver.click(search.findViewById(R.id.result_list), "孙丽");
		YuyueNoticeActivity notice = (YuyueNoticeActivity) Driver.next(search);
		agreeAndPress(notice, R.id.future);
		Activity doctor = Driver.next(notice);
		// After an earlier department doctor's page, the searched doctor's page must still list
		// half-days.
		Driver.waitUntil(() -> Driver.texts(doctor).contains("孙丽\n主任医师  女") && Driver.texts(doctor).contains("上午"));
		assertTrue(Driver.texts(doctor).contains("挂号"));
	}

	@Test
	public void searchingADepartmentWhileBooking() {
		Driver.server();
		SaveDataGlobal.putString("hosId", "101");
		SaveDataGlobal.putString("sign", null);
		YuyueNoticeActivity notice = Driver.start(YuyueNoticeActivity.class);
		agreeAndPress(notice, R.id.make_an_appointment);
		Activity picker = Driver.next(notice);
		Driver.waitUntil(() -> Driver.texts(picker).contains("呼吸内科"));
		picker.findViewById(R.id.main_search_lay).performClick();
		Activity search = Driver.next(picker);
		EditText input = search.findViewById(R.id.search_input);
		input.getText().append("zzz"); // typed, as a keyboard edits the text in place
		// No department matches, which shows a toast at once.
		assertEquals("暂无匹配科室", ShadowToast.getTextOfLatestToast());
		// Replacing the three typed letters with hx brings 呼吸内科 into the list.
		input.getText().replace(0, 3, "hx");
		Driver.click(search.findViewById(R.id.list), "呼吸内科");
		Activity schedule = Driver.next(search);
		assertTrue(schedule instanceof AppointmentScheduleActivity);
		Driver.waitUntil(() -> Driver.texts(schedule).contains("张伟"));
		// Choosing the department stores its id for the schedule screen.
		assertEquals("2002", SaveDataGlobal.getString("deptid", ""));
		// a booking chain that closes (result 1) hands the department back to the picker
		SaveDataGlobal.putString("departName", null);
		// Result code 1 from the schedule closes the search screen, whose own result is then
		// delivered to the picker by hand, as Android would.
		shadowOf(search).receiveResult(schedule.getIntent(), 1, null);
		assertTrue(search.isFinishing());
		shadowOf(picker).receiveResult(search.getIntent(), 1, shadowOf(search).getResultIntent());
		assertTrue(picker.isFinishing());
		assertEquals("呼吸内科", SaveDataGlobal.getString("departName", ""));
	}

	@Test
	public void myRegistrationsAndTheirDetail() throws Exception {
		String me = newUser();
		Activity empty = Driver.start(MyRegisterSingleActivity.class);
		// A new user's registration list shows the empty text.
		Driver.waitUntil(() -> Driver.texts(empty).contains("当前无挂号"));
		// Books today's half-day 2 of S3007 with no start time, straight through the server.
		book(me, "S3007-" + TODAY + "-2", "");
		MyRegistrationActivity area = Driver.start(MyRegistrationActivity.class);
		Driver.waitUntil(() -> Driver.texts(area).contains("赵强"));
		Activity list = Driver.start(MyRegisterSingleActivity.class);
		Driver.waitUntil(() -> Driver.texts(list).contains("[实时挂号]\n东州市第一人民医院\n儿科\n赵强"));
		// The half-day 2 booking is listed as 下午, followed by its number.
		assertTrue(Driver.texts(list).contains("  下午  \n第  "));
		Driver.click(list.getWindow().getDecorView(), "赵强");
		Activity detail = Driver.next(list);
		Driver.waitUntil(() -> Driver.texts(detail).contains("赵强(东州市第一人民医院)"));
		assertTrue(Driver.texts(detail).contains("已挂号\n"));
		assertTrue(Driver.texts(detail).contains("普通门诊"));
		assertTrue(Driver.texts(detail).contains("0.00 元"));
		// A registered, unpaid booking shows the cancel button.
		assertTrue(detail.findViewById(R.id.registration_deny).isShown());
	}

	@Test
	public void cancellingFreesTheNumber() throws Exception {
		String me = newUser();
		String sch = "S3005-" + TODAY + "-1";
		// The count before booking, so one less after booking and the same again after cancelling
		// can be checked.
		int free = remaining(sch);
		String orderId = book(me, sch, "");
		assertEquals(free - 1, remaining(sch));
		Activity detail = Driver.start(RegistrationDetailActivity.class, new Intent().putExtra("orderId", orderId));
		Driver.waitUntil(() -> detail.findViewById(R.id.registration_deny).isShown());
		detail.findViewById(R.id.registration_deny).performClick();
		// The cancel button first asks for confirmation; 确定 carries it out.
		Driver.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
		Driver.waitForDialog("退号成功");
		assertTrue(Driver.texts(detail).contains("已退号"));
		assertFalse(detail.findViewById(R.id.registration_deny).isShown());
		// A cancelled order has status "30" on the server.
		assertEquals("30", order(orderId).status);
		assertEquals(free, remaining(sch));
	}

	@Test
	public void payingOpensTheCashierAndRechecksTheOrder() throws Exception {
		String me = newUser();
		String orderId = book(me, "S3002-" + TODAY + "-2", "");
		Activity detail = Driver.start(RegistrationDetailActivity.class, new Intent().putExtra("orderId", orderId));
		Driver.waitUntil(() -> detail.findViewById(R.id.registration_pay).isShown());
		ToAlipayActivity pay = cashier(detail);
		String url = shadowOf((WebView) pay.findViewById(R.id.webview)).getLastLoadedUrl();
		// Only the start of the URL is fixed; the cashier must be opened for this order, with fee
		// 8.00 and hospital 101.
		assertTrue(url, url.startsWith(Driver.server().getBaseUrl() + "/pay/defrayEntrance.do?orderId=" + orderId + "&orderFee=8.00&hosId=101"));
		// The cashier page is fetched straight from the server and must say the order is unpaid.
		try (InputStream page = new URL(url).openStream()) {
			assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("支付状态：未支付"));
		}
		back(detail, pay);
		Driver.waitForDialog("当前订单未支付");
		// Leaving an unpaid cashier keeps the order at status "10".
		assertEquals("10", order(orderId).status);
		// paid on the cashier this time (the billing service's callback)
		pay = cashier(detail);
		// The server marks the order paid while the cashier is open, so leaving it makes the
		// detail recheck and find it paid.
		Driver.server().state().markPaid(orderId);
		back(detail, pay);
		Driver.waitForDialog("支付成功");
		assertTrue(Driver.texts(detail).contains("已支付"));
	}

	@Test
	public void bookingNeedsTheAgreementAndALogin() {
		Driver.server();
		SaveDataGlobal.putString("hosId", "101");
		SaveDataGlobal.putString("sign", null);
		YuyueNoticeActivity notice = Driver.start(YuyueNoticeActivity.class);
		// Waits for the notice to store its sign, so the press below is handled by a loaded
		// screen.
		Driver.waitUntil(() -> "1234".equals(SaveDataGlobal.getString("sign", "")));
		// The kind is pressed without ticking the agreement.
		notice.findViewById(R.id.future).performClick();
		Driver.waitForDialog("您必须同意相关声明");
		// The refusal starts no screen.
		assertNull(shadowOf(notice).getNextStartedActivity());
		// not logged in: tapping a free half-day goes to the login and closes the schedule
		Activity doctor = doctorPage("101", R.id.future, "消化内科", "刘芳", FutureScheduleActivity.class);
		// This test has no logged-in user, so tapping a free half-day leads to the login.
		Driver.click(doctor.getWindow().getDecorView(), "挂号");
		assertEquals(LoginActivity.class.getName(), Driver.nextIntent(doctor).getComponent().getClassName());
		assertTrue(doctor.isFinishing());
	}

	@Test
	public void aNumberTakenMeanwhileIsRefused() throws Exception {
		String other = newUser();
		String me = newUser();
		Activity period = tapFreeCell(doctorPage("101", R.id.future, "呼吸内科", "张伟", FutureScheduleActivity.class), "上午");
		ViewGroup numbers = period.findViewById(R.id.exactnumber);
		Driver.waitUntil(() -> numbers.getChildCount() > 0);
		// The first offered number's time, which the other user then books.
		String first = ((TextView) numbers.getChildAt(0).findViewById(R.id.clinic_period)).getText().toString();
		// schemeId is the schedule the screens stored for this half-day; booking it for another
		// user takes that number before this user submits.
		book(other, SaveDataGlobal.getString("schemeId", ""), first);
		numbers.getChildAt(0).performClick();
		Activity confirm = Driver.next(period);
		Driver.waitUntil(() -> !SaveDataGlobal.getString("idcard", "").isEmpty());
		confirm.findViewById(R.id.submit_btn).performClick();
		Driver.waitForDialog("该时段的号已被预约，请选择其他时段");
		// The refused submit leaves no order for this user.
		assertNull(onlyOrder(me));
		// the number is no longer offered
		Activity again = Driver.start(ChooseClinicPeriodActivity.class);
		ViewGroup left = again.findViewById(R.id.exactnumber);
		Driver.waitUntil(() -> left.getChildCount() > 0);
		assertFalse(Driver.texts(left).contains(first));
	}

	/** From the booking notice (as the home opens it for the hospital stored) to the doctor's schedule. */
	private static Activity doctorPage(String hosId, int kind, String dept, String doctor, Class<?> schedule) {
		Driver.server();
		SaveDataGlobal.putString("hosId", hosId);
		// sign is cleared so the wait in agreeAndPress only ends once this notice has stored its
		// own value.
		SaveDataGlobal.putString("sign", null);
		return doctorPage(Driver.start(YuyueNoticeActivity.class), kind, dept, doctor, schedule);
	}

	/** Ticks the agreement, presses the kind, taps the department (unless already chosen), then the doctor's 挂号. */
	private static Activity doctorPage(YuyueNoticeActivity notice, int kind, String dept, String doctor, Class<?> schedule) {
		agreeAndPress(notice, kind);
		Activity next = Driver.next(notice);
		if (dept != null) {
			Driver.click(next.findViewById(R.id.list2), dept);
			next = Driver.next(next);
		}
		return doctorPage(next, doctor, schedule);
	}

	private static Activity doctorPage(Activity doctors, String doctor, Class<?> schedule) {
		// The doctor list must be the schedule screen expected for the kind pressed.
		assertEquals(schedule, doctors.getClass());
		Driver.waitUntil(() -> Driver.find(doctors.getWindow().getDecorView(), doctor) != null);
		// The name's parent is the doctor's row; its doctor_memo view opens the doctor page.
		View row = (View) Driver.find(doctors.getWindow().getDecorView(), doctor).getParent();
		row.findViewById(R.id.doctor_memo).performClick();
		Activity page = Driver.next(doctors);
		Driver.waitUntil(() -> Driver.texts(page).contains(doctor) && Driver.texts(page).contains("挂号"));
		return page;
	}

	private static void agreeAndPress(YuyueNoticeActivity notice, int kind) {
		Driver.waitUntil(() -> "1234".equals(SaveDataGlobal.getString("sign", "")));
		// The kind's button must be visible; a kind the hospital does not offer fails here.
		assertTrue(notice.findViewById(kind).isShown());
		notice.findViewById(R.id.agree_lay).performClick();
		notice.findViewById(kind).performClick();
	}

	/** Taps the first 挂号 half-day in the row (上午 or 下午) of the doctor's schedule and returns the screen it opens. */
	private static Activity tapFreeCell(Activity doctor, String halfDay) {
		// The half-day label's parent is its schedule row, so the click is confined to that row's
		// 挂号 cells.
		Driver.click((View) Driver.find(doctor.getWindow().getDecorView(), halfDay).getParent(), "挂号");
		return Driver.next(doctor);
	}

	/** Submits the confirmation; the detail opens showing the status, the order is on the server and the half-day has one number less. */
	private static State.Order submit(Activity confirm, String me, String status) throws Exception {
		String sch = SaveDataGlobal.getString("schemeId", "");
		int free = remaining(sch);
		Driver.waitUntil(() -> !SaveDataGlobal.getString("idcard", "").isEmpty());
		confirm.findViewById(R.id.submit_btn).performClick();
		Intent detail = Driver.nextIntent(confirm);
		assertEquals(RegistrationDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The detail intent is started by hand; its orderId extra names the order created on the
		// server.
		Activity shown = Driver.startIntent(detail);
		State.Order order = order(detail.getStringExtra("orderId"));
		assertEquals(me, order.psnId);
		assertEquals(sch, order.schId);
		assertEquals(free - 1, remaining(sch));
		// The detail is loaded once its header shows the doctor and hospital names.
		Driver.waitUntil(() -> Driver.texts(shown).contains(order.docName + "(" + order.hosName + ")"));
		assertTrue(Driver.texts(shown).contains(status + "\n"));
		return order;
	}

	/** Presses 去支付: the cashier opens. */
	private static ToAlipayActivity cashier(Activity detail) {
		detail.findViewById(R.id.registration_pay).performClick();
		return (ToAlipayActivity) Driver.next(detail);
	}

	/** Leaves the cashier with the back key; its result goes to the detail, as Android delivers it. */
	private static void back(Activity detail, Activity pay) {
		pay.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(pay.isFinishing());
		// The result code and intent the cashier set are handed to the detail, which then rechecks
		// the order.
		shadowOf(detail).receiveResult(pay.getIntent(), shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
	}

	private static JSONObject post(String funcode, String... kv) throws Exception {
		JSONObject args = new JSONObject();
		// Takes the arguments as key/value pairs; an odd count throws
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < kv.length; i += 2) {
			args.put(kv[i], kv[i + 1]);
		}
		JSONObject reply = DataExchangeUtil.getDataOfPost(funcode, args.toString(), "");
		// Every call must succeed with code "0"; the whole reply is the failure message, and the
		// data object, or null, is returned.
		assertEquals(reply.toString(), "0", reply.getString("code"));
		return reply.optJSONObject("data");
	}

	/** A freshly registered user with a real name and a card, logged in with a token. */
	private static String newUser() throws Exception {
		Driver.server();
		Random random = new Random();
		// 136 followed by eight random digits, zero-padded, so 42 gives 13600000042.
		String phone = "136" + String.format("%08d", random.nextInt(100000000));
		// The captcha returned for the phone is passed on as the verification code.
		String code = post("100202", "phone", phone).getString("captcha");
		String psnId = post("100201", "phone", phone, "verifyCode", code, "password", "e14fcd72fc01736928c70c08a0328de5").getString("psnId");
		// The id card number is a fixed ten-digit prefix followed by eight random digits.
		post("100204", "psnId", psnId, "name", "测试" + psnId, "idCard", "4201011990" + String.format("%08d", random.nextInt(100000000)));
		post("100206", "psnId", psnId, "cardType", "2", "cardNumber", "88" + psnId);
		SaveDataGlobal.putString("psnId", psnId);
		// The token is fetched only when none is stored yet; getCaptcha stores it later, so the
		// wait is needed.
		if (SaveDataGlobal.getString("token", "").isEmpty()) {
			DataExchangeUtil.getCaptcha();
			Driver.waitUntil(() -> !SaveDataGlobal.getString("token", "").isEmpty());
		}
		return psnId;
	}

	/** A registration made straight through the server (100710), for the screens that show one. */
	private static String book(String psnId, String schId, String startTime) throws Exception {
		// resType "3"; an empty startTime books without a period.
		return post("100710", "psnId", psnId, "schId", schId, "resType", "3", "startTime", startTime).getString("orderId");
	}

	private static int remaining(String schId) {
		State state = Driver.server().state();
		synchronized (state) {
			// The schedule id must exist in State, or get returns null and remaining() throws.
			return state.schedules.get(schId).remaining();
		}
	}

	private static State.Order order(String orderId) {
		State state = Driver.server().state();
		synchronized (state) {
			return state.orders.get(orderId);
		}
	}

	private static State.Order onlyOrder(String psnId) {
		State state = Driver.server().state();
		synchronized (state) {
			State.Order found = null;
			for (State.Order o : state.orders.values()) {
				if (o.psnId.equals(psnId)) {
					// Fails if the user has more than one order; returns null when there is none.
					assertNull("more than one order", found);
					found = o;
				}
			}
			return found;
		}
	}
}
