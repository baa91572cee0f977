/*
 * Adds an always-shown menu item that switches sound mixer mode on and off. Each click flips the
 * mode in Configuration, derives two related playback settings from it, shows a toast and updates
 * the icon to match the new state.
 */
package com.misatia.bcommons.fragments;

import android.app.Activity;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.misatia.ac.util.AnalyticsUtils;
import com.misatia.bcommons.BApplication;
import com.misatia.bcommons.R;
import com.misatia.bcommons.model.Configuration;

public class SoundMixerFragment extends SherlockFragment implements MenuItem.OnMenuItemClickListener {

	private MenuItem item;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		setHasOptionsMenu(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);

		item = menu.add(R.string.action_soundmixer);
		item.setOnMenuItemClickListener(this).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		setItemImage();
	}

	private void setItemImage() {
		Configuration conf = Configuration.getInstance(getActivity());
		item.setIcon(conf.isSoundMixermode() ? R.drawable.ic_marker_mixer : R.drawable.ic_marker_mixer_unpressed);
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		Configuration conf = Configuration.getInstance(getActivity());
		// Both settings are the inverse of the new mode, read back after the write: turning mixer
		// mode on stores replayOnSecondClick false and tells the media player pool not to stop
		// previous sounds, so sounds can overlap; turning it off sets both back to true.
		conf.setSoundMixermode(!conf.isSoundMixermode());
		conf.setReplayOnSecondClick(!conf.isSoundMixermode());
		BApplication.getMediaPlayerPool().setStopPrevious(!conf.isSoundMixermode());
		if (conf.isSoundMixermode()) {
			// An analytics event is sent only when the mode is switched on.
			AnalyticsUtils.event("usage", "soundmixerMode", "count", 1l);
			Toast.makeText(getActivity(), R.string.soundmixer_enabled_message, Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(getActivity(), R.string.soundmixer_disabled_message, Toast.LENGTH_SHORT).show();
		}
		setItemImage();
		return true;
	}
}
