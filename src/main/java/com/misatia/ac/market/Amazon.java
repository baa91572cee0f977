/*
 * Builds Amazon store links for a package, using the amzn scheme for in-app views and an
 * amazon.com page for browsers.
 */
package com.misatia.ac.market;

import com.misatia.ac.util.ApplicationUtils;

public class Amazon extends Market {

	public static final String ID = "amazon";
	
	@Override
	public String getId() {
	
		return ID;
	}

	@Override
	public String getName() {
	
		return "Amazon";
	}

	@Override
	public String getUrl(String packageName) {
	
		return "amzn://apps/android?p=" + packageName;
	}

	@Override
	public String getHttpUrl(String packageName) {
		return "http://www.amazon.com/gp/mas/dl/android?p=" + packageName;
	}

	@Override
	public String getPublisherUrl() {
		return "amzn://apps/android?p=" + ApplicationUtils.getPackageName(getContext()) + "&showAll=1";
	}
	
	@Override
	public String getAnalyticsReferal(String source) {
	    // The URLs already hold ?p=, so the suffix opens with &; it uses ref= where the base class
	    // uses referrer=.
	    return "&ref=utm_source=" + source + "&utm_medium=addialog&utm_campaign=promotional";
	}
	
	@Override
	public boolean isAcceptDonations() {
		return false;
	}
}
