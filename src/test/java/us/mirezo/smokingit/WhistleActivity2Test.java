/*
 * Tests the whistle screen driven by the "continous" and "frequency" extras. It covers which
 * looping clip each frequency band picks, pulse mode that plays only while held, continuous mode
 * that toggles on each press, and release of the player on pause. The idle state is read from
 * three views together: the indicator's visibility, the button's colour filter and whether the
 * player is playing.
 */
package us.mirezo.smokingit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static us.mirezo.smokingit.TestSupport.*;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class WhistleActivity2Test {

	@Before
	public void registerTheClips() {
		registerClips();
	}

	private static WhistleActivity2 whistle(boolean continuous, int frequency) {
		return launch(WhistleActivity2.class,
				new Intent().putExtra("continous", continuous).putExtra("frequency", frequency));
	}

	private static void touch(WhistleActivity2 activity, int action) {
		// A touch at the origin with times of zero; dispatching it goes through the button's touch
		// handling as a real touch would.
		activity.findViewById(R.id.imageView1).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
	}

	/** Idle: the indicator shows, the button is greyed and nothing plays. */
	private static void assertIdle(WhistleActivity2 activity, boolean idle) {
		ImageView button = activity.findViewById(R.id.imageView1);
		assertEquals(idle ? View.VISIBLE : View.INVISIBLE, activity.findViewById(R.id.imageView2).getVisibility());
		assertEquals(idle, button.getColorFilter() != null);
		assertEquals(!idle, player(activity).isPlaying());
	}

	@Test
	public void clipFollowsTheFrequencyBandAndLoops() {
		// Each pair pins a band edge from both sides: 9 plays sieben, 10 and 14 play ten, 15 and
		// 21 play fifteen, 22 plays nineteen.
		int[][] bands = {{9, R.raw.sieben}, {10, R.raw.ten}, {14, R.raw.ten}, {15, R.raw.fifteen},
				{21, R.raw.fifteen}, {22, R.raw.nineteen}};
		for (int[] band : bands) {
			// Every row launches a new screen, so each reads its own player.
			MediaPlayer player = player(whistle(false, band[0]));
			assertEquals("at " + band[0] + " kHz", clip(band[1]), shadowOf(player).getDataSource());
			assertTrue(player.isLooping());
		}
	}

	@Test
	public void pulsePlaysOnlyWhileHeldWithAnAdOnEverySecondLift() {
		WhistleActivity2 activity = whistle(false, 15);
		assertIdle(activity, true);
		touch(activity, MotionEvent.ACTION_DOWN);
		assertIdle(activity, false);
		touch(activity, MotionEvent.ACTION_UP);
		assertIdle(activity, true);
		// The first lift shows no ad; the second lift, two lines down, does.
		assertFalse(adShown());
		touch(activity, MotionEvent.ACTION_DOWN);
		touch(activity, MotionEvent.ACTION_UP);
		assertTrue(adShown());
	}

	@Test
	public void continuousStartsOrPausesOnEachPressAndIsIdleOnReturn() {
		ActivityController<WhistleActivity2> controller = Robolectric.buildActivity(WhistleActivity2.class,
				new Intent().putExtra("continous", true).putExtra("frequency", 15)).setup();
		WhistleActivity2 activity = controller.get();
		touch(activity, MotionEvent.ACTION_DOWN);
		touch(activity, MotionEvent.ACTION_UP);
		// In continuous mode the lift does not stop the sound; only a press toggles it.
		assertIdle(activity, false);
		touch(activity, MotionEvent.ACTION_DOWN);
		assertIdle(activity, true);
		touch(activity, MotionEvent.ACTION_DOWN);
		controller.pause().resume();
		// Started by the third press, then paused and resumed: the screen must come back idle, not
		// playing.
		assertIdle(activity, true);
		touch(activity, MotionEvent.ACTION_DOWN);
		assertIdle(activity, false);
	}

	@Test
	public void leavingStopsTheSoundAndButtonsOpenTheirScreens() {
		// No extras here, so the screen runs on the defaults it uses when they are missing.
		ActivityController<WhistleActivity2> controller = Robolectric.buildActivity(WhistleActivity2.class).setup();
		WhistleActivity2 activity = controller.get();
		// The keep-screen-on flag is tested as one bit of the window's flags.
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		MediaPlayer player = player(activity);
		touch(activity, MotionEvent.ACTION_DOWN);
		controller.pause();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
		// Pausing must both release the player and set the field to null.
		assertNull(player(activity));

		activity.findViewById(R.id.imageView3).performClick();
		assertStarted(activity, WhistleActivity.class);
		activity.findViewById(R.id.imageView4).performClick();
		assertStarted(activity, Intent.ACTION_VIEW, "market://details?id=us.mirezo.smokingit");
		activity.findViewById(R.id.imageView5).performClick();
		assertStarted(activity, TrainingActivity.class);
	}
}
