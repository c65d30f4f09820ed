package com.google.android.gms.games;

/**
 * Stand-in for Google Play games services' player.
 */
public class Player {
	private final String mPlayerId;

	public Player(String playerId) {
		mPlayerId = playerId;
	}

	public String getPlayerId() {
		return mPlayerId;
	}
}
