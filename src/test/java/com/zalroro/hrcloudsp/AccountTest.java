/*
 * Drives the account screens under Robolectric against a stub server whose State is seeded and
 * read directly, so each test checks both what the screens show and what the server and
 * SaveDataGlobal end up holding. Most tests seed a user with newUser (password pass123), either
 * log in through the screen or fake a session with logInLocally, then click through the activities
 * that Driver hands over and assert on dialog texts, stored keys and server records. SMS codes are
 * read straight from the server state by sms, keyed by phone and a purpose tag. The state object
 * is locked around each read or write made here. The small helpers wrap view lookups, and expect
 * dismisses each dialog so the next check starts with none showing.
 */
package com.zalroro.hrcloudsp;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zalroro.hrcloudsp.activity.medicalwisdom.ConfirmMyOrderActivity;
import com.zalroro.hrcloudsp.activity.personalcenter.AccountSettingsActivity;
import com.zalroro.hrcloudsp.activity.personalcenter.LoginActivity;
import com.zalroro.hrcloudsp.activity.personalcenter.MyServiceActivity;
import com.zalroro.hrcloudsp.activity.personalcenter.PersonalInformationMaintenanceActivity;
import com.zalroro.hrcloudsp.activity.personalcenter.SettingPswActivity;
import com.zalroro.hrcloudsp.activity.personalcenter.UpdatePasswordActivity;
import com.zalroro.hrcloudsp.activity.personalcenter.UpdatePhoneNumberActivity;
import com.zalroro.hrcloudsp.activity.personalcenter.UserInfoActivity;
import com.zalroro.hrcloudsp.activity.personalcenter.UserRegisterActivity;
import com.zalroro.hrcloudsp.baoji.R;
import com.zalroro.hrcloudsp.common.MD5;
import com.zalroro.hrcloudsp.data.SaveDataGlobal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import hosws.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account jobs: register, log in, reset/change the password, log out, phone, profile, avatar. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/**
	 * Fresh phones, ID numbers and card numbers all come from this unseeded generator, so each run
	 * uses different values; nothing here checks them for a clash.
	 */
	private static final Random RANDOM = new Random();

	@Test
	public void registerThenLogInWithTheNewPassword() {
		String phone = freshPhone();
		LoginActivity login = Driver.start(LoginActivity.class);
		click(login, R.id.regist_txt);
		UserRegisterActivity register = (UserRegisterActivity) Driver.next(login);
		// The agreement title is tapped only once its text has loaded; the screen it opens must
		// contain the profile prompt.
		Driver.waitUntil(() -> text(register, R.id.reg_title).contains("用户注册协议"));
		click(register, R.id.reg_title);
		assertTrue(Driver.texts(Driver.next(register)).contains("请如实填写个人信息"));

		type(register, R.id.et_phonenumber, phone);
		click(register, R.id.get_captcha);
		Driver.waitForDialog("获取验证码成功");
		// A label ending in the seconds mark shows that the resend countdown is running after a
		// successful request.
		assertTrue(text(register, R.id.tv_captcha).endsWith("秒)"));
		// Purpose tag "1" is used in the registration flow, "2" in the password reset and "3" in
		// phone binding.
		type(register, R.id.et_captcha, sms(phone, "1"));
		// Without the agreement box ticked, btn_register answers with the agreement message
		// instead, as phoneAndCodeRules shows.
		click(register, R.id.isAgree_btn);
		click(register, R.id.btn_register);
		SettingPswActivity setting = (SettingPswActivity) Driver.next(register);
		assertEquals("注册", text(setting, R.id.tv_titlebar));
		type(setting, R.id.et_password, "abc123");
		type(setting, R.id.et_password_sure, "abc123");
		click(setting, R.id.btn_sub_psw);
		// By the time the real-name prompt appears, the server holds a user for the phone and its
		// psnId is stored locally.
		Driver.waitForDialog("请立即完善实名资料");
		State.User user = server().userByPhone(phone);
		assertEquals(user.psnId, SaveDataGlobal.getString("psnId", ""));
		clickDialogButton("立即填写");
		assertTrue(Driver.next(setting) instanceof PersonalInformationMaintenanceActivity);

		// Clearing psnId first proves that the login below is what stores it again.
		SaveDataGlobal.putString("psnId", null);
		// logIn returns once the screen finishes or shows a message, so isFinishing being true
		// means the login succeeded.
		assertTrue(logIn(phone, "abc123").isFinishing());
		assertEquals(user.psnId, SaveDataGlobal.getString("psnId", ""));
	}

	@Test
	public void logInRemembersTheAccountAndGoesWhereTheCallerAsked() {
		State.User user = newUser("", "");
		SaveDataGlobal.putString("0000", "0001"); // set by the 我 page's name row
		LoginActivity login = Driver.start(LoginActivity.class);
		type(login, R.id.et_username, user.phone);
		type(login, R.id.et_password, "pass123");
		// The auto-login box is ticked before submitting.
		login.findViewById(R.id.ck_autologin).performClick();
		click(login, R.id.login);
		assertTrue(Driver.next(login) instanceof MyServiceActivity);
		assertEquals(user.psnId, SaveDataGlobal.getString("psnId", ""));
		// The stored value is the MD5 of the MD5 of the typed password; logInLocally writes the
		// same form.
		assertEquals(MD5.getMD5(MD5.getMD5("pass123")), SaveDataGlobal.getString("password", "")); // not the password itself

		// the next login offers the remembered account: a row tap fills both fields, the delete icon forgets it
		LoginActivity again = Driver.start(LoginActivity.class);
		again.onWindowFocusChanged(true); // as Android does when the window gains focus
		click(again, R.id.ll_select_account);
		// The popup is reached by reflection through the field named selectPopupWindow, the only
		// handle the test has on it.
		PopupWindow popup = ReflectionHelpers.getField(again, "selectPopupWindow");
		assertTrue(popup.isShowing());
		ListView list = popup.getContentView().findViewById(R.id.list);
		// The row is built straight from the adapter at position 0; child 0 holds the account text
		// and child 1 is the delete icon tapped below.
		ViewGroup row = (ViewGroup) list.getAdapter().getView(0, null, list);
		assertEquals(user.phone, ((TextView) row.getChildAt(0)).getText().toString());
		row.performClick();
		// The popup may close on a later main-loop pass, so the test waits instead of checking at
		// once.
		Driver.waitUntil(() -> !popup.isShowing());
		assertEquals(user.phone, text(again, R.id.et_username));
		// The plain password comes back into the field, even though the password key holds a hash.
		assertEquals("pass123", text(again, R.id.et_password));
		row.getChildAt(1).performClick();
		Driver.waitForDialog("是否删除此账号记录");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the work posted by the dialog button before the stored key
		// and the icon are checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("", SaveDataGlobal.getString("selectAccountId", ""));
		assertEquals(View.GONE, again.findViewById(R.id.iv_select_account).getVisibility());
	}

	@Test
	public void aWrongPasswordShowsTheServersMessage() {
		State.User user = newUser("", "");
		// "wrong1" is not empty, so the login passes the local checks and the message shown comes
		// from the server.
		LoginActivity login = logIn(user.phone, "wrong1");
		Driver.waitForDialog("用户名或密码错误");
		assertFalse(login.isFinishing());
		// A failed login leaves psnId unset, so the default "" comes back.
		assertEquals("", SaveDataGlobal.getString("psnId", ""));
	}

	@Test
	public void resetAForgottenPassword() {
		State.User user = newUser("", "");
		LoginActivity login = Driver.start(LoginActivity.class);
		click(login, R.id.tv_forget_password);
		UserRegisterActivity code = (UserRegisterActivity) Driver.next(login);
		assertEquals("获取验证码", text(code, R.id.tv_titlebar));
		// In reset mode the agreement box is hidden, so, unlike registration, nothing has to be
		// ticked before btn_register.
		assertEquals(View.GONE, code.findViewById(R.id.isAgree_btn).getVisibility());
		type(code, R.id.et_phonenumber, user.phone);
		click(code, R.id.get_captcha);
		Driver.waitForDialog("获取验证码成功");
		type(code, R.id.et_captcha, sms(user.phone, "2"));
		click(code, R.id.btn_register);
		SettingPswActivity setting = (SettingPswActivity) Driver.next(code);
		assertEquals("重置密码", text(setting, R.id.tv_titlebar));
		type(setting, R.id.et_password, "new456");
		type(setting, R.id.et_password_sure, "new456");
		click(setting, R.id.btn_sub_psw);
		Driver.waitForDialog("找回密码成功，请重新登陆！");
		clickDialogButton("确定");
		assertTrue(Driver.next(setting) instanceof LoginActivity);

		// After the reset, the old password has to be refused before the new one is tried.
		logIn(user.phone, "pass123");
		Driver.waitForDialog("用户名或密码错误");
		assertTrue(logIn(user.phone, "new456").isFinishing());
		assertEquals(user.psnId, SaveDataGlobal.getString("psnId", ""));
	}

	@Test
	public void logOutFromAccountSettings() {
		State.User user = newUser("李四", "");
		// Writes the same keys that a real login stores, so the settings screens open as logged in
		// without going through LoginActivity.
		logInLocally(user);
		MyServiceActivity me = Driver.start(MyServiceActivity.class);
		click(me, R.id.account_settings);
		AccountSettingsActivity settings = (AccountSettingsActivity) Driver.next(me);
		click(settings, R.id.exit_but);
		Driver.waitForDialog("你确定要退出当前账号吗？");
		clickDialogButton("确定");
		assertTrue(settings.isFinishing());
		// Confirming logout both finishes the settings screen and makes isLogin report false.
		assertFalse(settings.isLogin());
		// A newly started MyServiceActivity shows the not-logged-in placeholder instead of a name.
		assertEquals("您还未登录", text(Driver.start(MyServiceActivity.class), R.id.patient_name));
	}

	@Test
	public void changePasswordRetiresTheOldOne() {
		State.User user = newUser("", "");
		logInLocally(user);
		AccountSettingsActivity settings = Driver.start(AccountSettingsActivity.class);
		click(settings, R.id.updatPswlayout);
		UpdatePasswordActivity update = (UpdatePasswordActivity) Driver.next(settings);
		type(update, R.id.et_curpassword, "pass123");
		type(update, R.id.et_newpassword, "next789");
		type(update, R.id.et_newpassword2, "next789");
		click(update, R.id.txt_submit);
		// Changing the password ends the session: the app returns to LoginActivity with psnId
		// cleared.
		assertTrue(Driver.next(update) instanceof LoginActivity);
		assertEquals("", SaveDataGlobal.getString("psnId", ""));

		logIn(user.phone, "pass123");
		Driver.waitForDialog("用户名或密码错误");
		assertTrue(logIn(user.phone, "next789").isFinishing());
	}

	@Test
	public void bindANewPhone() {
		State.User user = newUser("", "");
		String phone = freshPhone();
		logInLocally(user);
		AccountSettingsActivity settings = Driver.start(AccountSettingsActivity.class);
		// Masked form: the first 3 digits, five asterisks, then the digits from index 7;
		// 13912345678 is expected as 139*****5678.
		assertEquals(user.phone.substring(0, 3) + "*****" + user.phone.substring(7), text(settings, R.id.bundNUmber));
		click(settings, R.id.BindPhonelayout);
		UpdatePhoneNumberActivity bind = (UpdatePhoneNumberActivity) Driver.next(settings);
		// The current password has to be entered before a code can be requested, as
		// phoneAndCodeRules checks.
		type(bind, R.id.et_password, "pass123");
		type(bind, R.id.et_number, phone);
		click(bind, R.id.get_captcha);
		Driver.waitForDialog("验证码获取成功！");
		type(bind, R.id.et_captcha, sms(phone, "3"));
		click(bind, R.id.btn_sub);
		// The bind screen closes only once the change has gone through, so the checks below wait
		// for that.
		Driver.waitUntil(bind::isFinishing);
		// Both the server record and the local phoneNumber key must hold the new number.
		assertEquals(phone, server().user(user.psnId).phone);
		assertEquals(phone, SaveDataGlobal.getString("phoneNumber", ""));
	}

	@Test
	public void myPageShowsTheAccount() {
		State.User user = newUser("王五", freshIdCard("1"));
		// The card is added under the state's lock because the stub server reads the same user
		// objects.
		synchronized (Driver.server().state()) {
			State.Card card = new State.Card();
			// nextInt(1000) gives 0 to 999 without zero padding, so the number is 7 to 9 digits
			// long; 7 gives "9000007".
			card.cardNumber = "900000" + RANDOM.nextInt(1000);
			card.cardTypeName = "就诊卡";
			card.cardType = "2";
			card.isDefault = true;
			user.cards.add(card);
		}
		logInLocally(user);
		MyServiceActivity me = Driver.start(MyServiceActivity.class);
		// The name arrives after the page has started, so the test waits for it.
		Driver.waitUntil(() -> text(me, R.id.patient_name).equals("王五"));
		// Opening the page also stores the user's ID number and default card number locally.
		assertEquals(user.idCard, SaveDataGlobal.getString("idcard", ""));
		assertEquals(user.cards.get(0).cardNumber, SaveDataGlobal.getString("cardNumber", ""));
		click(me, R.id.img_go_userinfo);
		assertTrue(Driver.next(me) instanceof UserInfoActivity);
	}

	@Test
	public void completeTheProfile() {
		State.User user = newUser("", "");
		// Sex "2" gives an even sex digit, so the form below is expected to pick female.
		String id = freshIdCard("2");
		logInLocally(user);
		MyServiceActivity me = Driver.start(MyServiceActivity.class);
		// A user without a name sees the prompt to complete their details instead.
		Driver.waitUntil(() -> text(me, R.id.patient_name).equals("你好！请先完善你的个人信息"));
		click(me, R.id.img_go_userinfo);
		PersonalInformationMaintenanceActivity edit = (PersonalInformationMaintenanceActivity) Driver.next(me);
		type(edit, R.id.tv_truename, "赵六");
		type(edit, R.id.tv_idcard, id);
		// Typing the ID number fills the birthday from its date digits and checks the female radio
		// button without the user choosing either.
		assertEquals(birth(id), text(edit, R.id.tv_birthday));
		assertTrue(((RadioButton) edit.findViewById(R.id.radioFemale)).isChecked());
		click(edit, R.id.txt_submit);
		// Submitting from the profile screen returns to MyServiceActivity; the order-page test
		// expects a different return.
		assertTrue(Driver.next(edit) instanceof MyServiceActivity);
		assertEquals(id, server().user(user.psnId).idCard);
		assertEquals("赵六", server().user(user.psnId).name);

		UserInfoActivity info = Driver.start(UserInfoActivity.class);
		Driver.waitUntil(() -> text(info, R.id.username).equals("赵六"));
		// Masking keeps the first 8 and last 4 characters, so the six asterisks hide the last two
		// year digits, the month and the day.
		assertEquals(id.substring(0, 8) + "******" + id.substring(14), text(info, R.id.idCardNum));
		assertEquals("女", text(info, R.id.sex));
		assertEquals(birth(id), text(info, R.id.birthday));
	}

	@Test
	public void completingTheProfileFromTheOrderPageReturnsThere() {
		State.User user = newUser("", "");
		logInLocally(user);
		// Locale.US keeps the formatted date in ASCII digits, e.g. "20240105"-style yyyyMMdd text.
		SaveDataGlobal.putString("resDate", new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date())); // left by the booking screens
		ConfirmMyOrderActivity order = Driver.start(ConfirmMyOrderActivity.class);
		// A logged-in user with no name or ID number is stopped at the order page with a prompt to
		// complete the profile.
		Driver.waitForDialog("请先完善个人信息！");
		clickDialogButton("立即填写");
		PersonalInformationMaintenanceActivity edit = (PersonalInformationMaintenanceActivity) Driver.next(order);
		type(edit, R.id.tv_truename, "钱七");
		type(edit, R.id.tv_idcard, freshIdCard("1"));
		click(edit, R.id.txt_submit);
		// After a profile completed from the order page, the app goes back to
		// ConfirmMyOrderActivity, not MyServiceActivity.
		assertTrue(Driver.next(edit) instanceof ConfirmMyOrderActivity);
	}

	/**
	 * Native graphics mode makes Bitmap compress, decode and getPixel work on real pixels, which
	 * the PNG file, the crop step and the colour check need.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void uploadAnAvatarFromTheGallery() throws Exception {
		State.User user = newUser("孙八", freshIdCard("1"));
		logInLocally(user);
		UserInfoActivity info = Driver.start(UserInfoActivity.class);
		Driver.waitUntil(() -> text(info, R.id.username).equals("孙八"));
		click(info, R.id.patient_img);
		clickDialogButton("从相册选择");

		// the device's gallery answers with a picture file, its crop app with the cropped bitmap
		Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		// A 300 by 300 picture filled with red, so size and colour can be traced through to the
		// server and the ImageView.
		Bitmap picture = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.RED);
		File file = File.createTempFile("picked", ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The gallery answers with a file Uri; the app then starts the crop step on it.
		shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
		// The test plays the crop app by decoding the file at the crop intent's data path and
		// returning the bitmap in the data extra.
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		Bitmap cropped = BitmapFactory.decodeFile(crop.getData().getPath());
		shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));

		// The toast is the sign that the upload finished, so the checks below wait on it.
		Driver.waitUntil(() -> "头像上传成功".equals(ShadowToast.getTextOfLatestToast()));
		String url = server().user(user.psnId).picture;
		assertEquals(url, SaveDataGlobal.getString("picture", ""));
		// The server keeps uploaded bytes in images, keyed by the path part of the picture URL it
		// stored for the user.
		Bitmap uploaded = BitmapFactory.decodeByteArray(server().images.get(Uri.parse(url).getPath()), 0,
				server().images.get(Uri.parse(url).getPath()).length);
		assertEquals(300, uploaded.getWidth());
		Bitmap shown = ((BitmapDrawable) ((ImageView) info.findViewById(R.id.patient_img)).getDrawable()).getBitmap();
		assertEquals(300, shown.getWidth());
		// The centre pixel must still be red; the bounds of above 240 and below 16 allow for small
		// changes from encoding.
		assertTrue(Color.red(shown.getPixel(150, 150)) > 240 && Color.green(shown.getPixel(150, 150)) < 16);
	}

	// ---- the input rules the jobs rest on

	@Test
	public void phoneAndCodeRules() {
		// One user stands for the logged-in account; the other supplies a number that is already
		// registered.
		State.User user = newUser("", "");
		State.User other = newUser("", "");
		SaveDataGlobal.putString("turnFlag", "0");
		UserRegisterActivity register = Driver.start(UserRegisterActivity.class);
		Driver.waitUntil(() -> text(register, R.id.reg_title).contains("用户注册协议"));
		expect(register, R.id.get_captcha, "手机号不能为空");
		// Bad numbers: 10 digits, a leading 2, a second digit of 2, and a letter at the end; each
		// fails both the code request and the submit.
		for (String bad : new String[] {"1380013800", "23800138000", "12800138000", "1380013800a"}) {
			type(register, R.id.et_phonenumber, bad);
			expect(register, R.id.get_captcha, "您输入的不是有效的手机号");
			expect(register, R.id.btn_register, "您输入的不是有效的手机号");
		}
		type(register, R.id.et_phonenumber, "");
		// On submit, an empty number gets a different message from the one the code request gives.
		expect(register, R.id.btn_register, "手机号码不能为空");
		type(register, R.id.et_phonenumber, other.phone);
		// The submit checks run in order: number, then code, then agreement; each step fixes one
		// field so the next check is reached.
		expect(register, R.id.btn_register, "验证码不能为空");
		type(register, R.id.et_captcha, "000000");
		expect(register, R.id.btn_register, "你必须要同意注册协议！");
		click(register, R.id.get_captcha);
		// A registered number is refused by the server, and the countdown label then reads as a
		// resend prompt.
		Driver.waitForDialog("该手机号已注册，请直接登录");
		assertEquals("重新发送", text(register, R.id.tv_captcha));
		click(register, R.id.isAgree_btn);
		click(register, R.id.btn_register);
		// "000000" passes every local check but is refused by the server as a wrong code.
		Driver.waitForDialog("验证码错误");

		logInLocally(user);
		UpdatePhoneNumberActivity bind = Driver.start(UpdatePhoneNumberActivity.class);
		expect(bind, R.id.get_captcha, "请先输入登录密码");
		type(bind, R.id.et_password, "pass123");
		type(bind, R.id.et_number, user.phone);
		// Binding the number the account already has is refused before any request is made.
		expect(bind, R.id.get_captcha, "绑定的手机号码不能和当前的手机号码一致！");
		type(bind, R.id.et_number, other.phone);
		click(bind, R.id.get_captcha);
		Driver.waitForDialog("该手机已经注册了，不能被绑定");
		type(bind, R.id.et_captcha, "123456");
		type(bind, R.id.et_password, "pass12");
		// "pass12" is not the account's password, so the submit is refused.
		expect(bind, R.id.btn_sub, "密码错误");
	}

	@Test
	public void passwordRules() {
		LoginActivity login = Driver.start(LoginActivity.class);
		expect(login, R.id.login, "登录名不能为空");
		type(login, R.id.et_username, "13800138000");
		expect(login, R.id.login, "密码不能为空");

		SaveDataGlobal.putString("turnFlag", "0");
		SettingPswActivity setting = Driver.start(SettingPswActivity.class);
		// Each row holds the password, its confirmation and the expected message; "abc12" has 5
		// characters and the long one has 17, just outside the 6 to 16 range at both ends.
		String[][] settingCases = {
				{"", "", "密码不能为空"}, {"abc12", "abc12", "密码在6到16位字符之间"},
				{"abcdefgh123456789", "abcdefgh123456789", "密码在6到16位字符之间"}, {"abc123", "", "确认密码不能为空"},
				{"abc123密码", "abc123密码", "密码不能有汉字"}, {"abc123", "abc124", "两次密码输入不一致"}};
		for (String[] c : settingCases) {
			type(setting, R.id.et_password, c[0]);
			type(setting, R.id.et_password_sure, c[1]);
			expect(setting, R.id.btn_sub_psw, c[2]);
		}

		State.User user = newUser("", "");
		logInLocally(user);
		UpdatePasswordActivity update = Driver.start(UpdatePasswordActivity.class);
		// Each row holds the current password, the new one, its confirmation and the message;
		// "abc_123" fails only because of the underscore.
		String[][] updateCases = {
				{"", "abc123", "abc123", "当前密码不能为空"}, {"pass123", "", "abc123", "新密码不能为空"},
				{"pass123", "abc123", "", "确认密码不能为空"}, {"pass123", "abc12", "abc12", "密码应在6到16位字符之间"},
				{"pass123", "abc123", "abc124", "两次新密码输入不一致"}, {"pass123", "abc123密码", "abc123密码", "密码不能有汉字"},
				{"pass123", "abc_123", "abc_123", "密码必须由数字或字母组合"}};
		for (String[] c : updateCases) {
			type(update, R.id.et_curpassword, c[0]);
			type(update, R.id.et_newpassword, c[1]);
			type(update, R.id.et_newpassword2, c[2]);
			expect(update, R.id.txt_submit, c[3]);
		}
		// These values pass every local check, so the server's refusal of the current password is
		// tested; psnId must stay set afterwards.
		type(update, R.id.et_curpassword, "notmine1");
		type(update, R.id.et_newpassword, "abc123");
		type(update, R.id.et_newpassword2, "abc123");
		click(update, R.id.txt_submit);
		Driver.waitForDialog("原密码错误");
		assertEquals(user.psnId, SaveDataGlobal.getString("psnId", ""));
	}

	@Test
	public void idNumberRules() {
		State.User user = newUser("", "");
		logInLocally(user);
		PersonalInformationMaintenanceActivity edit = Driver.start(PersonalInformationMaintenanceActivity.class);
		// Waits until no dialog text is reported, so the first expect reads its own message and
		// not one left from opening the screen.
		Driver.waitUntil(() -> Driver.dialogText().isEmpty());
		expect(edit, R.id.txt_submit, "姓名不能为空");
		// 34 characters, over the limit the screen enforces.
		type(edit, R.id.tv_truename, "很长的名字很长的名字很长的名字很长的名字很长的名字很长的名字很长的名");
		expect(edit, R.id.txt_submit, "姓名长度过长！");
		type(edit, R.id.tv_truename, "周九");
		expect(edit, R.id.txt_submit, "身份证号码不能为空");
		String id = freshIdCard("1");
		// The check character is swapped to '1' if it was '0' and to '0' otherwise, so it is
		// always wrong; the other bad cases are a 16-digit number and a final Y.
		String wrongCheck = id.substring(0, 17) + (id.charAt(17) == '0' ? '1' : '0');
		for (String bad : new String[] {wrongCheck, id.substring(0, 16), id.substring(0, 17) + "Y"}) {
			type(edit, R.id.tv_idcard, bad);
			expect(edit, R.id.txt_submit, "您输入的不是有效的身份证号");
		}

		// sex and birth date must agree with the number; a mismatch puts the number's value back
		type(edit, R.id.tv_idcard, id);
		// The number is male, so choosing female is refused, and the male radio button is put
		// back.
		edit.findViewById(R.id.radioFemale).performClick();
		expect(edit, R.id.txt_submit, "你填写的性别信息与身份证不符");
		assertTrue(((RadioButton) edit.findViewById(R.id.radioMale)).isChecked());
		((TextView) edit.findViewById(R.id.tv_birthday)).setText("");
		expect(edit, R.id.txt_submit, "出生日期不能为空");
		// The picker counts months from 0, so 0 here means January.
		pickBirthDate(edit, 2001, 0, 1);
		assertEquals("2001-01-01", text(edit, R.id.tv_birthday));
		expect(edit, R.id.txt_submit, "你填写的出生日期信息与身份证不符");
		assertEquals(birth(id), text(edit, R.id.tv_birthday));
		String[] ymd = birth(id).split("-");
		// The month from birth() is counted from 1, so one is taken off for the picker.
		pickBirthDate(edit, Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2]));
		click(edit, R.id.txt_submit);
		assertTrue(Driver.next(edit) instanceof MyServiceActivity);
		assertEquals(id, server().user(user.psnId).idCard);
	}

	// ---- helpers

	private static State server() {
		return Driver.server().state();
	}

	private static String freshPhone() {
		// "139" plus eight zero-padded digits gives 11 digits; nextInt returning 1234 yields
		// 13900001234.
		return String.format("139%08d", RANDOM.nextInt(100000000));
	}

	/** A valid 18-digit ID number (checksum per GB 11643); sex "1" male, "2" female. */
	private static String freshIdCard(String sex) {
		// Six fixed area digits, a year from 1950 to 1999, month 1 to 12, day 1 to 28 (valid in
		// every month), two random digits and a sex digit (odd 1 to 9 for "1", even 0 to 8
		// otherwise): 17 digits in all.
		String body = String.format("110101%04d%02d%02d%02d%d", 1950 + RANDOM.nextInt(50), 1 + RANDOM.nextInt(12),
				1 + RANDOM.nextInt(28), RANDOM.nextInt(100), "1".equals(sex) ? 1 + 2 * RANDOM.nextInt(5) : 2 * RANDOM.nextInt(5));
		int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
		// Each of the 17 digits times its weight is summed; sum % 11 indexes the check string, so
		// a remainder of 2 gives 'X' and a remainder of 0 gives '1'.
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (body.charAt(i) - '0') * weights[i];
		}
		return body + "10X98765432".charAt(sum % 11);
	}

	private static String birth(String id) {
		// Characters 6 to 13 hold the birth date, so an ID with 19850307 there gives "1985-03-07".
		return id.substring(6, 10) + "-" + id.substring(10, 12) + "-" + id.substring(12, 14);
	}

	/** A user the server holds (password pass123). */
	private static State.User newUser(String name, String idCard) {
		State state = server();
		synchronized (state) {
			State.User user = new State.User();
			user.phone = freshPhone();
			// psnId is "t" plus the phone, which keeps it unique as long as the phone is; the user
			// is stored in the server's map under it.
			user.psnId = "t" + user.phone;
			user.plainPassword = "pass123";
			user.name = name;
			user.idCard = idCard;
			state.users.put(user.psnId, user);
			return user;
		}
	}

	/** What LoginActivity stores for the user. */
	private static void logInLocally(State.User user) {
		SaveDataGlobal.putString("psnId", user.psnId);
		SaveDataGlobal.putString("username", user.phone);
		// Same double MD5 of pass123 that the login screen is checked to store.
		SaveDataGlobal.putString("password", MD5.getMD5(MD5.getMD5("pass123")));
		SaveDataGlobal.putString("phoneNumber", user.phone);
	}

	private static String sms(String phone, String purpose) {
		State state = server();
		synchronized (state) {
			// Reads the code the server holds for this phone and purpose, under the state's lock.
			return state.smsCode(phone, purpose);
		}
	}

	/** Logs in through the login screen; returns when it closed or shows a message. */
	private static LoginActivity logIn(String phone, String password) {
		LoginActivity login = Driver.start(LoginActivity.class);
		type(login, R.id.et_username, phone);
		type(login, R.id.et_password, password);
		click(login, R.id.login);
		// "提示" is matched as the marker of a shown message; the method returns in either case, and
		// callers check which one happened.
		Driver.waitUntil(() -> login.isFinishing() || Driver.dialogText().contains("提示"));
		return login;
	}

	private static void pickBirthDate(Activity a, int year, int month, int day) {
		click(a, R.id.tv_birthday);
		// The latest dialog must be the date picker opened by the click, or the cast fails.
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(year, month, day);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs the work posted by the OK button, so the birthday field is updated before
		// the caller checks it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Clicks and expects the message in a dialog. */
	private static void expect(Activity a, int id, String message) {
		click(a, id);
		// The failure message includes the dialog text actually shown, so a mismatch reports both.
		assertTrue(message + " / " + Driver.dialogText(), Driver.dialogText().contains(message));
		// Dismissing here means the next expect finds its own dialog, not this one.
		ShadowDialog.getLatestDialog().dismiss();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static void click(Activity a, int id) {
		// performClick returns true only when a click listener ran, so a tap that does nothing
		// fails the test at once.
		assertTrue(a.findViewById(id).performClick());
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void clickDialogButton(String label) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Searches the latest dialog's whole view tree by the label, so buttons in custom layouts
		// are found too.
		Button button = findButton(dialog.getWindow().getDecorView(), label);
		assertNotNull(label, button);
		button.performClick();
	}

	private static Button findButton(View view, String label) {
		// Depth first; the first Button whose text equals the label wins, and null means none
		// matched.
		if (view instanceof Button && label.contentEquals(((Button) view).getText())) {
			return (Button) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				Button b = findButton(((ViewGroup) view).getChildAt(i), label);
				if (b != null) {
					return b;
				}
			}
		}
		return null;
	}
}
