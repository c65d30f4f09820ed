package com.vungle.publisher;

/**
 * Stand-in for the Vungle SDK's event listener: the callbacks VideoAdHandler overrides.
 */
public interface EventListener {
	void onAdPlayableChanged(boolean isAdPlayable);

	void onAdStart();

	void onAdEnd(boolean wasSuccessfulView);

	void onVideoView(boolean isCompletedView, int watchedMillis, int playDurationMilliseconds);

	void onAdUnavailable(String reason);
}
