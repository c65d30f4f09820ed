package com.chartboost.sdk;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the Chartboost SDK. There is no ad network here, so no interstitial ever fills:
 * caching and showing report a failed load to the delegate, and Back finds no overlay to close.
 */
public class Chartboost {
	private static ChartboostDelegate sDelegate;

	public static void startWithAppId(Activity activity, String appId, String appSignature) {
		Log.i("Chartboost", "start " + appId);
	}

	public static void setDelegate(ChartboostDelegate delegate) {
		sDelegate = delegate;
	}

	public static void onStart(Activity activity) {
	}

	public static void onStop(Activity activity) {
	}

	public static void onDestroy(Activity activity) {
	}

	public static boolean onBackPressed() {
		return false;
	}

	public static void cacheInterstitial() {
		if (sDelegate != null)
			sDelegate.didFailToLoadInterstitial();
	}

	public static void showInterstitial() {
		cacheInterstitial();
	}
}
