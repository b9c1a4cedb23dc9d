/*
 * Tests the report query form and what it opens: the exam list and report, lab groups and their
 * items, form validation, and the QR scanner filling in the card number. Most tests go through
 * reportList. It logs in, opens the form with the extra the home screen passes, waits for the
 * patient's name (the form's own load has finished), then submits a card number. Expected screen
 * text is the newline-joined text that Driver.texts returns. The scanner test feeds a generated
 * camera frame to the shadow camera and hands the scanner's result back to the form by hand.
 */
package com.zalroro.hrcloudsp;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zalroro.hrcloudsp.activity.medicalwisdom.AreamReportActivity;
import com.zalroro.hrcloudsp.activity.medicalwisdom.CheckListInfoActivity;
import com.zalroro.hrcloudsp.activity.medicalwisdom.CheckReportActivity;
import com.zalroro.hrcloudsp.activity.medicalwisdom.InspectAndCheckActivity;
import com.zalroro.hrcloudsp.activity.medicalwisdom.InspectReportActivity;
import com.zalroro.hrcloudsp.baoji.R;
import com.zalroro.hrcloudsp.codescan.MipcaActivityCapture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Reports: the form, the two report kinds, a lab report's items, and the QR scanner. */
@RunWith(RobolectricTestRunner.class)
public class ReportTest {

	/** The seeded user's hospital card, which has seeded reports. */
	private static final String CARD = "100000001";

	@Test
	public void examReportOpensFromTheCardNumber() {
		InspectAndCheckActivity list = reportList(CARD);
		// The newer exam is listed first.
		Driver.waitUntil(() -> Driver.texts(list).contains("2025-03-10\n胸部X线检查\n2025-03-02\n腹部超声"));
		clickRow(list.findViewById(R.id.inspect_list), "胸部X线检查");
		InspectReportActivity report = (InspectReportActivity) Driver.next(list);
		assertTrue(Driver.texts(report), Driver.texts(report).contains("检查报告\n报告编号：\nP20250310001\n检查科室：\n放射科\n"
				+ "检查项目：\n胸部X线检查\n检查部位：\n胸部\n检查日期：\n2025-03-10\n报告日期：\n2025-03-10\n"
				+ "检查所见：\n双肺纹理清晰，未见明显实变影。\n诊断意见：\n胸部未见明显异常。\n建议：\n定期复查。"));
	}

	@Test
	public void labReportShowsTheItemsOfAGroup() {
		InspectAndCheckActivity list = reportList(CARD);
		// my_check switches to the lab report list.
		list.findViewById(R.id.my_check).performClick();
		clickRow(list.findViewById(R.id.check_list), "血液");
		CheckListInfoActivity groups = (CheckListInfoActivity) Driver.next(list);
		assertTrue(Driver.texts(groups).contains("报告编号：\nL20250312001\n标本：\n血液\n送检日期：\n2025-03-12\n报告日期：\n2025-03-12"));
		clickRow(groups.findViewById(R.id.ll_list), "肝功能");
		CheckReportActivity items = (CheckReportActivity) Driver.next(groups);
		Driver.waitUntil(() -> Driver.texts(items).contains("标本：\n血液\n项目：\n肝功能\n送检日期：\n2025-03-12\n报告日期：\n2025-03-12\n"
				+ "项目\n结果\n参考值\n单位\n 1、谷丙转氨酶\n25 \n9-50\nU/L\n 2、总胆红素\n12.3 \n0-21\numol/L"));
	}

	@Test
	public void theFormNeedsHospitalAndCardAndAnUnknownCardHasNoReports() {
		Driver.loginAsSeededUser();
		// Started without the hospital extra, so the form has no hospital even with a card typed.
		AreamReportActivity noHospital = Driver.start(AreamReportActivity.class);
		((EditText) noHospital.findViewById(R.id.selcardnum)).setText(CARD);
		noHospital.findViewById(R.id.btnlook).performClick();
		Driver.waitForDialog("医院不能为空");

		// With the hospital but no card, the form refuses and starts nothing.
		AreamReportActivity noCard = Driver.start(AreamReportActivity.class, fromHome());
		noCard.findViewById(R.id.btnlook).performClick();
		Driver.waitForDialog("卡号不能为空");
		assertEquals(null, shadowOf(noCard).getNextStartedActivity());

		// An unknown card still opens the list, which then reports no reports.
		reportList("999999999");
		Driver.waitForDialog("没有查询到相应的报告");
	}

