/*
 * Stand-in for the Google Analytics v2 SDK (Tracker): it only logs what it is given.
 */
package com.google.analytics.tracking.android;

public class Tracker {

	public void sendEvent(String category, String action, String label, Long value) {
		android.util.Log.d("Tracker", "sendEvent " + category + ", " + action + ", " + label + ", " + value);
	}
}
