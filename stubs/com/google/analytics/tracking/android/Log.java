/*
 * Stand-in for the Google Analytics v2 SDK (Log): it only logs what it is given.
 */
package com.google.analytics.tracking.android;

public class Log {

	public static void e(String message) {
		android.util.Log.e("GAV2", message);
	}
}
