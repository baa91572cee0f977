/*
 * Stand-in for the Millennial Media SDK (MMInterstitial): it only logs what it is given. There is
 * no ad server, so no ad is ever available.
 */
package com.millennialmedia.android;

import android.content.Context;
import android.util.Log;

public class MMInterstitial {

	private static final String TAG = "MMInterstitial";

	public MMInterstitial(Context ctx) {
		Log.d(TAG, "new " + ctx);
	}

	public void setMMRequest(MMRequest request) {
		Log.d(TAG, "setMMRequest " + request);
	}

	public void setApid(String apid) {
		Log.d(TAG, "setApid " + apid);
	}

	public void fetch() {
		Log.d(TAG, "fetch");
	}

	public void setListener(RequestListener listener) {
		Log.d(TAG, "setListener " + listener);
	}

	public boolean isAdAvailable() {
		return false;
	}

	public void display() {
		Log.d(TAG, "display");
	}
}
