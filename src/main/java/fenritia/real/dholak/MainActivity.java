/*
 * Main drum-pad screen: each pad or sound button plays a preloaded sample through SoundPoolPlayer,
 * with a scale animation and a short vibration when the stored preferences allow. It also records
 * the microphone to a file on external storage, runs the inherited ad rotation and timer, and
 * keeps the window in sticky immersive mode. The shared AudioPlay track pauses and resumes along
 * with the activity. Two views open and close a sliding panel of extra buttons, and each toggle
 * counts toward an occasional ad. Back stops any recording and frees the vibrator, sound pool and
 * background player before the activity finishes.
 */
package fenritia.real.dholak;

import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

public class MainActivity extends BasicAddActivity {
	Animation tablaanim;
	RelativeLayout tb1, tbR1;
	ImageButton recording;
	private SoundPoolPlayer sound;
	/**
	 * True only between a successful recorder start and stopRecorder; it decides what the record
	 * button does.
	 */
	boolean isRecording = false;
	boolean plays = false;
	boolean loaded = false;
	/**
	 * Index into SoundPoolPlayer's sample list, following its load order.
	 */
	int playid = 0;
	Vibrator vibrator;
	// Audio Recorder
	private MediaRecorder myRecorder;
	private String outputFile = null;
	float actVolume, maxVolume, volume;

