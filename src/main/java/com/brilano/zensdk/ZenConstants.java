/*
 * Holds the string keys for the ad cache round count and cache interval, plus the banner height in
 * dp, reachable only through static getters.
 */
package com.brilano.zensdk;

public class ZenConstants {

	private static final String KEY_CACHE_ROUND_NUM = "cacheRoundNum";
	private static final String KEY_CACHE_INTERVAL = "cacheInterval";
	// The banner is 320x50 dp (AdChannelBannerItemAdmob).
	private static final int BANNER_AD_HEIGHT = 50;

	public static String getKeyCacheRoundNum() {
		return KEY_CACHE_ROUND_NUM;
	}

	public static String getKeyCacheInterval() {
		return KEY_CACHE_INTERVAL;
	}

	public static int getBannerAdHeight() {
		return BANNER_AD_HEIGHT;
	}
}
