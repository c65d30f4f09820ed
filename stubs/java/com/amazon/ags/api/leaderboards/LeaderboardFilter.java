package com.amazon.ags.api.leaderboards;

/**
 * Stand-in for the GameCircle SDK's choice of the scores a leaderboard query answers with.
 */
public enum LeaderboardFilter {
	FRIENDS_ALL_TIME
}
