package com.amazon.ags.api.leaderboards;

import com.amazon.ags.api.player.Player;

/**
 * Stand-in for the GameCircle SDK's score of one player on a leaderboard.
 */
public class Score {
	private final Player mPlayer;
	private final long mScoreValue;

	public Score(Player player, long scoreValue) {
		mPlayer = player;
		mScoreValue = scoreValue;
	}

	public Player getPlayer() {
		return mPlayer;
	}

	public long getScoreValue() {
		return mScoreValue;
	}
}
