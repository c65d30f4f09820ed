package com.dtovtfvwtcpg;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the Leadbolt ad SDK's interstitial controller. There is no ad network here, so no
 * ad ever fills: every load reports a failed load to the listener.
 */
public class AdController {
	public interface Listener {
		void onAdLoaded();

		void onAdFailed();

		void onAdClosed();
	}

	private final String mSectionId;
	private final Listener mListener;

	public AdController(Activity activity, String sectionId, Listener listener) {
		mSectionId = sectionId;
		mListener = listener;
	}

	public void loadAd() {
		Log.i("Leadbolt", "no fill for " + mSectionId);
		mListener.onAdFailed();
	}

	public void loadAdToCache() {
		loadAd();
	}

	public void destroyAd() {
	}
}
