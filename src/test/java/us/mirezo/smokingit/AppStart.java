package us.mirezo.smokingit;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import configserver.ConfigServer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: launches the app at its launcher activity, as Android does, with Robolectric as the
 * host and the config server's stand-in serving stubs/sample, and writes screenshots of the main
 * screen and the startup dialog under target/. Not part of the plain test run:
 * mvn test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
	@Test
	public void start() throws Exception {
		// Port 0 lets the system pick a free port, and url() reads it back.
		ConfigServer server = new ConfigServer(0, Paths.get("stubs/sample"));
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
		MainActivity activity = controller.get();
		// The URLs must be set between buildActivity and setup(), because setup() runs onCreate,
		// where a first launch starts its fetch.
		activity.configUrl = server.url("config");
		activity.iconUrl = server.url("icon");
		controller.setup();
		// This shot is taken straight after setup, before the fetch can have shown the dialog.
		save(activity.getWindow().getDecorView(), "main-screen.png");
		if (waitForStartupDialog(activity)) {
			save(activity.askDialog.getWindow().getDecorView(), "startup-dialog.png");
		} else {
			System.out.println("No startup dialog was shown");
		}
		server.stop();
	}

	/** Idles the main looper, for at most five seconds, until the startup dialog shows. */
	static boolean waitForStartupDialog(MainActivity activity) throws InterruptedException {
		// 100 rounds of 50 ms make the five-second limit. The fetch runs on another thread, so the
		// sleep gives it time, and idle() runs what it posted back.
		for (int i = 0; i < 100 && !activity.askDialog.isShowing(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return activity.askDialog.isShowing();
	}

	private static void save(View view, String name) throws Exception {
		// This needs the view laid out by setup(): a zero width or height makes createBitmap
		// throw.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		// target/ must already exist, since FileOutputStream creates no folders.
		File file = new File("target", name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + file.getAbsolutePath());
	}
}
