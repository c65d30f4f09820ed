package com.amazon.ags.api.leaderboards;

import android.util.Log;

import com.amazon.ags.api.AGResponseHandle;

/**
 * Stand-in for the GameCircle SDK's leaderboards client. There is no server here: scores are
 * logged.
 */
public class LeaderboardsClient {
	public AGResponseHandle<SubmitScoreResponse> submitScore(String leaderboardId, long score) {
		Log.i("GameCircle", "submitScore " + leaderboardId + " " + score);
		return new AGResponseHandle<SubmitScoreResponse>(new SubmitScoreResponse());
	}

	public void showLeaderboardsOverlay() {
		Log.i("GameCircle", "showLeaderboardsOverlay");
	}
}
