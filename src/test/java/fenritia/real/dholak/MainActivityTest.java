/*
 * Robolectric tests that drive MainActivity through its lifecycle controller and check its effects
 * by clicking views. They then read the shadows of the sound pool, vibrator, media recorder and
 * media player, along with toasts, started intents and log entries. Helpers reach private fields
 * by reflection: "sound" and its "sp", and "myRecorder". Renaming those fields breaks the tests.
 * Ads are detected only from log lines, and their order matters. The main looper's clock is
 * advanced by hand, so delayed tasks run only when pass is called.
 */
package fenritia.real.dholak;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;

import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Environment;
import android.os.Vibrator;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SeekBar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * JUnit builds a new instance per test, so each test gets its own activity; start runs create,
	 * start and resume through setup.
	 */
	private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
	/**
	 * One minute in milliseconds, for pass.
	 */
	private static final long MINUTE = 60 * 1000;
	private MainActivity activity;

	@After
	public void releasePlayback() {
		// AudioPlay keeps its player in static state, so it is released after each test to stop
		// playback leaking into the next one.
		AudioPlay.release();
	}

	private void start() {
		activity = controller.setup().get();
	}

	/**
	 * Runs every main-looper task that falls due within the given milliseconds.
	 */
	private void pass(long millis) {
		ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
	}

	/**
	 * With no arguments this only returns the pool; a sample that is never notified stays
	 * unloaded, and taps on it play nothing.
	 */
	private ShadowSoundPool loadedSounds(int... raws) {
		ShadowSoundPool pool = shadowOf((SoundPool) getField(getField(activity, "sound"), "sp"));
		for (int raw : raws)
			pool.notifyResourceLoaded(raw, true);
		return pool;
	}

	private Vibrator vibrator() {
		return (Vibrator) activity.getSystemService(Vibrator.class);
	}

	/** Taps each view in turn and checks that it played its own sample once, at the drum volume. */
	private void assertPlays(ShadowSoundPool pool, int[] views, int[] raws) {
		for (int i = 0; i < views.length; i++) {
			click(views[i]);
			List<ShadowSoundPool.Playback> played = pool.getResourcePlaybacks(raws[i]);
			assertEquals(1, played.size());
			// Drum volume runs 0 to 100 and playback volume 0 to 1; for example 40 becomes 0.4.
			assertEquals(SoundPoolPlayer.getVolume() / 100f, played.get(0).leftVolume, 0.001f);
			assertEquals(200, shadowOf(vibrator()).getMilliseconds());
		}
	}

	/**
	 * Collects messages in log order, so index 0 is the first ad shown.
	 */
	private List<String> adsShown() {
		List<String> shown = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogs())
			if (item.tag.equals("showAdsData") || item.tag.equals("AppBrain"))
				shown.add(item.msg.trim());
		return shown;
	}

	private View openSettings() {
		click(R.id.setting);
		// The dialog's fragment transaction is only committed once the looper runs.
		pass(0);
		return ((VotersDialog) activity.getSupportFragmentManager().findFragmentByTag("dialog")).getView();
	}

	private MediaRecorder recorder() {
		return (MediaRecorder) getField(activity, "myRecorder");
	}

	private int recordIcon() {
		// Identifies the icon by the resource id its drawable was created from.
		return shadowOf(((ImageButton) activity.findViewById(R.id.record)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void startShowsLayoutFullScreen() {
		start();
		assertNotNull(activity.findViewById(R.id.frem1));
		int full = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
		// Masking with the same flags ignores any other UI flags that are set.
		assertEquals(full, activity.getWindow().getDecorView().getSystemUiVisibility() & full);
		assertEquals("startAppShow", adsShown().get(0));
	}

	@Test
	public void drumHeadsPlayTheirSamplesWithAnimationAndVibration() {
		start();
		ShadowSoundPool pool = loadedSounds();
		click(R.id.tablaLeft1);
		assertFalse("a sample not yet loaded is not played", pool.wasResourcePlayed(R.raw.left3));
		loadedSounds(R.raw.left3, R.raw.left2, R.raw.left1, R.raw.right3, R.raw.right1, R.raw.right2);
		// The views map to samples in reverse order: tablaLeft1 plays left3 and tablaLeft3 plays
		// left1.
		assertPlays(pool, new int[] { R.id.tablaLeft1, R.id.tablaLeft2, R.id.tablaLeft3 },
				new int[] { R.raw.left3, R.raw.left2, R.raw.left1 });
		assertNotNull(activity.findViewById(R.id.frem1).getAnimation());
		// Only the tapped side is animated; frem2 is untouched until a right head is tapped.
		assertNull(activity.findViewById(R.id.frem2).getAnimation());
		assertPlays(pool, new int[] { R.id.tablaRight1, R.id.tablaRight2, R.id.tablaRight3 },
				new int[] { R.raw.right3, R.raw.right1, R.raw.right2 });
		assertNotNull(activity.findViewById(R.id.frem2).getAnimation());
	}

	@Test
	public void instrumentsPlayTheirSamplesWithVibration() {
		start();
		int[] raws = { R.raw.fill, R.raw.gungru, R.raw.chimes, R.raw.crash_r1, R.raw.vibraslap };
		assertPlays(loadedSounds(raws), new int[] { R.id.music_1, R.id.music_2, R.id.music_3, R.id.music_4,
				R.id.music_5 }, raws);
	}

	@Test
	public void recordWritesToTheFolderUntilTappedAgainOrStopped() {
		start();
		click(R.id.record);
		// Robolectric's storage starts unmounted, so recording is refused and no recorder is made.
		assertEquals("No Storage", ShadowToast.getTextOfLatestToast());
		assertNull(recorder());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		click(R.id.record);
		ShadowMediaRecorder recording = shadowOf(recorder());
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, recording.getState());
		File file = new File(recording.getOutputPath());
		assertEquals(new File(Environment.getExternalStorageDirectory(), "Dholak"), file.getParentFile());
		assertTrue(file.getParentFile().isDirectory());
		assertTrue(file.getName().matches("dholak_\\d+\\.mp3"));
		assertEquals(R.drawable.record_active_btn, recordIcon());
		assertEquals("Start recording...", ShadowToast.getTextOfLatestToast());

		click(R.id.record);
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, recording.getState());
		assertEquals(R.drawable.record_btn, recordIcon());
		assertEquals("Save Your recording...", ShadowToast.getTextOfLatestToast());

		click(R.id.record);
		recording = shadowOf(recorder());
		// A third tap starts a new recorder; pausing and stopping the activity must release it.
		controller.pause().stop();
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, recording.getState());
	}

	/** A recorder whose stop fails as it does when no audio has been received yet. */
	@Implements(MediaRecorder.class)
	public static class ShadowStopWithoutAudio extends ShadowMediaRecorder {
		/**
		 * Every stop on any MediaRecorder throws under this shadow. The test still passes, so the
		 * record button's stop path does not let the exception out.
		 */
		@Implementation
		protected void stop() {
			throw new RuntimeException("stop failed.");
		}
	}

	@Test
	@Config(shadows = ShadowStopWithoutAudio.class)
	public void stopRightAfterStartReleasesTheRecorderAndRecordsAgain() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		start();
		click(R.id.record);
		ShadowMediaRecorder recording = shadowOf(recorder());
		click(R.id.record);
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, recording.getState());
		assertEquals(R.drawable.record_btn, recordIcon());

		click(R.id.record);
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(recorder()).getState());
	}

	@Test
	public void rateOpensTheStoreAndShareOffersTheLink() {
		start();
		click(R.id.rate);
		// Rating opens the store with a market URI for the app's package.
		assertEquals(Uri.parse("market://details?id=fenritia.real.dholak"),
				shadowOf(activity).getNextStartedActivity().getData());

		click(R.id.share);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		// The text share is wrapped in a chooser titled "Share via".
		assertEquals("Share via", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/plain", share.getType());
		String text = share.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text.contains("Dholak"));
		assertTrue(text.contains("https://play.google.com/store/apps/details?id=fenritia.real.dholak"));
	}

	@Test
	public void panelSlidesInAndOut() {
		start();
		View arrow = activity.findViewById(R.id.show_arrow);
		View background = activity.findViewById(R.id.hide_bg_btn);
		View buttons = activity.findViewById(R.id.hide_lin_btn);
		// The button panel starts hidden.
		assertEquals(View.GONE, buttons.getVisibility());

		arrow.performClick();
		assertEquals(View.VISIBLE, background.getVisibility());
		assertEquals(View.VISIBLE, buttons.getVisibility());
		assertEquals(View.GONE, arrow.getVisibility());
		Object come = buttons.getAnimation();
		assertNotNull(come);

		background.performClick();
		assertEquals(View.GONE, background.getVisibility());
		assertEquals(View.GONE, buttons.getVisibility());
		assertEquals(View.VISIBLE, arrow.getVisibility());
		// Hiding sets a different animation object from the one used for showing.
		assertNotSame(come, buttons.getAnimation());
	}

	@Test
	public void backStopsEverythingAndFinishes() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		start();
		loadedSounds(R.raw.left3);
		click(R.id.tablaLeft1);
		click(R.id.record);
		ShadowMediaRecorder recording = shadowOf(recorder());
		// Puts a player directly in the static field so that the back press has one to release.
		AudioPlay.mediaPlayer = new MediaPlayer();

		activity.onBackPressed();
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, recording.getState());
		assertTrue(shadowOf(vibrator()).isCancelled());
		// The sound pool reference is cleared.
		assertNull(getField(getField(activity, "sound"), "sp"));
		assertNull(AudioPlay.mediaPlayer);
		assertTrue(activity.isFinishing());
	}

	@Test
	@Config(instrumentedPackages = "fenritia.real.dholak")
	public void adsRotateEveryFiveMinutesAndEverySeventhPanelToggle() {
		start();
		// The test expects only resumed time to count. That is 2 + 1 minutes, then 2 minutes less
		// a second, giving 4:59. The ten-minute pause and the pause/resume pair neither add time
		// nor reset the count.
		pass(2 * MINUTE);
		controller.pause();
		pass(10 * MINUTE);
		controller.resume();
		pass(MINUTE);
		controller.pause().resume();
		pass(2 * MINUTE - 1000);
		assertEquals(1, adsShown().size());
		pass(1000);
		// At five full minutes of resumed time the second ad appears.
		assertEquals("showAppNextInterstitial", adsShown().get(1));
		pass(5 * MINUTE);
		// Five minutes later another ad type follows.
		assertEquals("showAppNextReward", adsShown().get(2));

		// the interstitial due next is used up: it reloads and AppBrain shows instead
		View arrow = activity.findViewById(R.id.show_arrow);
		View background = activity.findViewById(R.id.hide_bg_btn);
		// Odd toggles open the panel and even ones close it. Toggles 1 to 6 leave 3 ads, the 7th
		// adds the fourth and the 14th adds the fifth.
		for (int toggle = 1; toggle <= 14; toggle++) {
			(toggle % 2 == 1 ? arrow : background).performClick();
			assertEquals(toggle < 7 ? 3 : toggle < 14 ? 4 : 5, adsShown().size());
		}
		assertEquals("showInterstitial", adsShown().get(3));
	}

	@Test
	public void settingsDialogSavesChoicesSetsDrumVolumeAndPlaysRecordings() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		start();
		View settings = openSettings();
		// The folder has no files yet, so the empty view is shown.
		assertEquals(View.VISIBLE, settings.findViewById(R.id.empty).getVisibility());
		// Each click flips a box; the later checks show that vibration and animation were on
		// before.
		settings.findViewById(R.id.vibration).performClick();
		settings.findViewById(R.id.animation).performClick();
		((SeekBar) settings.findViewById(R.id.drum_volume)).setProgress(40);
		ShadowSoundPool pool = loadedSounds(R.raw.left3);
		click(R.id.tablaLeft1);
		assertEquals(0.4f, pool.getResourcePlaybacks(R.raw.left3).get(0).leftVolume, 0.001f);
		// A reading of 0 milliseconds means the tap did not vibrate.
		assertEquals(0, shadowOf(vibrator()).getMilliseconds());
		assertNull(activity.findViewById(R.id.frem1).getAnimation());

		File folder = new File(Environment.getExternalStorageDirectory(), "Dholak");
		folder.mkdirs();
		for (String name : new String[] { "dholak_1.mp3", "dholak_2.mp3" }) {
			File file = new File(folder, name);
			file.createNewFile();
			// The files are empty, so each is registered as 1000 ms of media for the shadow player
			// to prepare and play.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()),
					new ShadowMediaPlayer.MediaInfo(1000, 0));
		}
		// Reopening builds a fresh view from the saved choices and the folder as it now stands.
		settings = openSettings();
		assertFalse(((CheckBox) settings.findViewById(R.id.vibration)).isChecked());
		ListView list = settings.findViewById(R.id.recordings);
		assertEquals(2, list.getAdapter().getCount());
		for (boolean repeat : new boolean[] { true, false }) {
			((CheckBox) settings.findViewById(R.id.repeat)).setChecked(repeat);
			// The repeat choice is set before each play; after 1500 ms, past the 1000 ms length,
			// only a repeating player is still playing.
			shadowOf(list).performItemClick(1);
			pass(0);
			// The clicked name is looked up from the adapter, because listFiles gives no fixed
			// order.
			String played = new File(folder, (String) list.getAdapter().getItem(1)).getAbsolutePath();
			assertEquals(DataSource.toDataSource(played), shadowOf(AudioPlay.mediaPlayer).getDataSource());
			assertTrue(AudioPlay.mediaPlayer.isPlaying());
			pass(1500);
			assertEquals(repeat, AudioPlay.mediaPlayer.isPlaying());
		}
		shadowOf(list).performItemClick(0);
		pass(0);
		assertTrue(AudioPlay.mediaPlayer.isPlaying());
		// Stop halts the current player without clearing the field.
		settings.findViewById(R.id.stop).performClick();
		assertFalse(AudioPlay.mediaPlayer.isPlaying());
	}
}
