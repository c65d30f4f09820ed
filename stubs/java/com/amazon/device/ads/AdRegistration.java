package com.amazon.device.ads;

import android.util.Log;

/**
 * Stand-in for the Amazon Mobile Ads SDK's registration: it logs what it is given.
 */
public class AdRegistration {
	public static void setAppKey(String appKey) {
		Log.i("AmazonAds", "app key " + appKey);
	}

	public static void enableTesting(boolean testing) {
		Log.i("AmazonAds", "testing " + testing);
	}
}