	@Override
	AppCompatActivity getmyactivity() {
		return this;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Applied on each resume as well as on focus gain, so the bars stay hidden after returning
		// to the screen.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
					| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
					| View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
					| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
			getWindow().getDecorView().setSystemUiVisibility(uiOptions);
		}
		// Continues the shared background track paused in onPause, if one exists.
		AudioPlay.ResumeAudio(getApplicationContext());
	}

	@Override
	protected void onPause() {
		super.onPause();
		AudioPlay.PauseAudio();
	}

	@Override
	protected void onStop() {
		// Ends an active recording before the activity is hidden, so the file is finalised and the
		// microphone is freed.
		if (isRecording)// run only if its recording audio
			if (myRecorder != null)
				stopRecorder(null);
		super.onStop();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
					| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
					| View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
					| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
			getWindow().getDecorView().setSystemUiVisibility(uiOptions);
		}
	}


	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		// Tries an ad once the screen is set up; this depends on initApp having created the ad
		// objects in onCreate.
		ShowBasicAdd();

	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main);

		// initApp must run before any ad is requested; yesInit then starts AppBrain and resets the
		// rotation counter.
		initApp();
		yesInit();




		recording = (ImageButton) findViewById(R.id.record);
		tb1 = (RelativeLayout) findViewById(R.id.frem1);
		tbR1 = (RelativeLayout) findViewById(R.id.frem2);
		tablaanim = AnimationUtils.loadAnimation(this, R.anim.tabla_scale);
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        sound = new SoundPoolPlayer(this);
        ImageButton setting = (ImageButton) findViewById(R.id.setting);
        setting.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The background track is released before the settings dialog opens, so nothing
                // keeps playing under it.
                AudioPlay.release();
                new VotersDialog().show(getSupportFragmentManager(), "dialog");
            }
        });
        showHide();

	}
	
	public void onClick(View v) {
		// Ids map to sample indices in SoundPoolPlayer's load order: 0 to 2 are left1 to left3 and
		// 3 to 5 are right1 to right3, so tablaLeft1 plays left3 and tablaRight1 plays right3.
		// music_1 to music_5 use 6 to 10 and have no animation.
		switch (v.getId()) {
		case R.id.tablaLeft1:
			playid = 2;

			sound.playSound(playid);
			if (PrefeUtil.getInstance().getValueAnimation(this))
			tb1.startAnimation(tablaanim);
			if (PrefeUtil.getInstance().getValueVibration(this))
			vibration();
			break;
		case R.id.tablaLeft2:


            playid = 1;
            sound.playSound(playid);
            if (PrefeUtil.getInstance().getValueAnimation(this))
                tb1.startAnimation(tablaanim);
            if (PrefeUtil.getInstance().getValueVibration(this))
                vibration();
            break;
		case R.id.tablaLeft3:
			playid = 0;
			sound.playSound(playid);
			if (PrefeUtil.getInstance().getValueAnimation(this))
			tb1.startAnimation(tablaanim);
			if (PrefeUtil.getInstance().getValueVibration(this))
			vibration();
			break;
		case R.id.tablaRight1:
			playid = 5;
			sound.playSound(playid);
			if (PrefeUtil.getInstance().getValueAnimation(this))
			tbR1.startAnimation(tablaanim);
			if (PrefeUtil.getInstance().getValueVibration(this))
			vibration();
			break;
		case R.id.tablaRight2:
			playid = 3;
			sound.playSound(playid);
			if (PrefeUtil.getInstance().getValueAnimation(this))
			tbR1.startAnimation(tablaanim);
			if (PrefeUtil.getInstance().getValueVibration(this))
			vibration();
			break;
		case R.id.tablaRight3:
			playid = 4;
			sound.playSound(playid);
			if (PrefeUtil.getInstance().getValueAnimation(this))
			tbR1.startAnimation(tablaanim);
			if (PrefeUtil.getInstance().getValueVibration(this))
			vibration();
			break;

		case R.id.record:
			// One button toggles recording: the first tap starts it, and the next stops and saves
			// it.
			if (!isRecording)
				startRecorder(v);
			else if (isRecording) {
				stopRecorder(v);
			}

			break;
		case R.id.rate:
			rateApp();
			break;
		case R.id.share:
		 ShareApp();

			break;
		case R.id.music_1:
			playid =6;
			sound.playSound(playid);
			if (PrefeUtil.getInstance().getValueVibration(this))
			vibration();
			break;
		case R.id.music_2:
			playid =7;
			sound.playSound(playid);
			if (PrefeUtil.getInstance().getValueVibration(this))
			vibration();
			break;
		case R.id.music_3:
			playid =8;
			sound.playSound(playid);
			if (PrefeUtil.getInstance().getValueVibration(this))
			vibration();
			break;
		case R.id.music_4:
			playid =9;
			sound.playSound(playid);
			if (PrefeUtil.getInstance().getValueVibration(this))
			vibration();
			break;
		case R.id.music_5:
			playid =10;
			sound.playSound(playid);
			if (PrefeUtil.getInstance().getValueVibration(this))
			vibration();
			break;

		default:

			break;
		}
	}

	private void showHide() {

        final ImageView show_arrow=(ImageView)findViewById(R.id.show_arrow);
		final ImageView hide_bg_btn=(ImageView)findViewById(R.id.hide_bg_btn);
		final LinearLayout hide_lin_btn=(LinearLayout)findViewById(R.id.hide_lin_btn);
		final Animation come = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_come);
		final Animation outg = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_go);
		// Opening the panel hides the arrow; tapping the panel background closes the panel and
		// shows the arrow again. Both taps count toward mayBeShowBasicAdd.
		show_arrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hide_bg_btn.setVisibility(LinearLayout.VISIBLE);
				hide_lin_btn.setVisibility(View.VISIBLE);
				hide_bg_btn.startAnimation(come);
				hide_lin_btn.startAnimation(come);
				show_arrow.setVisibility(View.GONE);


				mayBeShowBasicAdd();
			}
		});
		hide_bg_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hide_bg_btn.startAnimation(outg);
				hide_lin_btn.startAnimation(outg);
				hide_bg_btn.setVisibility(View.GONE);
				hide_lin_btn.setVisibility(View.GONE);
				show_arrow.setVisibility(View.VISIBLE);


				mayBeShowBasicAdd();
			}
		});
	}

	private void vibration() {
        // Cancels any vibration still running, so quick taps each give a fresh 200 ms pulse
        // instead of overlapping.
        if (vibrator!=null)
            vibrator.cancel();
		vibrator.vibrate(200);
	}

	private void startRecorder(View view) {
		// start recording
		try {
			// Recording needs mounted external storage; otherwise only a toast appears and no
			// state changes.
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				File file = new File(Environment.getExternalStorageDirectory(), getString(R.string.folder_name));
				if (!file.exists())
					file.mkdirs();

				// path to save recording
				String filepath = Environment
						.getExternalStorageDirectory().getAbsolutePath()+getString(R.string.folder_name);
				// The name is the configured prefix plus the current time in milliseconds, so each
				// recording gets its own file.
				File f = new File(filepath, getString(R.string._name)+System.currentTimeMillis()+".mp3");
				outputFile = f.getAbsolutePath();
				// MediaRecorder needs this order: source, output format, encoder and output file,
				// then prepare and start; a step out of order throws IllegalStateException.
				myRecorder = new MediaRecorder();
				// indicate what type of audio source
				myRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
				// format of audio
				myRecorder
						.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
				// encodig recording
				myRecorder
						.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
				// path to store recording
				myRecorder.setOutputFile(outputFile);

				myRecorder.prepare();
				myRecorder.start();
				// Set only after start succeeded, so a failed attempt leaves the button idle.
				isRecording = true;
				recording.setImageResource(R.drawable.record_active_btn);
				Toast.makeText(getApplicationContext(), "Start recording...",
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getApplicationContext(), "No Storage",
						Toast.LENGTH_LONG).show();
			}
		} catch (IllegalStateException e) {
			// start:it is called before prepare()
			// prepare: it is called after start() or before setOutputFormat()
			e.printStackTrace();
		} catch (IOException e) {
			// prepare() fails
			e.printStackTrace();
		}

	}

	private void stopRecorder(View view) {

		try {
			myRecorder.stop();
			Toast.makeText(getApplicationContext(), "Save Your recording...",
					Toast.LENGTH_SHORT).show();
		} catch (IllegalStateException e) {
			// start:it is called before prepare()
			// prepare: it is called after start() or before setOutputFormat()
			e.printStackTrace();
		} catch (RuntimeException e) {
			// stop() is called immediately after start()
			e.printStackTrace();
		} finally {
			// Runs even when stop throws, so the recorder is released and the flag and button icon
			// return to idle.
			myRecorder.release();
			myRecorder = null;
			isRecording = false;
			recording.setImageResource(R.drawable.record_btn);
		}
	}

	@Override
	public void onBackPressed() {

		// Finishes any recording, stops vibration, and frees the sound pool and the shared
		// MediaPlayer before the activity closes.
		if (isRecording)// run only if its recording audio
			if (myRecorder != null)
				stopRecorder(null);
        if (vibrator!=null)
		vibrator.cancel();
        if (sound!=null)
		sound.soundRelease();
	    AudioPlay.release();

		finish();




	}
}
