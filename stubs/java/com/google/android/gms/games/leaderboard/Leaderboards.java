package com.google.android.gms.games.leaderboard;

import com.google.android.gms.common.api.Status;

/**
 * Stand-in for Google Play games services' leaderboards: the result of a scores query.
 */
public interface Leaderboards {
	class LoadScoresResult {
		private final LeaderboardScoreBuffer mScores;

		public LoadScoresResult(LeaderboardScoreBuffer scores) {
			mScores = scores;
		}

		public Status getStatus() {
			return new Status(true);
		}

		public LeaderboardScoreBuffer getScores() {
			return mScores;
		}
	}
}
