package com.chartboost.sdk;

/**
 * Stand-in for the Chartboost SDK's delegate: what the SDK reports of an interstitial. Every
 * callback does nothing unless overridden.
 */
public abstract class ChartboostDelegate {
	public void didDisplayInterstitial() {
	}

	public void didFailToLoadInterstitial() {
	}

	public void didDismissInterstitial() {
	}
}
