package com.amazon.ags.api;

/**
 * Stand-in for the GameCircle SDK's features that a game asks for.
 */
public enum AmazonGamesFeature {
	Leaderboards, Achievements, Whispersync
}
