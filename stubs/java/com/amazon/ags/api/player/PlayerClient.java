package com.amazon.ags.api.player;

import com.amazon.ags.api.AGResponseHandle;

/**
 * Stand-in for the GameCircle SDK's player client. LOCAL_PLAYER is the player signed in on this
 * device, the only player there is here.
 */
public class PlayerClient {
	public static final Player LOCAL_PLAYER = new Player("player_1", "Player");

	public AGResponseHandle<RequestPlayerResponse> getLocalPlayer(Object... userData) {
		return new AGResponseHandle<RequestPlayerResponse>(new RequestPlayerResponse(LOCAL_PLAYER));
	}
}
