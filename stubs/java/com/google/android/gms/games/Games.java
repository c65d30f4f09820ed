package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.games.leaderboard.Leaderboards;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Google Play games services' leaderboards, achievements and players. There is no
 * server here: submissions are logged, and each screen is an Intent naming the screen and its id.
 * The player signed in on this device is the only player: each leaderboard keeps that player's
 * best submitted score for this process, and a scores query answers with it.
 */
public class Games {
	private static final String TAG = "Games";

	public static final LeaderboardsApi Leaderboards = new LeaderboardsApi();
	public static final AchievementsApi Achievements = new AchievementsApi();
	public static final PlayersApi Players = new PlayersApi();

	private static final Player PLAYER = new Player("player_1");
	private static final String PLAYER_NAME = "Player";

	private static Intent screen(String name, String id) {
		return new Intent("com.google.android.gms.games.SHOW_" + name).putExtra("id", id);
	}

	public static class LeaderboardsApi {
		private final Map<String, Long> mBest = new HashMap<String, Long>();

		public void submitScore(GoogleApiClient client, String leaderboardId, long score) {
			Log.i(TAG, "submitScore " + leaderboardId + " " + score);
			Long best = mBest.get(leaderboardId);
			if (best == null || score > best)
				mBest.put(leaderboardId, score);
		}

		public PendingResult<Leaderboards.LoadScoresResult> loadTopScores(GoogleApiClient client, String leaderboardId, int span, int leaderboardCollection, int maxResults) {
			List<LeaderboardScore> scores = new ArrayList<LeaderboardScore>();
			Long best = mBest.get(leaderboardId);
			if (best != null)
				scores.add(new LeaderboardScore(PLAYER, PLAYER_NAME, best));
			return new PendingResult<Leaderboards.LoadScoresResult>(new Leaderboards.LoadScoresResult(new LeaderboardScoreBuffer(scores)));
		}

		public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
			return screen("LEADERBOARD", leaderboardId);
		}

		public Intent getAllLeaderboardsIntent(GoogleApiClient client) {
			return screen("LEADERBOARDS", null);
		}
	}

	public static class AchievementsApi {
		public void unlock(GoogleApiClient client, String achievementId) {
			Log.i(TAG, "unlock " + achievementId);
		}

		public void setSteps(GoogleApiClient client, String achievementId, int steps) {
			Log.i(TAG, "setSteps " + achievementId + " " + steps);
		}

		public Intent getAchievementsIntent(GoogleApiClient client) {
			return screen("ACHIEVEMENTS", null);
		}
	}

	public static class PlayersApi {
		public String getCurrentPlayerId(GoogleApiClient client) {
			return PLAYER.getPlayerId();
		}
	}
}
