/*
 * Callbacks for playback start, stop and completion, plus an activity setter.
 */
package com.misatia.ac.media;

import android.app.Activity;

public interface MediaPlayerListener {

	public void onStart();
	public void onStop();
	public void onComplete();
	public void setActivity(Activity activity);
}
