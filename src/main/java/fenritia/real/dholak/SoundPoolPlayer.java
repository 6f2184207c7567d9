/*
 * Preloads eleven drum and effect samples into a SoundPool and plays them by their position in the
 * load list. Loading is asynchronous: load returns a sample id that is stored for each index, and
 * onLoadComplete marks that id as ready, which playSound checks before playing. The volume level
 * is static and shared by all instances.
 */
package fenritia.real.dholak;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;

public class SoundPoolPlayer implements SoundPool.OnLoadCompleteListener {
	private SoundPool sp;
	private SparseIntArray sampleIds;
	private SparseIntArray streamIds;
	private SparseBooleanArray loadedSamples;
	private Context context;

	public SoundPoolPlayer(Context mContext) {
		context = mContext;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			AudioAttributes attrs = new AudioAttributes.Builder()
					.setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
					.setUsage(AudioAttributes.USAGE_MEDIA).build();
			// At most ten streams play at the same time.
			sp = new SoundPool.Builder().setMaxStreams(10)
					.setAudioAttributes(attrs).build();
		} else
			sp = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
		sp.setOnLoadCompleteListener(this);
		streamIds = new SparseIntArray(8);
		sampleIds = new SparseIntArray(8);
		loadedSamples = new SparseBooleanArray(8);
		loadSounds();
	}

	private void replaceSound(int index, int soundID) {
		sampleIds.put(index, sp.load(context, soundID, 1));
	}
	
	private void loadSounds() {
		// The array order sets the indices callers pass to playSound, from 0 for left1 up to 10
		// for vibraslap.
		int[] sound = { R.raw.left1, R.raw.left2, R.raw.left3, R.raw.right1,
				R.raw.right2, R.raw.right3, R.raw.fill, R.raw.gungru,R.raw.chimes,R.raw.crash_r1,R.raw.vibraslap};
		for (int i = 0; i < sound.length; i++) {
			replaceSound(i, sound[i]);
		}
	}

	public void soundRelease() {
		if (sp != null) {
			sp.release();
			sp = null;
		}
	}

	private static int value = 100;
	static float level = 1;

	public static int getVolume() {
		return value;
	}

	public static void volume(int volume) {
		value = volume;
		// Converts the 0 to 100 setting into SoundPool's 0 to 1 gain, so 50 gives 0.5; only later
		// playSound calls use it.
		level=volume/100.0f;
	}

	public void playSound(int sound) {
		// A tap before its sample has finished loading, or after soundRelease, plays nothing.
		if (sp != null && (loadedSamples.get(sampleIds.get(sound))))
			sp.play(sampleIds.get(sound), level, level, 1, 0, 1f);
	}

	public void playSoundRepet(int sound) {
		if (sp != null && (loadedSamples.get(sampleIds.get(sound)))) {
			// A loop count of -1 repeats until stopSound, so the stream id is kept for each index;
			// this path plays at full volume and ignores level.
			streamIds.put(sound, sp.play(sampleIds.get(sound), 1f, 1f, 1, -1, 1f));
		}
	}

	public void stopSound(int sound) {
		// play returns 0 on failure, and indices never started also read 0, so only real streams
		// are stopped.
		if (sp != null && streamIds.get(sound) > 0)
			sp.stop(streamIds.get(sound));
	}

	@Override
	public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
		// Status 0 means the sample loaded; any other value leaves it marked unplayable.
		if (status == 0) {
			loadedSamples.put(sampleId, true);
		} else {
			loadedSamples.put(sampleId, false);
			Log.e("SoundManager", "Error with loading sound ID: " + sampleId);
		}
	}

}
