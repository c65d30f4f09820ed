package com.amazon.ags.api.player;

/**
 * Stand-in for the GameCircle SDK's player.
 */
public class Player {
	private final String mPlayerId;
	private final String mAlias;

	public Player(String playerId, String alias) {
		mPlayerId = playerId;
		mAlias = alias;
	}

	public String getPlayerId() {
		return mPlayerId;
	}

	public String getAlias() {
		return mAlias;
	}
}
