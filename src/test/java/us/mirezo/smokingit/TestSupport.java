/*
 * Helpers shared by the screen tests. Ads are detected only through log lines whose message is
 * "showAd", so any helper that clears the logs also resets what adShown sees. The launch helpers
 * idle the main looper to run posted work. registerClips must run before any screen creates a
 * MediaPlayer from a raw clip.
 */
package us.mirezo.smokingit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** What the tests share: launching a screen, the ads that the stand-ins log, the clips. */
final class TestSupport {
	/**
	 * The text the share intent must carry, compared by assertShared.
	 */
	static final String STORE_LINK = "https://play.google.com/store/apps/details?id=us.mirezo.smokingit";

	static <T extends Activity> T launch(Class<T> type) {
		return launch(type, null);
	}

	/** Launches a screen, lets its first interstitial load fail (that shows an ad), then clears the logs. */
	static <T extends Activity> T launch(Class<T> type, Intent intent) {
		// setup takes the screen through create, start and resume; the idle runs the
		// interstitial's load error posted by loadAd.
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		ShadowLog.clear();
		return activity;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * commit writes at once, so an activity built right after reads the new count.
	 */
	static void setLaunchCount(int count) {
		RuntimeEnvironment.getApplication().getSharedPreferences("us.mirezo.smokingit", Context.MODE_PRIVATE)
				.edit().putInt("aa", count).commit();
	}

	/** Tells whether an ad was shown since the logs were last cleared, and clears them. */
	static boolean adShown() {
		boolean shown = false;
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			// Any log line whose message is exactly "showAd" counts, whatever its tag; both ad
			// classes log that message.
			shown |= item.msg.equals("showAd");
		}
		// Clearing makes calls independent: a second call right after returns false unless another
		// ad has been shown since.
		ShadowLog.clear();
		return shown;
	}

	static void assertStarted(Activity activity, String action, String data) {
		// getNextStartedActivity takes the oldest intent not yet read, so asserts must follow the
		// starts in order; when nothing was started it returns null and the getAction call fails.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(action, intent.getAction());
		assertEquals(data, intent.getDataString());
	}

	static Intent assertStarted(Activity activity, Class<? extends Activity> screen) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	static void assertShared(Activity activity) {
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Share via", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/plain", send.getType());
		assertEquals(activity.getString(R.string.app_name), send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(STORE_LINK, send.getStringExtra(Intent.EXTRA_TEXT));
	}

	/** Stands in for the device's decoder: MediaPlayer.create knows the four clips, 3 s each. */
	static void registerClips() {
		for (int resId : new int[] {R.raw.sieben, R.raw.ten, R.raw.fifteen, R.raw.nineteen}) {
			// MediaInfo(3000, 0) gives each clip a 3000 ms duration and no preparation delay.
			ShadowMediaPlayer.addMediaInfo(clip(resId), new ShadowMediaPlayer.MediaInfo(3000, 0));
		}
	}

	static DataSource clip(int resId) {
		// The android.resource URI of a raw resource in this package; the shadow player finds the
		// registered info by this data source.
		return DataSource.toDataSource("android.resource://us.mirezo.smokingit/" + resId);
	}

	static MediaPlayer player(Activity activity) {
		// Reads the screen's private field "mediaPlayer" by reflection, so each screen tested this
		// way must keep its player under that name.
		return ReflectionHelpers.getField(activity, "mediaPlayer");
	}

	static void assertPlaying(Activity activity, int resId) {
		assertEquals(clip(resId), shadowOf(player(activity)).getDataSource());
		assertTrue(player(activity).isPlaying());
	}
}
