/*
 * Drives the more-info screen's entries against the server that Driver runs, and checks both what
 * the screens show and what the server's State records. Each test starts MoreInfoActivity, clicks
 * an entry and follows the screen it opens through Driver.next or Driver.nextIntent. Replies
 * arrive asynchronously, so the tests wait on dialog text rather than asserting at once. Server
 * State is read and written only inside blocks synchronized on that State object. The update tests
 * change the versionName the package reports and the seed's startup JSON, so the forced-update
 * flag is put back in a finally block before later tests run.
 */
package com.zalroro.hrcloudsp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.zalroro.hrcloudsp.activity.medicalwisdom.DisclaimerActivity;
import com.zalroro.hrcloudsp.activity.medicalwisdom.MainActivity;
import com.zalroro.hrcloudsp.activity.personalcenter.FeedBackActivity;
import com.zalroro.hrcloudsp.activity.personalcenter.MoreInfoActivity;
import com.zalroro.hrcloudsp.application.RCApplication;
import com.zalroro.hrcloudsp.baoji.R;
import com.zalroro.hrcloudsp.common.MD5;
import com.zalroro.hrcloudsp.data.RamDataGrobal;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

import hosws.State;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Feedback, about and agreement, the update check, the APK download and images. */
@RunWith(RobolectricTestRunner.class)
public class MoreInfoTest {

	@Test
	public void feedbackIsSentAndAnEmptyTextIsRefused() {
		// Logging in makes the feedback carry the seeded user's psnId, asserted below as "1".
		Driver.loginAsSeededUser();
		MoreInfoActivity more = Driver.start(MoreInfoActivity.class);
		more.findViewById(R.id.img_feedback).performClick();
		FeedBackActivity feedback = (FeedBackActivity) Driver.next(more);
		// Counting first lets the assertion below expect exactly one new entry, whatever earlier
		// tests on the same server left.
		State st = Driver.server().state();
		int before;
		synchronized (st) {
			before = st.feedback.size();
		}
		EditText text = feedback.findViewById(R.id.et_conent);
		// Three spaces count as empty: the refusal dialog appears and nothing reaches the server.
		text.setText("   ");
		feedback.findViewById(R.id.bt_feed_back).performClick();
		Driver.waitForDialog("反馈内容不能为空");
		ShadowDialog.getLatestDialog().dismiss();
		// nanoTime makes the text unique, so the newest server entry can be matched to this run.
		String content = "挂号页面很好用 " + System.nanoTime();
		text.setText(content);
		// The counter shows 200 minus the typed length. With a 15-digit nanoTime the text is 8 +
		// 15 = 23 characters long, so the counter reads 还可以输入177个字.
		assertTrue(Driver.texts(feedback).contains("还可以输入" + (200 - content.length()) + "个字"));
		feedback.findViewById(R.id.bt_feed_back).performClick();
		Driver.waitForDialog("感谢您的反馈");
		// A successful send empties the field.
		assertEquals("", text.getText().toString());
		synchronized (st) {
			assertEquals(before + 1, st.feedback.size());
			// The last element of the list is the newest entry.
			State.Feedback f = st.feedback.get(st.feedback.size() - 1);
			assertEquals(content, f.content);
			assertEquals("1", f.psnId);
		}
	}

	@Test
	public void aboutUsAndTheAgreementOpenWithTheServersText() {
		MoreInfoActivity more = Driver.start(MoreInfoActivity.class);
		more.findViewById(R.id.img_about).performClick();
		Activity about = Driver.next(more);
		assertTrue(about instanceof DisclaimerActivity);
		String texts = Driver.texts(about);
		// The rendered text is passed as the failure message, so a mismatch shows what the screen
		// held.
		assertTrue(texts, texts.contains("关于我们") && texts.contains("本应用为患者提供预约挂号、报告查询等服务。"));
		// No raw tag means the server's HTML was rendered, not shown as text.
		assertFalse(texts.contains("<p>"));
		more.findViewById(R.id.img_duty).performClick();
		texts = Driver.texts(Driver.next(more));
		assertTrue(texts, texts.contains("用户服务协议") && texts.contains("使用本服务即表示您同意本协议的全部条款。"));

		// cancelling the progress dialog stops the request: no screen opens
		more.findViewById(R.id.img_about).performClick();
		ShadowDialog.getLatestDialog().cancel();
		// Nothing can be awaited when the expected outcome is an absence, so the test waits a
		// fixed 1.5 s to let any late reply arrive before checking.
		long end = System.currentTimeMillis() + 1500;
		Driver.waitUntil(() -> System.currentTimeMillis() > end);
		assertNull(shadowOf(more).getNextStartedActivity());
	}