	@Test
	public void aCardWithoutReportsShowsNoneOfTheCardBefore() {
		InspectAndCheckActivity first = reportList(CARD);
		Driver.waitUntil(() -> Driver.texts(first).contains("2025-03-10"));
		// The second list must not keep rows from the first card's query.
		InspectAndCheckActivity none = reportList("999999999");
		Driver.waitForDialog("没有查询到相应的报告");
		assertFalse(Driver.texts(none).contains("2025-03-10"));
	}

	@Test
	public void theScannerFillsTheCardNumberFromACameraFrame() throws Exception {
		Driver.loginAsSeededUser();
		AreamReportActivity form = Driver.start(AreamReportActivity.class, fromHome());
		Driver.waitUntil(() -> Driver.texts(form).contains("张三"));
		form.findViewById(R.id.imgscanner).performClick();
		Driver.waitForDialog("请先选择卡号或报告单号");

		EditText card = form.findViewById(R.id.selcardnum);
		// Touching the card field first selects it as the target of a scan. Without that the
		// scanner refuses, as shown above.
		card.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		form.findViewById(R.id.imgscanner).performClick();
		Intent scan = Driver.nextIntent(form);
		MipcaActivityCapture scanner = (MipcaActivityCapture) Driver.startIntent(scan);
		// camera is the scanner's private field, read by reflection.
		Camera camera = ReflectionHelpers.getField(scanner, "camera");
		// The frame is sized to the preview size so the decoder reads it with the right geometry.
		Camera.Size size = camera.getParameters().getPreviewSize();
		shadowOf(camera).invokePreviewCallback(qrFrame(CARD, size.width, size.height));
		// Decoding a frame makes the scanner finish with RESULT_OK at once.
		assertTrue(scanner.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());

		// The result is delivered to the form by hand, as startActivityForResult would deliver it.
		shadowOf(form).receiveResult(scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
		assertEquals(CARD, card.getText().toString());
		form.findViewById(R.id.btnlook).performClick();
		// The scanned number is what 查看 passes on as the cardnum extra.
		assertEquals(CARD, Driver.nextIntent(form).getStringExtra("cardnum"));
	}

	/** What the home screen's 我的报告 starts. */
	private static Intent fromHome() {
		return new Intent().putExtra("hospitalName", "东州市第一人民医院");
	}

	/** The report form, logged in, with the card number typed and 查看 pressed. */
	private static InspectAndCheckActivity reportList(String card) {
		Driver.loginAsSeededUser();
		AreamReportActivity form = Driver.start(AreamReportActivity.class, fromHome());
		Driver.waitUntil(() -> Driver.texts(form).contains("张三"));
		((EditText) form.findViewById(R.id.selcardnum)).setText(card);
		form.findViewById(R.id.btnlook).performClick();
		return (InspectAndCheckActivity) Driver.next(form);
	}

	private static void clickRow(AbsListView list, String text) {
		// Waiting for the text first means the rows have been built before they are searched.
		Driver.waitUntil(() -> Driver.texts(list).contains(text));
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (Driver.texts(row).contains(text)) {
				// The child index counts only rows on screen, so the first visible position is
				// added to get the adapter position.
				int position = list.getFirstVisiblePosition() + i;
				list.performItemClick(row, position, list.getItemIdAtPosition(position));
				return;
			}
		}
		// Reached when the text is in the list but in no direct child row.
		fail(text);
	}

	/** An NV21 preview frame showing a QR code of the text. */
	private static byte[] qrFrame(String text, int width, int height) throws Exception {
		BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height);
		// NV21 is width×height luma bytes followed by half as many interleaved chroma bytes. For
		// 640×480 that is 307200 + 153600 = 460800. A fill of 128 makes the chroma neutral grey.
		byte[] frame = new byte[width * height * 3 / 2];
		Arrays.fill(frame, (byte) 128);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Luma 0 for a dark module and 255 for a light one gives full contrast to the
				// decoder.
				frame[y * width + x] = qr.get(x, y) ? 0 : (byte) 255;
			}
		}
		return frame;
	}
}
