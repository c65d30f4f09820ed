package com.amazon.ags.api;

/**
 * Stand-in for the GameCircle SDK's callback that tells whether the service is ready.
 */
public interface AmazonGamesCallback {
	void onServiceNotReady(AmazonGamesStatus status);

	void onServiceReady(AmazonGamesClient client);
}
