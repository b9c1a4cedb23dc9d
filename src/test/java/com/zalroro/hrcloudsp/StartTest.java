/*
 * Covers app start: the splash screen, its handshake that stores a token and config before opening
 * the home, a refused handshake, the notice service's token refresh, and recovery from a stale
 * token. Tests that start no screen through Driver still call Driver.server() first, only for its
 * side effect of making the server available. Results are checked in the values persisted in
 * SaveDataGlobal.
 */
package com.zalroro.hrcloudsp;

import android.content.Intent;
import android.os.Looper;

import com.zalroro.hrcloudsp.activity.medicalwisdom.HomepageActivityGrid;
import com.zalroro.hrcloudsp.activity.medicalwisdom.MainActivity;
import com.zalroro.hrcloudsp.application.RCApplication;
import com.zalroro.hrcloudsp.common.DataExchangeUtil;
import com.zalroro.hrcloudsp.common.JsonUtil;
import com.zalroro.hrcloudsp.data.SaveDataGlobal;
import com.zalroro.hrcloudsp.service.NoticeService;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.TimerTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private static final Intent LAUNCH = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);

	@Test
	public void splashShowsWhenTheAppStarts() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof RCApplication);
		// The splash is only created, not started, so only its layout text is checked.
		MainActivity splash = Robolectric.buildActivity(MainActivity.class, LAUNCH).create().get();
		assertTrue(Driver.texts(splash).contains("掌上医院"));
	}

	@Test
	public void splashFetchesTokenAndConfigThenOpensTheHome() {
		MainActivity splash = Driver.start(MainActivity.class, LAUNCH);
		Intent home = Driver.nextIntent(splash);
		assertEquals(HomepageActivityGrid.class.getName(), home.getComponent().getClassName());
		assertTrue(splash.isFinishing());
		assertFalse(SaveDataGlobal.getString("token", "").isEmpty());
		assertEquals("1", SaveDataGlobal.getString("type", ""));
		assertEquals("东州市第一人民医院", SaveDataGlobal.getString("hosName", ""));
		// the 3-second task no longer wipes what the splash stored
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertEquals("1", SaveDataGlobal.getString("type", ""));
	}

	@Test
	public void aRefusedHandshakeShowsTheServersMessage() {
		Driver.server();
		// An unknown sysCode makes the server refuse the handshake, so the splash shows the
		// message and stays open.
		SaveDataGlobal.putString("sysCode", "9999999");
		MainActivity splash = Driver.start(MainActivity.class, LAUNCH);
		Driver.waitForDialog("系统认证失败");
		assertFalse(splash.isFinishing());
	}

	@Test
	public void theNoticeServiceRefreshesAnExpiredToken() {
		Driver.server();
		NoticeService service = Robolectric.setupService(NoticeService.class);
		// A null token stands for an expired one.
		SaveDataGlobal.putString("token", null);
		// The timer's task is run directly instead of waiting for its schedule.
		ReflectionHelpers.<TimerTask>getField(service, "timerTaskObj").run();
		Driver.waitUntil(() -> !SaveDataGlobal.getString("token", "").isEmpty());
		// A refresh also records connTime.
		assertFalse(SaveDataGlobal.getString("connTime", "").isEmpty());
	}

	@Test
	public void aStaleTokenGets501AndANewHandshake() {
		Driver.server();
		SaveDataGlobal.putString("token", "stale");
		JSONObject reply = DataExchangeUtil.getDataOfPost("300101", "{\"sysCode\":\"1001002\"}", "");
		// A stale token is answered with code 0002, and the client then starts a new handshake in
		// the background.
		assertEquals("0002", JsonUtil.getStr(reply, "code"));
		Driver.waitUntil(() -> !"stale".equals(SaveDataGlobal.getString("token", "stale")));
		assertNotEquals("", SaveDataGlobal.getString("token", ""));
		// The same request succeeds once the new token is stored.
		reply = DataExchangeUtil.getDataOfPost("300101", "{\"sysCode\":\"1001002\"}", "");
		assertEquals("0", JsonUtil.getStr(reply, "code"));
	}
}
