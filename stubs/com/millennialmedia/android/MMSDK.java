/*
 * Stand-in for the Millennial Media SDK (MMSDK): it only logs what it is given.
 */
package com.millennialmedia.android;

import android.content.Context;
import android.util.Log;

public class MMSDK {

	public static void initialize(Context ctx) {
		Log.d("MMSDK", "initialize " + ctx);
	}
}
