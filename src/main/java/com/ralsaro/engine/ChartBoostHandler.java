package com.ralsaro.engine;

import android.app.Activity;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;

/**
 * Wraps the Chartboost interstitial; the activity's lifecycle is handed on to the SDK, and what the
 * SDK reports of the interstitial is passed to the engine.
 */
public class ChartBoostHandler
{
	/**
	 * The activity the SDK was started with is handed to every lifecycle call below.
	 */
	private Activity mActivity;

	public ChartBoostHandler(Activity activity, String appId, String appSignature)
	{
		mActivity = activity;
		Chartboost.startWithAppId(activity, appId, appSignature);
		// One delegate for the whole SDK: display, load failure and dismissal each reach the
		// engine as a static call.
		Chartboost.setDelegate(new MyChartboostDelegate());
	}

	public void onStart()
	{
		Chartboost.onStart(mActivity);
	}

	public void onStop()
	{
		Chartboost.onStop(mActivity);
	}

	public void onDestroy()
	{
		Chartboost.onDestroy(mActivity);
	}

	/**
	 * True when the SDK closed an interstitial of its own, so the key goes no further.
	 */
	public boolean onBackPressed()
	{
		return Chartboost.onBackPressed();
	}

	public void cacheInterstitial()
	{
		Chartboost.cacheInterstitial();
	}

	public void showInterstitial()
	{
		Chartboost.showInterstitial();
	}

	/**
	 * Only these three interstitial events are forwarded; the SDK's other callbacks keep their
	 * default behaviour.
	 */
	class MyChartboostDelegate extends ChartboostDelegate
	{
		@Override
		public void didDisplayInterstitial()
		{
			EngineActivity.adInterstitialSucceeded();
		}

		@Override
		public void didFailToLoadInterstitial()
		{
			EngineActivity.adInterstitialFailed();
		}

		@Override
		public void didDismissInterstitial()
		{
			EngineActivity.adInterstitialDismissed();
		}
	}
}
