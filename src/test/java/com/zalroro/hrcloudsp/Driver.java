package com.zalroro.hrcloudsp;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zalroro.hrcloudsp.activity.base.BaseActivity;
import com.zalroro.hrcloudsp.common.MD5;
import com.zalroro.hrcloudsp.data.SaveDataGlobal;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import hosws.HospitalServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: the replacement server in this JVM, and driving screens as the app joins them.
 */
public class Driver {

	private static HospitalServer server;
	private static final List<Activity> started = new ArrayList<>();
	private static Application application;

	/** The replacement server, started once, with the app pointed at it. */
	public static HospitalServer server() {
		if (server == null) {
			server = HospitalServer.start(0);
			System.setProperty("hrcloudsp.server", server.getBaseUrl());
		}
		return server;
	}

	/** What LoginActivity stores for the server's seeded user (psnId 1, 13800138000 / 123456). */
	public static void loginAsSeededUser() {
		SaveDataGlobal.putString("psnId", "1");
		SaveDataGlobal.putString("username", "13800138000");
		SaveDataGlobal.putString("password", MD5.getMD5(MD5.getMD5("123456")));
	}

	public static <T extends Activity> T start(Class<T> screen, Intent intent) {
		server();
		if (application != RuntimeEnvironment.getApplication()) {
			// screens an earlier test left running stop turning their banners, as a pause would
			for (Activity old : started) {
				if (old instanceof BaseActivity) {
					ReflectionHelpers.setField(old, "isCanwork", false);
				}
			}
			started.clear();
			application = RuntimeEnvironment.getApplication();
		}
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		started.add(activity);
		return activity;
	}

	public static <T extends Activity> T start(Class<T> screen) {
		return start(screen, new Intent());
	}

	/** Runs the main looper (where background replies land) until the condition holds, 10 s at most. */
	public static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** The next screen the activity started, waited for and then started as Android would. */
	public static Activity next(Activity from) {
		Intent[] next = new Intent[1];
		waitUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		return startIntent(next[0]);
	}

	public static Intent nextIntent(Activity from) {
		Intent[] next = new Intent[1];
		waitUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		return next[0];
	}

	public static Activity startIntent(Intent intent) {
		try {
			return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/** Taps the shown view with the text: its clickable ancestor, or its row in a list. */
	public static void click(View root, String text) {
		waitUntil(() -> find(root, text) != null);
		View v = find(root, text);
		while (!v.hasOnClickListeners() && !(v.getParent() instanceof AdapterView) && v.getParent() instanceof View) {
			v = (View) v.getParent();
		}
		if (!v.hasOnClickListeners() && v.getParent() instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) v.getParent();
			int position = list.getPositionForView(v);
			list.performItemClick(v, position, list.getItemIdAtPosition(position));
		} else {
			v.performClick();
		}
	}

	public static View find(View v, String text) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = find(((ViewGroup) v).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The texts a screen shows. */
	public static String texts(Activity activity) {
		return texts(activity.getWindow().getDecorView());
	}

	/** The texts of the dialog shown last, or "" when none is showing. */
	public static String dialogText() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog == null || !dialog.isShowing()) {
			return "";
		}
		return texts(dialog.getWindow().getDecorView());
	}

	/** Waits until the dialog shown last holds the text. */
	public static void waitForDialog(String text) {
		waitUntil(() -> dialogText().contains(text));
	}

	public static String texts(View view) {
		StringBuilder sb = new StringBuilder();
		collect(view, sb);
		return sb.toString();
	}

	private static void collect(View view, StringBuilder sb) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			sb.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), sb);
			}
		}
	}
}
