/*
 * Stand-in for the Google AdMob Ads SDK (AdSize): the banner sizes.
 */
package com.google.ads;

public enum AdSize {
	BANNER
}
