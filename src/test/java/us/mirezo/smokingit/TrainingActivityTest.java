/*
 * Tests the training screen's five play buttons, each of which plays one clip and switches to a
 * second after two seconds, and that pausing the screen releases the player. Clips are registered
 * before each test so that players can be created. Time moves only as the main looper's clock is
 * idled forward.
 */
package us.mirezo.smokingit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static us.mirezo.smokingit.TestSupport.*;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class TrainingActivityTest {

	@Before
	public void registerTheClips() {
		registerClips();
	}

	@Test
	public void playButtonsPlayTheirFirstClipThenTheSecondAfterTwoSeconds() {
		// Each row holds a button id, the clip it plays first and the clip that follows.
		int[][] buttons = {{R.id.play1, R.raw.sieben, R.raw.fifteen}, {R.id.play2, R.raw.ten, R.raw.sieben},
				{R.id.play3, R.raw.fifteen, R.raw.ten}, {R.id.play4, R.raw.sieben, R.raw.nineteen},
				{R.id.play5, R.raw.sieben, R.raw.ten}};
		TrainingActivity activity = launch(TrainingActivity.class);
		// No ad on the first tap, then they alternate: taps 1, 3 and 5 show none, taps 2 and 4
		// show one.
		boolean adDue = false;
		for (int[] button : buttons) {
			activity.findViewById(button[0]).performClick();
			assertEquals("an ad on every second tap", adDue, adShown());
			adDue = !adDue;
			assertPlaying(activity, button[1]);
			MediaPlayer first = player(activity);
			// At 1999 ms the first clip still plays, and one more ms switches it, which pins the
			// delay at exactly 2000 ms.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1999));
			assertPlaying(activity, button[1]);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
			assertPlaying(activity, button[2]);
			// The first player must be released, reaching END, not just stopped.
			assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
			// Clears what the switch logged so that the next tap's adShown sees only that tap.
			ShadowLog.clear();
		}
	}

	@Test
	public void leavingStopsTheSoundAndButtonsOpenTheirScreens() {
		ActivityController<TrainingActivity> controller = Robolectric.buildActivity(TrainingActivity.class).setup();
		TrainingActivity activity = controller.get();
		activity.findViewById(R.id.play1).performClick();
		MediaPlayer first = player(activity);
		activity.findViewById(R.id.play2).performClick();
		// A tap while a clip plays releases the player of the earlier tap.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
		MediaPlayer player = player(activity);
		controller.pause();
		// Pausing the screen releases the current player as well.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());

		activity.findViewById(R.id.whistle).performClick();
		assertStarted(activity, WhistleActivity.class);
		activity.findViewById(R.id.rate).performClick();
		assertStarted(activity, Intent.ACTION_VIEW, "market://details?id=us.mirezo.smokingit");
	}
}
