/*
 * Tests MainActivity's main screen: its three buttons and the eleven-icon strip, and the launch
 * count kept in shared preferences that picks the startup fetch, the rate dialog or a splash. It
 * also covers the About dialog, sharing, and the strip's scrolling thread. Ads and splashes are
 * detected through the log lines the ad SDK classes write under their tags.
 */
package us.mirezo.smokingit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static us.mirezo.smokingit.TestSupport.*;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void launchShowsButtonsAndStripAndWhistleOpensSelect() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Idling runs the interstitial's load error, which is posted to the main looper, and the
		// test expects that error to show an ad.
		idle();
		assertTrue("the interstitial's load error shows an ad", adShown());
		for (int id : new int[] {R.id.imageView1, R.id.imageView2, R.id.imageView3}) {
			ImageView button = activity.findViewById(id);
			assertTrue(button.isShown());
			assertNotNull(button.getDrawable());
		}
		// Strip children match MainActivity.iconResIds by index, checked against the resource each
		// drawable was created from.
		assertEquals(11, activity.adLayout.getChildCount());
		for (int i = 0; i < 11; i++) {
			ImageView icon = (ImageView) activity.adLayout.getChildAt(i);
			assertEquals(MainActivity.iconResIds[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
		}
		activity.findViewById(R.id.imageView1).performClick();
		assertStarted(activity, SelectWhistleActivity.class);
	}

	@Test
	public void launchesTakeTurnsAtStartupDialogRateDialogAndSplash() {
		// Each launch adds one to the stored count, so 0 becomes 1, 1 becomes 2 and 2 becomes 3,
		// as the asserts after each launch show.
		setLaunchCount(0);
		MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
		// A non-null askDialog is the sign that the fetch began; at counts one and two it stays
		// null.
		assertNotNull("the startup fetch began", first.askDialog);
		assertEquals(1, launchCount());

		setLaunchCount(1);
		MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertNull(second.askDialog);
		assertEquals("Request", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertEquals(2, launchCount());

		// Clears the logs so that entry 0 under the StartAppAd tag is the third launch's splash
		// call.
		ShadowLog.clear();
		setLaunchCount(2);
		MainActivity third = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertNull(third.askDialog);
		assertEquals("showSplash", ShadowLog.getLogsForTag("StartAppAd").get(0).msg);
		assertEquals(3, launchCount());
	}

	/**
	 * Reads key "aa" from the same preferences file that TestSupport.setLaunchCount writes; -1
	 * stands for no value stored.
	 */
	private int launchCount() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("us.mirezo.smokingit", Context.MODE_PRIVATE)
				.getInt("aa", -1);
	}

	@Test
	public void aboutOkShowsAnAdAndShareOpensTheChooser() {
		MainActivity activity = launch(MainActivity.class);
		activity.findViewById(R.id.imageView2).performClick();
		AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("About", shadowOf(about).getTitle().toString());
		about.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(adShown());

		activity.findViewById(R.id.imageView3).performClick();
		assertShared(activity);
	}

	@Test
	public void stripEntryOpensItsStorePageInANewTask() {
		MainActivity activity = launch(MainActivity.class);
		// Index 10 is the last of the eleven entries, so the link must use packageNames[10].
		activity.adLayout.getChildAt(10).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals("market://details?id=" + MainActivity.packageNames[10], intent.getDataString());
		// Comparing the whole flags value means FLAG_ACTIVITY_NEW_TASK must be the only flag set.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intent.getFlags());
	}

	@Test
	public void stripScrollsItselfTurnsAtTheEndAndStopsWithTheScreen() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		// The real sleep gives the scroll thread time to run, and the idle then runs whatever it
		// posted to the main looper.
		Thread.sleep(400);
		idle();
		assertTrue(activity.adScroller.getScrollX() > 0);
		// end is the largest scroll offset: the strip's width minus the scroller's, so a 1000 px
		// strip in a 320 px scroller gives 680.
		int end = activity.adLayout.getWidth() - activity.adScroller.getWidth();
		activity.adScroller.scrollTo(end, 0);
		Thread.sleep(400);
		idle();
		// After the strip is placed at the end, an offset below end shows that it turned back.
		assertTrue(activity.adScroller.getScrollX() < end);
		controller.destroy();
		// join waits at most one second; the thread must end when the activity is destroyed, or
		// isAlive stays true.
		activity.scrollThread.join(1000);
		assertFalse(activity.scrollThread.isAlive());
	}
}
