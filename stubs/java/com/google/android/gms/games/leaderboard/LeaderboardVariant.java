package com.google.android.gms.games.leaderboard;

/**
 * Stand-in for Google Play games services' leaderboard variants: the time span and collection a
 * query asks for.
 */
public class LeaderboardVariant {
	public static final int TIME_SPAN_ALL_TIME = 2;
	public static final int COLLECTION_SOCIAL = 1;
}
