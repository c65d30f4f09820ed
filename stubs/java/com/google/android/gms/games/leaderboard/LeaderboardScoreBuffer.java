package com.google.android.gms.games.leaderboard;

import java.util.List;

/**
 * Stand-in for Google Play games services' list of loaded leaderboard scores.
 */
public class LeaderboardScoreBuffer {
	private final List<LeaderboardScore> mScores;

	public LeaderboardScoreBuffer(List<LeaderboardScore> scores) {
		mScores = scores;
	}

	public int getCount() {
		return mScores.size();
	}

	public LeaderboardScore get(int index) {
		return mScores.get(index);
	}
}
