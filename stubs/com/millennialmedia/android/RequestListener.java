/*
 * Stand-in for the Millennial Media SDK (RequestListener): the ad events an app can receive.
 */
package com.millennialmedia.android;

public interface RequestListener {

	void MMAdOverlayLaunched(MMAd ad);

	void MMAdRequestIsCaching(MMAd ad);

	void requestCompleted(MMAd ad);

	void requestFailed(MMAd ad, MMException error);

	void MMAdOverlayClosed(MMAd ad);

	void onSingleTap(MMAd ad);
}
