/*
 * Stand-in for the Google Analytics v2 SDK (EasyTracker): it only logs what it is given.
 */
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

public class EasyTracker {

	private static final EasyTracker INSTANCE = new EasyTracker();

	private final Tracker tracker = new Tracker();

	public static EasyTracker getInstance() {
		return INSTANCE;
	}

	public void setContext(Context ctx) {
		android.util.Log.d("EasyTracker", "setContext " + ctx);
	}

	public void activityStart(Activity activity) {
		android.util.Log.d("EasyTracker", "activityStart " + activity);
	}

	public void activityStop(Activity activity) {
		android.util.Log.d("EasyTracker", "activityStop " + activity);
	}

	public Tracker getTracker() {
		return tracker;
	}
}
