/*
 * Stand-in for the Google AdMob Ads SDK (AdView): an empty view that only logs what it is given.
 */
package com.google.ads;

import android.app.Activity;
import android.util.Log;
import android.view.View;

public class AdView extends View {

	public AdView(Activity activity, AdSize size, String adUnitId) {
		super(activity);
		Log.d("AdView", "new " + size + " " + adUnitId);
	}

	public void loadAd(AdRequest request) {
		Log.d("AdView", "loadAd " + request);
	}
}
