package com.misatia.ac.util;

import android.app.Activity;

import com.google.analytics.tracking.android.EasyTracker;

/**
 * Sends screen starts, stops and usage events to Google Analytics through {@link EasyTracker}.
 */
public class AnalyticsUtils {

	/**
	 * Gives the tracker its context; call it before sending events.
	 */
	public static void init(Activity activity) {
		EasyTracker.getInstance().setContext(activity);
	}

	public static void start(Activity activity) {
		EasyTracker.getInstance().activityStart(activity);
	}

	public static void stop(Activity activity) {
		EasyTracker.getInstance().activityStop(activity);
	}

	public static void event(String category, String action, String label, Long value) {
		EasyTracker.getInstance().getTracker().sendEvent(category, action, label, value);
	}
}
