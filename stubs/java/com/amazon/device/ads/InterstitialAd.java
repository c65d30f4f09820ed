package com.amazon.device.ads;

import android.app.Activity;

/**
 * Stand-in for the Amazon Mobile Ads SDK's interstitial. There is no ad network here, so no ad
 * ever fills: every load reports a failed load to the listener, and showAd shows nothing.
 */
public class InterstitialAd implements Ad {
	private DefaultAdListener mListener;

	public InterstitialAd(Activity activity) {
	}

	public void setListener(DefaultAdListener listener) {
		mListener = listener;
	}

	public void loadAd() {
		if (mListener != null)
			mListener.onAdFailedToLoad(this, new AdError("No ad fill"));
	}

	public boolean showAd() {
		return false;
	}
}
