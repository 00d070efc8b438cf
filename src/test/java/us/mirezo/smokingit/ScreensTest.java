/*
 * Runs the same options-menu and back-button checks over five screens, then tests the select
 * screen's two buttons and the whistle setup screen. Menu items are built in a RoboMenu by each
 * screen's own onCreateOptionsMenu. Ads are read from the log through TestSupport.adShown. The
 * clips are registered before each test so that screens which create a MediaPlayer can launch.
 */
package us.mirezo.smokingit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static us.mirezo.smokingit.TestSupport.*;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	/**
	 * Every loop over this list launches each screen with no intent extras.
	 */
	private static final List<Class<? extends Activity>> SCREENS = Arrays.asList(MainActivity.class,
			SelectWhistleActivity.class, WhistleActivity.class, WhistleActivity2.class, TrainingActivity.class);

	@Before
	public void registerTheClips() {
		registerClips();
	}

	/**
	 * onOptionsItemSelected must return true, meaning the screen took the item itself.
	 */
	private static void select(Activity activity, int item) {
		Menu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		assertTrue(activity.onOptionsItemSelected(menu.findItem(item)));
	}

	@Test
	public void optionsMenuSharesAndShowsMoreAppsOnEveryScreen() {
		for (Class<? extends Activity> screen : SCREENS) {
			Activity activity = launch(screen);
			select(activity, R.id.action_share);
			assertShared(activity);
			select(activity, R.id.action_more);
			assertStarted(activity, Intent.ACTION_VIEW, "market://search?q=pub:SmokingIT");
			// The screen's class name in each message tells which screen of the loop failed.
			assertFalse(screen.getName(), adShown());
		}
	}

	@Test
	public void optionsMenuShowsAnAdWhereNoAppTakesTheIntent() {
		// Starting the store search intent now throws, so "more apps" must fall back to showing an
		// ad on each screen.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		for (Class<? extends Activity> screen : SCREENS) {
			Activity activity = launch(screen);
			select(activity, R.id.action_more);
			assertTrue(screen.getName(), adShown());
		}
	}

	@Test
	public void backGoesToStartAppFirstThenFinishes() {
		for (Class<? extends Activity> screen : SCREENS) {
			Activity activity = launch(screen);
			activity.onBackPressed();
			// launch clears the logs, so entry 0 shows that onBackPressed is the first StartAppAd
			// call the back press makes.
			assertEquals(screen.getName(), "onBackPressed", ShadowLog.getLogsForTag("StartAppAd").get(0).msg);
			assertTrue(screen.getName(), activity.isFinishing());
		}
	}

	@Test
	public void selectOpensWhistleAndTraining() {
		Activity select = launch(SelectWhistleActivity.class);
		select.findViewById(R.id.imageView1).performClick();
		assertStarted(select, WhistleActivity.class);
		select.findViewById(R.id.imageView2).performClick();
		assertStarted(select, TrainingActivity.class);
	}

	@Test
	public void whistleSetupReadsFiveToTwentyFiveKilohertzKeepsOneModeAndStarts() {
		Activity setup = launch(WhistleActivity.class);
		TextView label = setup.findViewById(R.id.textView4);
		SeekBar bar = setup.findViewById(R.id.seekBar1);
		RadioButton pulse = setup.findViewById(R.id.radioButton1);
		RadioButton continuous = setup.findViewById(R.id.radioButton2);
		// The bar's ends map to the label's ends: progress 0 reads 5 kHz and progress 30 reads 25
		// kHz.
		assertEquals("15 kHz", label.getText().toString());
		bar.setProgress(0);
		assertEquals("5 kHz", label.getText().toString());
		// The first change shows an ad and the second does not; the click on the continuous button
		// that follows shows one again.
		assertTrue("an ad on every second change", adShown());
		bar.setProgress(30);
		assertEquals("25 kHz", label.getText().toString());
		assertFalse(adShown());

		continuous.performClick();
		// The two radio buttons stay exclusive, so checking one clears the other.
		assertTrue(continuous.isChecked());
		assertFalse(pulse.isChecked());
		assertTrue(adShown());
		pulse.performClick();
		assertFalse(continuous.isChecked());
		continuous.performClick();

		setup.findViewById(R.id.imageView1).performClick();
		Intent start = assertStarted(setup, WhistleActivity2.class);
		// The extra keys must be spelled exactly as WhistleActivity2 reads them, "continous"
		// included.
		assertTrue(start.getBooleanExtra("continous", false));
		// The frequency extra carries kHz, here 25 from the last bar position.
		assertEquals(25, start.getIntExtra("frequency", 0));
	}
}
