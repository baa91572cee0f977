/*
 * Handles a tap on a sound button by stopping or starting that button's sound in the shared pool
 * from BApplication. On the first play it also clears the button's "new" flag in the database and
 * hides its marker. It then sends a usage event for the button's category. Mixer and replay
 * settings are read from Configuration on every click, so a change applies to the next tap.
 */
package com.misatia.bcommons.service;

import android.content.Context;
import android.view.View;

import com.misatia.ac.media.MediaPlayerPool;
import com.misatia.ac.util.AnalyticsUtils;
import com.misatia.ac.util.ResUtils;
import com.misatia.ac.util.WidgetUtils;
import com.misatia.bcommons.BApplication;
import com.misatia.bcommons.R;
import com.misatia.bcommons.model.Button;
import com.misatia.bcommons.model.Configuration;

import java.sql.SQLException;

public class ButtonClickListener implements View.OnClickListener {

	private final View buttonView;
	private final Context ctx;
	private final Button button;

	public ButtonClickListener(Context ctx, View buttonView, Button button) {
		this.button = button;
		this.ctx = ctx;
		this.buttonView = buttonView;
	}

	@Override
	public void onClick(View v) {
		MediaPlayerPool mpp = BApplication.getMediaPlayerPool();
		// Follows the stored mixer mode, which a pool made after a restart does not know.
		mpp.setStopPrevious(!Configuration.getInstance(ctx).isSoundMixermode());
		int soundRes = ResUtils.getRaw(ctx, button.getSoundRes());
		// With replay on second click turned off, tapping a button whose sound is still playing
		// stops it; otherwise the sound is started again.
		if (!Configuration.getInstance(ctx).isReplayOnSecondClick()&& mpp.isPlaying(soundRes)) {
			mpp.stop(soundRes);
		} else {
			// The flag is cleared in memory and saved once; if the save fails, the marker is still
			// hidden for this view.
			if (button.isNewButton()) {
				button.setNewButton(false);
				try {
					BApplication.getInstance().getHelper().getButtonDao().update(button);
				} catch (SQLException e) {
				}
				WidgetUtils.showViewOnProperty(buttonView, R.id.marker_new, false);
			}
			try {
				// Hitting the pool's player limit is caught here, so the analytics step below
				// still runs.
				mpp.play(soundRes, null, button.isLoop());
			} catch (MediaPlayerPool.MaximunSimultaneousPlayersLimit e) {
			}
			try {
				// The category is refreshed before its name is used as the event label; any
				// failure here skips only the event.
				BApplication.getInstance().getHelper().getCategoryDao().refresh(button.getCategory());
				AnalyticsUtils.event("usage", "categoryPlay", button.getCategory().getName(), 1l);
			} catch (Exception e) {
			}
		}
	}

}
