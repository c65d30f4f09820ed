package com.amazon.device.ads;

/**
 * Stand-in for the Amazon Mobile Ads SDK's listener: every callback does nothing unless
 * overridden.
 */
public class DefaultAdListener {
	public void onAdLoaded(Ad ad, AdProperties adProperties) {
	}

	public void onAdFailedToLoad(Ad ad, AdError error) {
	}

	public void onAdDismissed(Ad ad) {
	}
}
