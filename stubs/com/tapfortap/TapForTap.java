/*
 * Stand-in for the Tap for Tap SDK (TapForTap): it only logs what it is given.
 */
package com.tapfortap;

import android.app.Activity;
import android.util.Log;

public class TapForTap {

	public static void initialize(Activity activity, String apiKey) {
		Log.d("TapForTap", "initialize " + activity + " " + apiKey);
	}
}
