package com.google.android.gms.games.leaderboard;

import com.google.android.gms.games.Player;

/**
 * Stand-in for Google Play games services' score of one player on a leaderboard.
 */
public class LeaderboardScore {
	private final Player mHolder;
	private final String mHolderName;
	private final long mRawScore;

	public LeaderboardScore(Player holder, String holderName, long rawScore) {
		mHolder = holder;
		mHolderName = holderName;
		mRawScore = rawScore;
	}

	public Player getScoreHolder() {
		return mHolder;
	}

	public String getScoreHolderDisplayName() {
		return mHolderName;
	}

	public long getRawScore() {
		return mRawScore;
	}
}
