package com.vungle.publisher;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Vungle video ad SDK. There is no ad network here, so no video is ever
 * playable, and playAd reports the ad as unavailable to the listeners.
 */
public class VunglePub {
	private static final VunglePub sInstance = new VunglePub();
	private EventListener[] mListeners = new EventListener[0];

	public static VunglePub getInstance() {
		return sInstance;
	}

	public void init(Context context, String appId) {
		Log.i("Vungle", "init " + appId);
	}

	public void setEventListeners(EventListener... listeners) {
		mListeners = listeners;
	}

	public void onPause() {
	}

	public void onResume() {
	}

	public boolean isAdPlayable() {
		return false;
	}

	public void playAd() {
		for (EventListener listener : mListeners)
			listener.onAdUnavailable("No cached ad");
	}
}
