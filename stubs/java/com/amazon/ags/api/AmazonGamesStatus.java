package com.amazon.ags.api;

/**
 * Stand-in for the GameCircle SDK's reason that the service is not ready.
 */
public enum AmazonGamesStatus {
	CANNOT_INITIALIZE
}
