/*
 * Wraps a single Amazon interstitial ad. The constructor registers the app key and starts loading,
 * and showInterstitial displays the loaded ad. The listener reports load failures and dismissals
 * to EngineActivity, and it reloads after every dismissal so that another ad is ready.
 */
package com.ralsaro.engine;

import android.app.Activity;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.DefaultAdListener;
import com.amazon.device.ads.InterstitialAd;

public class AmazonAdHandler
{
	public AmazonAdHandler(Activity activity, String appKey)
	{
		AdRegistration.setAppKey(appKey);
		AdRegistration.enableTesting(false);

		// Create the interstitial and start loading the first ad
		mInterstitial = new InterstitialAd(activity);
		mInterstitial.setListener(new MyCustomAdListener());
		mInterstitial.loadAd();
	}

	void cacheInterstitial()
	{
		mInterstitial.loadAd();
	}

	void showInterstitial()
	{
		// Only an ad that was actually shown is reported as succeeded; a false result sends no
		// callback at all.
		if (mInterstitial.showAd())
		{
			EngineActivity.adInterstitialSucceeded();
		}
	}

	private InterstitialAd mInterstitial;
	class MyCustomAdListener extends DefaultAdListener
	{
		@Override
		public void onAdLoaded(Ad ad, AdProperties adProperties)
		{

		}

		@Override
		public void onAdFailedToLoad(Ad ad, AdError error)
		{
			EngineActivity.adInterstitialFailed();
		}

		@Override
		public void onAdDismissed(Ad ad)
		{
			// Preload the next interstitial
			mInterstitial.loadAd();
			EngineActivity.adInterstitialDismissed();
		}
	}
}