	@Test
	public void theUpdateCheckOffersOnlyANewerVersion() {
		MoreInfoActivity more = Driver.start(MoreInfoActivity.class);
		more.findViewById(R.id.img_update).performClick();
		// At the default installed version no update is offered, so once the loading dialog is
		// gone no dialog is left.
		Driver.waitUntil(() -> !Driver.dialogText().contains("正在获取数据"));
		assertEquals("", Driver.dialogText());

		// A version lower than the server's makes the check offer an update.
		installedVersion("0.9");
		more.findViewById(R.id.img_update).performClick();
		Driver.waitForDialog("更新到最新版本：");
		String dialog = Driver.dialogText();
		assertTrue(dialog, dialog.contains("1. 优化预约挂号流程") && dialog.contains("稍后再说") && dialog.contains("立即去更新"));
		// 稍后再说 closes the dialog without starting any activity.
		Driver.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "稍后再说");
		Driver.waitUntil(() -> Driver.dialogText().isEmpty());
		assertNull(shadowOf(more).getNextStartedActivity());
	}

	@Test
	public void theApkIsDownloadedAndHandedToTheInstaller() throws Exception {
		// Installed as 0.9, the app sees the server's update as newer. The file must be absent
		// beforehand, so the file checked later is the one this test downloaded.
		installedVersion("0.9");
		File apk = new File(RamDataGrobal.getDownloadDir(), "hrcloudsp.apk");
		assertFalse(apk.exists());
		MoreInfoActivity more = Driver.start(MoreInfoActivity.class);
		// a forced update downloads at once (AsyncFileDownload2)
		JSONObject startup = Driver.server().state().seed.getJSONObject("startup");
		synchronized (Driver.server().state()) {
			startup.put("forceUpdate", "1");
		}
		try {
			more.findViewById(R.id.img_update).performClick();
			assertInstallerGetsTheApk(Driver.nextIntent(more), apk);
		} finally {
			synchronized (Driver.server().state()) {
				startup.put("forceUpdate", "0");
			}
		}

		// an optional one after "立即去更新" (UpdateAction)
		assertTrue(apk.delete());
		more.findViewById(R.id.img_update).performClick();
		Driver.waitForDialog("立即去更新");
		Driver.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "立即去更新");
		assertInstallerGetsTheApk(Driver.nextIntent(more), apk);
	}

	@Test
	public void theHomeBannerComesFromTheServer() throws Exception {
		RCApplication.loadHomePage = true; // as on a cold start
		// Starts the splash with a launcher intent, as a home-screen tap does.
		MainActivity splash = Driver.start(MainActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
		Activity home = Driver.next(splash);
		// imgData is the home screen's private banner list, read by reflection. It is filled
		// asynchronously, hence the wait below.
		List<String> banner = ReflectionHelpers.getField(home, "imgData");
		Driver.waitUntil(() -> !banner.isEmpty());
		// The cache path is the download directory string with the MD5 of the first banner URL
		// appended directly after it.
		File cached = new File(RamDataGrobal.getDownloadDir() + MD5.getMD5(banner.get(0)));
		ViewGroup gallery = home.findViewById(R.id.galleryFlow);
		Driver.waitUntil(() -> shows(gallery, cached.getPath()));
		// The cached bytes must equal a fresh download of the same URL.
		assertArrayEquals(get(banner.get(0)), Files.readAllBytes(cached.toPath()));
	}

	/** Whether an image in the view was decoded from the file. */
	private static boolean shows(View view, String file) {
		// A leaf matches only when its drawable is a bitmap whose Robolectric shadow records this
		// file as the path it was decoded from.
		if (view instanceof ImageView && ((ImageView) view).getDrawable() instanceof BitmapDrawable) {
			return file.equals(shadowOf(((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap()).getCreatedFromPath());
		}
		// The instanceof test in the loop condition makes a non-group, non-matching view fall
		// through to false.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			if (shows(((ViewGroup) view).getChildAt(i), file)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The installer intent must be VIEW with the APK MIME type and point at the local file. The
	 * file's bytes must equal the server's /apk/hospital.apk even though it is saved as
	 * hrcloudsp.apk.
	 */
	private static void assertInstallerGetsTheApk(Intent install, File apk) throws Exception {
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(apk.getPath(), install.getData().getPath());
		assertArrayEquals(get(Driver.server().getBaseUrl() + "/apk/hospital.apk"), Files.readAllBytes(apk.toPath()));
	}

	/** The versionName the app reports to the update check. */
	private static void installedVersion(String versionName) {
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		// Robolectric's package manager hands out this mutable PackageInfo, so the versionName set
		// here is the one the app reads back.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(pkg).versionName = versionName;
	}

	private static byte[] get(String url) throws Exception {
		// try-with-resources closes the stream even when reading fails.
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}
}
