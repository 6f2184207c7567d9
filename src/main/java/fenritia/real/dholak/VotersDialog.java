/*
 * Settings dialog that shows the saved repeat, vibration and animation choices and the two
 * volumes, and plays back files from the recordings folder. onCreateView fills each checkbox and
 * seek bar from its stored value, then registers this fragment as their listener so that later
 * changes are written back through onCheckedChanged and onProgressChanged. The recording list is
 * read once when the view is built and is not refreshed while the dialog stays open.
 */
package fenritia.real.dholak;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.SeekBar;

import java.io.File;

public class VotersDialog extends DialogFragment implements CompoundButton.OnCheckedChangeListener,
		SeekBar.OnSeekBarChangeListener {
	/**
	 * Application context set in onCreateView; the listeners use it, so they only work once the
	 * view has been created.
	 */
	private Context context;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		context = getActivity().getApplicationContext();
		View view = inflater.inflate(R.layout.voters_dialog, container, false);
		PrefeUtil pref = PrefeUtil.getInstance();
		// The box is checked before the listener is attached, so filling in the stored value does
		// not save it again.
		check(view, R.id.repeat, pref.getValueRepet(context));
		check(view, R.id.vibration, pref.getValueVibration(context));
		check(view, R.id.animation, pref.getValueAnimation(context));
		seek(view, R.id.drum_volume, SoundPoolPlayer.getVolume());
		seek(view, R.id.play_volume, AudioPlay.getVolume());

		// the recordings that MainActivity.startRecorder saved
		File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
				+ getString(R.string.folder_name));
		// listFiles returns null when the folder is missing or unreadable; the null check below
		// then leaves the list empty and the empty view shows.
		final File[] files = folder.listFiles();
		ArrayAdapter<String> names = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1);
		if (files != null)
			for (File file : files)
				names.add(file.getName());
		ListView list = view.findViewById(R.id.recordings);
		list.setEmptyView(view.findViewById(R.id.empty));
		list.setAdapter(names);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
				AudioPlay.release();
				// Names were added in the same order as files, so the clicked position indexes the
				// matching File.
				AudioPlay.playAudio(context, files[position].getAbsolutePath(), true);
			}
		});
		view.findViewById(R.id.stop).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AudioPlay.stopAudio();
			}
		});
		return view;
	}

	private void check(View view, int id, boolean checked) {
		CheckBox box = view.findViewById(id);
		box.setChecked(checked);
		box.setOnCheckedChangeListener(this);
	}

	private void seek(View view, int id, int volume) {
		SeekBar bar = view.findViewById(id);
		bar.setProgress(volume);
		bar.setOnSeekBarChangeListener(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton box, boolean checked) {
		// Ids other than these three are ignored.
		switch (box.getId()) {
		case R.id.repeat:
			PrefeUtil.getInstance().saveRepet(context, checked);
			break;
		case R.id.vibration:
			PrefeUtil.getInstance().saveVibration(context, checked);
			break;
		case R.id.animation:
			PrefeUtil.getInstance().saveAnimation(context, checked);
			break;
		}
	}

	@Override
	public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
		// Any bar other than drum_volume sets the playback volume. This also runs for setProgress
		// calls not made by the user.
		if (bar.getId() == R.id.drum_volume)
			SoundPoolPlayer.volume(progress);
		else
			AudioPlay.volume(progress);
	}

	/**
	 * Required by the listener interface; nothing happens on touch start or stop.
	 */
	@Override
	public void onStartTrackingTouch(SeekBar bar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar bar) {
	}
}
