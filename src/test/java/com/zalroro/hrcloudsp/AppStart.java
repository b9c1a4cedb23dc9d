/*
 * Runs the app end to end in two JVMs. In the first, main starts hosws.HospitalServer as a child
 * process on the given port (default 8765), passing hosws.areas through, and tries to connect
 * every 100 ms, up to 100 times. It then reruns this class with hrcloudsp.server set, which makes
 * that second JVM run the start test through JUnitCore. The test launches MainActivity, follows
 * every activity it starts until none has been started for five seconds, prints the screen's
 * class, title and texts, and renders its decor view to a PNG. The test JVM's exit code becomes
 * main's exit code, and the server is stopped before main exits.
 */
package com.zalroro.hrcloudsp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.zalroro.hrcloudsp.activity.medicalwisdom.MainActivity;
import com.zalroro.hrcloudsp.baoji.R;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.net.Socket;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the replacement server as its own process (with -Dhosws.areas=true, on its multi-region configuration), then (in a second JVM) launches
 * MainActivity under Robolectric as Android would, follows it to the screen it ends on, prints that screen's title
 * and visible texts and writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	public static void main(String[] args) throws Exception {
		// The property is set only for the child JVM, so there the test runs and System.exit ends
		// the process before the server-launching code below can run again.
		if (System.getProperty("hrcloudsp.server") != null) {
			System.exit(JUnitCore.runClasses(AppStart.class).wasSuccessful() ? 0 : 1);
		}
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
		String classpath = System.getProperty("java.class.path");
		// Boolean.getBoolean yields true only when the parent was given hosws.areas=true, so the
		// child receives an explicit true or false.
		Process server = new ProcessBuilder("java", "-cp", classpath, "-Dhosws.areas=" + Boolean.getBoolean("hosws.areas"),
				"hosws.HospitalServer", String.valueOf(port)).inheritIO().start();
		// Stops at the first accepted connection; after about ten seconds of failures it goes on
		// anyway.
		for (int i = 0; i < 100; i++) {
			try (Socket s = new Socket("127.0.0.1", port)) {
				break;
			} catch (Exception e) {
				Thread.sleep(100);
			}
		}
		// androidx.test's monitor comes as an AAR, unpacked into target/aar by the build
		int code = new ProcessBuilder("java", "-cp", classpath + File.pathSeparator + "target/aar/classes.jar",
				"-Dhrcloudsp.server=http://127.0.0.1:" + port, "-Drobolectric.usePreinstrumentedJars=false",
				AppStart.class.getName()).inheritIO().start().waitFor();
		// waitFor above blocks until the test JVM ends, so the server lives exactly as long as the
		// test.
		server.destroy();
		System.exit(code);
	}

	@Test
	public void start() throws Exception {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		Activity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			// Advances the main looper's clock by 200 ms, running whatever delayed messages
			// (splash timers, replies) fall due.
			shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(200));
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next != null) {
				// Builds the started activity from the class named in its intent; asSubclass
				// throws if that class is not an Activity.
				activity = Robolectric.buildActivity(
						Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
						.setup().get();
				end = System.currentTimeMillis() + 5000;
			}
			Thread.sleep(50);
		}
		View root = activity.getWindow().getDecorView();
		System.out.println("Screen: " + activity.getClass().getSimpleName());
		TextView title = activity.findViewById(R.id.tv_titlebar);
		// Falls back to the activity's own title on screens without the title bar view.
		System.out.println("Title: " + (title != null ? title.getText() : activity.getTitle()));
		System.out.print(Driver.texts(activity));
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/start.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Picture: " + png.getAbsolutePath());
	}
}
