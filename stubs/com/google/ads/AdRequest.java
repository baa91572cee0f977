/*
 * Stand-in for the Google AdMob Ads SDK (AdRequest): an empty ad request.
 */
package com.google.ads;

public class AdRequest {
}
