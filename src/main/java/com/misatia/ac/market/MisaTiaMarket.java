/*
 * Fallback market, registered under default, whose app and publisher links are plain web pages.
 */
package com.misatia.ac.market;

public class MisaTiaMarket extends Market {

	@Override
	public String getId() {
		return "Default";
	}

	@Override
	public String getName() {
		return "Default Market";
	}

	@Override
	public String getUrl(String packageName) {
		return "http://vendor.example/buttons/" + packageName;
	}

	@Override
	public String getHttpUrl(String packageName) {
		return getUrl(packageName);
	}

	@Override
	public String getPublisherUrl() {
		return "http://vendor.example";
	}

	@Override
	public String getAnalyticsReferal(String source) {
		// Its URLs hold no query string, so the referral suffix starts one.
		return "?" + super.getAnalyticsReferal(source).substring(1);
	}
}
