/*
 * Tests the startup dialog that MainActivity builds from a config fetched over HTTP, and the rate
 * dialog shown on a later launch. launchAgainst makes the launch a first one and runs the fetch on
 * a single-thread executor. It waits for that executor to drain, then idles the main looper so the
 * fetch's result is handled before any assertion. Ads are read from log lines through adShown, and
 * started intents from Robolectric's activity shadow.
 */
package us.mirezo.smokingit;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static us.mirezo.smokingit.TestSupport.*;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import configserver.ConfigServer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
	/**
	 * The sample folder serves a config that leads to a dialog offering OFFERED, and the icon the
	 * dialog must show; the path is relative to the directory the tests run in.
	 */
	private static final Path SAMPLE = Paths.get("stubs/sample");
	private static final String OFFERED = "us.fake.money.detector.free.smokingit";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** A first launch that asks the config server's stand-in, serving the folder, and waits for the answer. */
	private MainActivity launchAgainst(Path served) throws Exception {
		// Only a stored count of zero gives the startup fetch; MainActivityTest expects askDialog
		// to stay null at counts one and two.
		setLaunchCount(0);
		ConfigServer server = new ConfigServer(0, served);
		ExecutorService fetcher = Executors.newSingleThreadExecutor();
		// Routing AsyncTask work to this executor lets the test learn when the fetch is done:
		// awaitTermination returns true only once the queued fetch has finished, within 10
		// seconds.
		ShadowPausedAsyncTask.overrideExecutor(fetcher);
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
		controller.get().configUrl = server.url("config");
		controller.get().iconUrl = server.url("icon");
		MainActivity activity = controller.setup().get();
		// Without shutdown, awaitTermination would run out its full 10 seconds and return false.
		fetcher.shutdown();
		assertTrue(fetcher.awaitTermination(10, TimeUnit.SECONDS));
		server.stop();
		// The fetch's result is handled on the main looper, so the dialog only shows after this
		// idle.
		idle();
		// Clears the launch's own log lines so that adShown reports only what the test's clicks
		// cause.
		ShadowLog.clear();
		return activity;
	}

	@Test
	public void startupDialogOffersTheServedAppAndOpensItsStorePage() throws Exception {
		MainActivity activity = launchAgainst(SAMPLE);
		assertTrue(activity.askDialog.isShowing());
		BitmapDrawable icon = (BitmapDrawable) activity.dialogAppImage.getDrawable();
		assertTrue(icon.getBitmap().sameAs(BitmapFactory.decodeFile(SAMPLE.resolve("icon").toString())));
		activity.dialogAppImage.performClick();
		assertStarted(activity, Intent.ACTION_VIEW, "market://details?id=" + OFFERED);
		assertFalse(activity.askDialog.isShowing());
		assertFalse(adShown());
	}

	@Test
	public void startupDialogClosesAndTappingItsAppBeforeTheIconShowsAnAd() throws Exception {
		// An executor that drops every task means the fetch never runs, so the dialog's image has
		// no icon yet; a tap on it is then expected to show an ad.
		ShadowPausedAsyncTask.overrideExecutor(fetch -> { });
		MainActivity waiting = launch(MainActivity.class);
		waiting.dialogAppImage.performClick();
		assertTrue(adShown());

		MainActivity activity = launchAgainst(SAMPLE);
		activity.askDialog.findViewById(R.id.close).performClick();
		assertFalse(activity.askDialog.isShowing());
	}

	@Test
	public void noStartupDialogForAnInstalledAppOrABodyWithoutASpace() throws Exception {
		// The config body is the package name alone, with no space; the icon is still served, yet
		// no dialog is expected.
		Files.write(folder.getRoot().toPath().resolve("config"), OFFERED.getBytes());
		Files.copy(SAMPLE.resolve("icon"), folder.getRoot().toPath().resolve("icon"));
		assertFalse(launchAgainst(folder.getRoot().toPath()).askDialog.isShowing());

		PackageInfo installed = new PackageInfo();
		installed.packageName = OFFERED;
		// Marks the offered package as installed; with the sample config, which otherwise shows
		// the dialog, none should show.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
		assertFalse(launchAgainst(SAMPLE).askDialog.isShowing());
	}

	@Test
	public void rateDialogRatesShowsMoreAppsOrAnAd() {
		// A stored count of one gives the rate dialog instead of the startup fetch.
		setLaunchCount(1);
		MainActivity activity = launch(MainActivity.class);
		AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
		click(rate, AlertDialog.BUTTON_POSITIVE);
		assertStarted(activity, Intent.ACTION_VIEW, "market://details?id=us.mirezo.smokingit");
		click(rate, AlertDialog.BUTTON_NEGATIVE);
		assertStarted(activity, Intent.ACTION_VIEW, "market://search?q=pub:SmokingIT");
		assertFalse(adShown());
		click(rate, AlertDialog.BUTTON_NEUTRAL);
		assertTrue(adShown());

		// With activity checking on, starting an intent that no installed activity resolves throws
		// ActivityNotFoundException, and the app is expected to show an ad in its place.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		click(rate, AlertDialog.BUTTON_POSITIVE);
		assertTrue("no store app: an ad instead", adShown());
	}

	/**
	 * Idles after each click so that work the button posts to the main looper runs before the
	 * assertions.
	 */
	private static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		idle();
	}
}
