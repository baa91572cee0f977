package com.misatia.ac.market;

import com.misatia.ac.R;

public class GooglePlay extends Market {

	public static final String ID = "google";
	/**
	 * Second key under which Market registers another GooglePlay instance.
	 */
	public static final String ID_2 = "googleplay";
	
	@Override
	public String getId() {
		return ID;
	}

	@Override
	public String getName() {
		return "Google Play";
	}

	@Override
	public String getUrl(String packageName) {
		return "market://details?id=" + packageName;
	}
	
	@Override
	public String getHttpUrl(String packageName) {
		return "https://play.google.com/store/apps/details?id=" + packageName;
	}

	@Override
	public String getPublisherUrl() {
		// Searches the store by publisher, read from the company_id string resource.
		return "market://search?q=pub:"	+ getContext().getString(R.string.company_id);
	}
}
