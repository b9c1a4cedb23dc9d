/*
 * Exercises hospital cards and related patients through their activities. Each test makes its own
 * server user via freshUser, so the user's lists start empty and seeded data cannot interfere. The
 * screens send requests to the server, and the test then reads the user's cards and relatives
 * directly under the State lock. Some screens are built with an ActivityController so the test can
 * pause and resume them to trigger a reload. RCApplication.loadVisit is set before each card list
 * starts, as UserInfoActivity's card row does. Helpers find dialog choices and list rows by their
 * shown text.
 */
package com.zalroro.hrcloudsp;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalroro.hrcloudsp.activity.personalcenter.AddAvisitingCardActivity;
import com.zalroro.hrcloudsp.activity.personalcenter.AddRelationPersonActivity;
import com.zalroro.hrcloudsp.activity.personalcenter.RelatedPersonActivity;
import com.zalroro.hrcloudsp.activity.personalcenter.UpdateRelaPersonActivity;
import com.zalroro.hrcloudsp.activity.personalcenter.VisitCardListActivity;
import com.zalroro.hrcloudsp.application.RCApplication;
import com.zalroro.hrcloudsp.baoji.R;
import com.zalroro.hrcloudsp.data.SaveDataGlobal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import hosws.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Hospital cards and related patients, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class PatientCardsTest {

	@Test
	public void cardsAreAddedMadeDefaultAndDeleted() {
		State.User user = freshUser();
		State.Card first = new State.Card();
		first.id = 900001; // the user's own card, kept as the seed data keeps cards
		first.cardType = "2";
		first.cardTypeName = "就诊卡";
		// The card number becomes "7900001", the text the list is awaited for.
		first.cardNumber = "7" + first.id;
		first.isDefault = true;
		synchronized (Driver.server().state()) {
			user.cards.add(first);
		}
		// UserInfoActivity's card row sets the reload flag and opens the list
		RCApplication.loadVisit = true;
		// Built with a controller, not Driver.start, so that the same instance can be paused and
		// resumed below.
		ActivityController<VisitCardListActivity> list = Robolectric.buildActivity(VisitCardListActivity.class, new Intent()).setup();
		Driver.waitUntil(() -> Driver.texts(list.get()).contains(first.cardNumber));

		list.get().findViewById(R.id.txt_submit).performClick();
		AddAvisitingCardActivity add = (AddAvisitingCardActivity) Driver.next(list.get());
		// Submitting with no number shows the empty-field dialog and sends nothing.
		add.findViewById(R.id.txt_submit).performClick();
		Driver.waitForDialog("就诊卡信息不能为空！");
		ShadowDialog.getLatestDialog().dismiss();
		((EditText) add.findViewById(R.id.card_num)).setText("88001234");
		// The type dialog lists types fetched from the server, and pick clicks the row with that
		// text.
		add.findViewById(R.id.card_type).performClick();
		pick("健康卡");
		assertEquals("健康卡", ((TextView) add.findViewById(R.id.card_type)).getText().toString());
		add.findViewById(R.id.txt_submit).performClick();
		// On success the add screen finishes itself and leaves a toast.
		Driver.waitUntil(add::isFinishing);
		assertEquals("新增就诊卡成功！", ShadowToast.getTextOfLatestToast());
		State.Card added;
		synchronized (Driver.server().state()) {
			// The new card is appended after the existing one, so it sits at index 1.
			assertEquals(2, user.cards.size());
			added = user.cards.get(1);
		}
		// The shown type 健康卡 is stored on the server as type "1". The first card is type "2",
		// named 就诊卡.
		assertEquals("1", added.cardType);
		assertEquals("88001234", added.cardNumber);

		// back on the list, the new card shows; ticking it makes it the default card
		list.pause().resume();
		Driver.waitUntil(() -> Driver.texts(list.get()).contains("88001234"));
		// Ticking default_card finishes the list and saves the card's number, name and server id
		// in SaveDataGlobal.
		row(list.get(), "88001234").findViewById(R.id.default_card).performClick();
		Driver.waitUntil(list.get()::isFinishing);
		assertEquals("88001234", SaveDataGlobal.getString("cardNumber", ""));
		assertEquals("健康卡", SaveDataGlobal.getString("cardName", ""));
		assertEquals(String.valueOf(added.id), SaveDataGlobal.getString("cardId", ""));
		// Only one card stays default: the new default clears the old card's flag.
		synchronized (Driver.server().state()) {
			assertTrue(added.isDefault);
			assertFalse(first.isDefault);
		}

		// long-press asks, then deletes
		RCApplication.loadVisit = true;
		// loadVisit was set again so that this new list instance fetches from the server.
		VisitCardListActivity again = Driver.start(VisitCardListActivity.class);
		Driver.waitUntil(() -> Driver.texts(again).contains(first.cardNumber));
		row(again, first.cardNumber).findViewById(R.id.layout_item).performLongClick();
		Driver.waitForDialog("确定要删除该就诊卡吗？");
		clickButton("确定");
		Driver.waitForDialog("删除成功");
		assertFalse(Driver.texts(again).contains(first.cardNumber));
		synchronized (Driver.server().state()) {
			assertEquals(1, user.cards.size());
			// The surviving card is the one added above, now at index 0.
			assertEquals(added, user.cards.get(0));
		}
	}

	@Test
	public void relatedPatientsAreCheckedAddedListedAndDeleted() {
		State.User user = freshUser();
		RelatedPersonActivity list = Driver.start(RelatedPersonActivity.class);
		list.findViewById(R.id.btn_more).performClick();
		AddRelationPersonActivity add = (AddRelationPersonActivity) Driver.next(list);
		// Each row holds the expected dialog text, then either null (submit as is), "type" (pick
		// 就诊卡), or a view id name and the text to type. Fields are filled one at a time, so each
		// submit trips the next check. For example, the 17-digit ID passes the empty check but
		// fails once the card number is in. The 18-digit ID then lets the 10-digit phone fail.
		String[][] steps = {
				{"就诊人姓名不能为空", null},
				{"身份证不能为空", "username", "李四"},
				{"电话号码不能为空", "tv_idcard", "11010119900101123"},
				{"请选择一种就诊卡类型", "tv_phonenumber", "1380013800"},
				{"请输入就诊卡卡号", "type"},
				{"身份证号输入有误", "cardnumber", "66000001"},
				{"电话号码输入有误", "tv_idcard", "110101199001011245"},
		};
		for (String[] step : steps) {
			// The null in the first row gives length 2 without "type", so nothing is filled.
			// Calling equals on the literal avoids a NullPointerException.
			if (step.length == 2 && "type".equals(step[1])) {
				add.findViewById(R.id.cardstype).performClick();
				pick("就诊卡");
			} else if (step.length == 3) {
				// The id is resolved from its name at runtime, which lets the table hold plain
				// strings.
				int id = add.getResources().getIdentifier(step[1], "id", add.getPackageName());
				((EditText) add.findViewById(id)).setText(step[2]);
			}
			add.findViewById(R.id.btn_more).performClick();
			assertTrue(step[0], Driver.dialogText().contains(step[0]));
			ShadowDialog.getLatestDialog().dismiss();
		}
		// Sex is filled from the ID number without input. By the ID number standard, its 17th
		// digit, 4, is even, which means female.
		assertEquals("女", ((TextView) add.findViewById(R.id.sex)).getText().toString());
		// None of the refused submits created a relative on the server.
		synchronized (Driver.server().state()) {
			assertTrue(user.relatives.isEmpty());
		}
		((EditText) add.findViewById(R.id.tv_phonenumber)).setText("13800138001");
		add.findViewById(R.id.btn_more).performClick();
		Driver.waitUntil(add::isFinishing);
		State.Relative p;
		synchronized (Driver.server().state()) {
			assertEquals(1, user.relatives.size());
			p = user.relatives.get(0);
		}
		assertEquals("李四", p.name);
		// 就诊卡 is stored as type "2", as for the card seeded in the first test.
		assertEquals("2", p.cardType);
		assertEquals("66000001", p.cardNumber);

		// the list shows the new patient on resume; a tap opens the read-only details
		ActivityController<RelatedPersonActivity> again = Robolectric.buildActivity(RelatedPersonActivity.class, new Intent()).setup();
		Driver.waitUntil(() -> Driver.texts(again.get()).contains("李四"));
		String texts = Driver.texts(again.get());
		assertTrue(texts, texts.contains("就诊卡") && texts.contains("13800138001") && texts.contains("女"));
		ListView rows = again.get().findViewById(R.id.relatepersonlistviwe);
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		Activity details = Driver.next(again.get());
		assertTrue(details instanceof UpdateRelaPersonActivity);
		assertTrue(Driver.texts(details).contains("66000001"));

		// The long-click listener is called directly with the first row.
		rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getChildAt(0), 0, 0);
		Driver.waitForDialog("删除该就诊人?");
		clickButton("确定");
		Driver.waitForDialog("删除成功");
		synchronized (Driver.server().state()) {
			assertTrue(user.relatives.isEmpty());
		}
		// The list refreshes itself after the delete.
		Driver.waitUntil(() -> !Driver.texts(again.get()).contains("李四"));
	}

	/** A user of its own on the server, logged in as LoginActivity stores it. */
	private static State.User freshUser() {
		State st = Driver.server().state();
		State.User u = new State.User();
		synchronized (st) {
			// The psnId comes from nanoTime, so users differ between runs.
			u.psnId = String.valueOf(System.nanoTime());
			// The phone is 139 plus the last 8 digits of the psnId, always 11 digits: psnId
			// 123456789012345 gives 13989012345.
			u.phone = "139" + u.psnId.substring(u.psnId.length() - 8);
			u.plainPassword = "123456";
			st.users.put(u.psnId, u);
		}
		// These are the keys the screens read to know who is logged in.
		SaveDataGlobal.putString("psnId", u.psnId);
		SaveDataGlobal.putString("username", u.phone);
		return u;
	}

	/** Picks a row of the card-type dialog once the types have arrived. */
	private static void pick(String meaning) {
		Driver.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), meaning);
	}

	private static View row(Activity activity, String text) {
		// Only rows that currently have views are searched. A miss throws AssertionError.
		ListView rows = activity.findViewById(R.id.card_listview);
		for (int i = 0; i < rows.getChildCount(); i++) {
			if (Driver.texts(rows.getChildAt(i)).contains(text)) {
				return rows.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + text);
	}

	private static void clickButton(String text) {
		Driver.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
	}
}
