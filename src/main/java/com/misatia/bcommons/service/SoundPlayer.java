/*
 * Static helpers that stop or start a button's sound under the same mixer and replay settings as
 * the click listener, without touching the button's new flag or analytics.
 */
package com.misatia.bcommons.service;

import android.content.Context;

import com.misatia.ac.media.MediaPlayerListener;
import com.misatia.ac.media.MediaPlayerPool;
import com.misatia.ac.util.ResUtils;
import com.misatia.bcommons.model.Button;
import com.misatia.bcommons.model.Configuration;

public class SoundPlayer {

	public static void play(Button button, Context ctx) {
		// Builds a new pool for each call and passes no listener.
		play(new MediaPlayerPool(ctx), null, button,ctx);
	}
	
	/**
	 * The listener, which may be null, is handed straight to the pool's play call.
	 */
	public static void play(MediaPlayerPool mpp, MediaPlayerListener mpl, Button button, Context ctx) {
		mpp.setStopPrevious(!Configuration.getInstance(ctx).isSoundMixermode());
		int soundRes = ResUtils.getRaw(ctx, button.getSoundRes());
		// With replay on second click off, a tap on a sound that is still playing stops it instead
		// of restarting it.
		if (!Configuration.getInstance(ctx).isReplayOnSecondClick() && mpp.isPlaying(soundRes)) {
			mpp.stop(soundRes);
		} else {
			try {
				// Reaching the pool's player limit is caught, and the call returns without
				// playing.
				mpp.play(soundRes, mpl, button.isLoop());
			} catch (MediaPlayerPool.MaximunSimultaneousPlayersLimit e) {
			}
		}
	}
}
