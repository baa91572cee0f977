/*
 * Stand-in for the Google AdMob Ads SDK (AdView): an empty layout that only logs what it is given.
 */
package com.google.ads;

import android.app.Activity;
import android.util.Log;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

	public AdView(Activity activity, AdSize size, String adUnitId) {
		super(activity);
		Log.d("AdView", "new " + size + " " + adUnitId);
	}

	public void loadAd(AdRequest request) {
		Log.d("AdView", "loadAd " + request);
	}
}
