/*
 * Plays a frame animation as the background of the main panel while media plays, and puts the
 * earlier background back when playback stops or completes. setActivity must run before onStart,
 * because it stores the activity and captures the panel's current background. On the first onStart
 * the panel view and the animation resource id, named by a manifest metadata entry, are looked up
 * and then cached for later calls.
 */
package com.misatia.bcommons.view;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;

import com.misatia.ac.media.MediaPlayerListener;
import com.misatia.ac.util.ApplicationUtils;
import com.misatia.ac.util.ResUtils;
import com.misatia.bcommons.R;

public class AnimationMediaPlayerListener implements MediaPlayerListener {
    /**
     * Static, so all instances share it and the most recent setActivity call decides which
     * background is restored.
     */
    private static Drawable originalBackgroundResource;

    private Activity activity;
    private AnimationDrawable animation;
    private View view;
    private int animId;

    @Override
    public synchronized void onStart() {
	if (view == null) {
	    view = activity.findViewById(R.id.botoneraMainPanel);

	    try {
		String animName = ApplicationUtils.getMetadataString(
			getActivity(), "MP_LISTENER_ANIMATION_RES");

		animId = ResUtils.getAnim(getActivity(), animName);
	    } catch (PackageManager.NameNotFoundException e) {
		Log.e(getClass().getName(), e.getMessage(), e);
	    }
	}

	view.setBackgroundResource(animId);

	// The cast requires the configured resource to inflate to an AnimationDrawable.
	animation = (AnimationDrawable) view.getBackground();
	animation.start();
    }

    @Override
    public synchronized void onStop() {
	if (animation != null) {
	    animation.stop();
	}

	if (view != null) {
	    if (originalBackgroundResource != null) {
		view.setBackgroundDrawable(originalBackgroundResource);
	    } else {
		// Clears the background when none was captured.
		view.setBackgroundResource(0);
	    }
	}
    }

    @Override
    public synchronized void onComplete() {
	onStop();
    }

    public Activity getActivity() {
	return activity;
    }

    @Override
    public void setActivity(Activity activity) {
	this.activity = activity;
	originalBackgroundResource = activity
		.findViewById(R.id.botoneraMainPanel).getBackground();
    }
}
