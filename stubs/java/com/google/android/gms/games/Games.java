package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Stand-in for Google Play games services' leaderboards and achievements. There is no server
 * here: submissions are logged, and each screen is an Intent naming the screen and its id.
 */
public class Games {
	private static final String TAG = "Games";

	public static final LeaderboardsApi Leaderboards = new LeaderboardsApi();
	public static final AchievementsApi Achievements = new AchievementsApi();

	private static Intent screen(String name, String id) {
		return new Intent("com.google.android.gms.games.SHOW_" + name).putExtra("id", id);
	}

	public static class LeaderboardsApi {
		public void submitScore(GoogleApiClient client, String leaderboardId, long score) {
			Log.i(TAG, "submitScore " + leaderboardId + " " + score);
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
}
