package com.amazon.ags.api;

import android.app.Activity;
import android.util.Log;

import com.amazon.ags.api.achievements.AchievementsClient;
import com.amazon.ags.api.leaderboards.LeaderboardsClient;
import com.amazon.ags.api.player.PlayerClient;
import com.amazon.ags.api.whispersync.WhispersyncClient;

import java.util.EnumSet;

/**
 * Stand-in for the GameCircle SDK's client. A player is signed in on this device and there is no
 * server: initializing always answers that the service is ready, submissions are logged, and the
 * Whispersync data is kept in memory for this process.
 */
public class AmazonGamesClient {
	private static final String TAG = "GameCircle";
	private static final WhispersyncClient sWhispersync = new WhispersyncClient();
	private static AmazonGamesClient sInstance;

	private final AchievementsClient mAchievements = new AchievementsClient();
	private final LeaderboardsClient mLeaderboards = new LeaderboardsClient();
	private final PlayerClient mPlayers = new PlayerClient();

	public static boolean isInitialized() {
		return sInstance != null;
	}

	public static void initialize(Activity activity, AmazonGamesCallback callback, EnumSet<AmazonGamesFeature> features) {
		Log.i(TAG, "initialize " + features);
		sInstance = new AmazonGamesClient();
		callback.onServiceReady(sInstance);
	}

	public static AmazonGamesClient getInstance() {
		return sInstance;
	}

	public static WhispersyncClient getWhispersyncClient() {
		return sWhispersync;
	}

	public static void release() {
		sInstance = null;
	}

	public static void shutdown() {
		sInstance = null;
	}

	public void initializeJni() {
	}

	public AchievementsClient getAchievementsClient() {
		return mAchievements;
	}

	public LeaderboardsClient getLeaderboardsClient() {
		return mLeaderboards;
	}

	public PlayerClient getPlayerClient() {
		return mPlayers;
	}

	public void showGameCircle(Object userData) {
		Log.i(TAG, "showGameCircle");
	}

	public AGResponseHandle<RequestResponse> showSignInPage() {
		Log.i(TAG, "showSignInPage");
		return new AGResponseHandle<RequestResponse>(new RequestResponse());
	}
}
