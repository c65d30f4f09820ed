package com.amazon.ags.api.player;

import com.amazon.ags.api.RequestResponse;

/**
 * Stand-in for the GameCircle SDK's response to a player request.
 */
public class RequestPlayerResponse extends RequestResponse {
	private final Player mPlayer;

	public RequestPlayerResponse(Player player) {
		mPlayer = player;
	}

	public Player getPlayer() {
		return mPlayer;
	}
}
