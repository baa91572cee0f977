package com.misatia.ac.util;

import android.app.Activity;
import android.widget.FrameLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.misatia.ac.R;
import com.tapfortap.TapForTap;

/**
 * Starts the ad networks and places their banners.
 */
public class AdvertisementUtils {

	/**
	 * Starts Tap for Tap with the key in the tapfortap_api_key string.
	 */
	public static void tapfortapInitialize(Activity activity) {
		TapForTap.initialize(activity, activity.getString(R.string.tapfortap_api_key));
	}

	/**
	 * Adds an AdMob banner to the container and requests its first ad.
	 * @param adUnitId The AdMob ad unit id.
	 * @param container The frame that holds the banner.
	 */
	public static void createAdMobBanner(Activity activity, String adUnitId, FrameLayout container) {
		AdView adView = new AdView(activity, AdSize.BANNER, adUnitId);
		container.addView(adView);
		adView.loadAd(new AdRequest());
	}
}
