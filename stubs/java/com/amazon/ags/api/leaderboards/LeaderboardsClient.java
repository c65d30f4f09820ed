package com.amazon.ags.api.leaderboards;

import android.util.Log;

import com.amazon.ags.api.AGResponseHandle;
import com.amazon.ags.api.player.PlayerClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the GameCircle SDK's leaderboards client. There is no server here: scores are
 * logged, and the signed-in player, the only player there is, keeps the best score submitted to
 * each leaderboard for this process; a scores query answers with it.
 */
public class LeaderboardsClient {
	private static final Map<String, Long> sBest = new HashMap<String, Long>();

	public AGResponseHandle<SubmitScoreResponse> submitScore(String leaderboardId, long score) {
		Log.i("GameCircle", "submitScore " + leaderboardId + " " + score);
		Long best = sBest.get(leaderboardId);
		if (best == null || score > best)
			sBest.put(leaderboardId, score);
		return new AGResponseHandle<SubmitScoreResponse>(new SubmitScoreResponse());
	}

	public AGResponseHandle<GetScoresResponse> getScores(String leaderboardId, LeaderboardFilter filter, Object... userData) {
		List<Score> scores = new ArrayList<Score>();
		Long best = sBest.get(leaderboardId);
		if (best != null)
			scores.add(new Score(PlayerClient.LOCAL_PLAYER, best));
		return new AGResponseHandle<GetScoresResponse>(new GetScoresResponse(scores));
	}

	public void showLeaderboardOverlay(String leaderboardId) {
		Log.i("GameCircle", "showLeaderboardOverlay " + leaderboardId);
	}
}
