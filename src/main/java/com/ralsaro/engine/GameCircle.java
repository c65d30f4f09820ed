/*
 * Connects the engine's game-center calls to the Amazon GameCircle client. login() builds the
 * feature set from EngineActivity.sGameFeatures and starts the client, which reports back through
 * callback; onServiceReady stores agsClient, wires up JNI, syncs cloud data and attaches the
 * whisper listener. The achievement, score, overlay and friend-score methods do nothing until
 * agsClient is set, and post their client calls to the activity's job handler. Lifecycle hooks
 * release the client on pause, call login again on resume and shut it down on exit. The cloud
 * methods check AmazonGamesClient.isInitialized() instead of agsClient.
 */
package com.ralsaro.engine;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.amazon.ags.api.AGResponseCallback;
import com.amazon.ags.api.AGResponseHandle;
import com.amazon.ags.api.AmazonGamesCallback;
import com.amazon.ags.api.AmazonGamesClient;
import com.amazon.ags.api.AmazonGamesFeature;
import com.amazon.ags.api.AmazonGamesStatus;
import com.amazon.ags.api.RequestResponse;
import com.amazon.ags.api.achievements.UpdateProgressResponse;
import com.amazon.ags.api.leaderboards.GetScoresResponse;
import com.amazon.ags.api.leaderboards.LeaderboardFilter;
import com.amazon.ags.api.leaderboards.Score;
import com.amazon.ags.api.leaderboards.SubmitScoreResponse;
import com.amazon.ags.api.player.Player;
import com.amazon.ags.api.player.RequestPlayerResponse;
import com.amazon.ags.api.whispersync.WhispersyncEventListener;

import java.util.EnumSet;
import java.util.Vector;

public class GameCircle extends GameCenterHandler
{
	/**
	 * Set only by onServiceReady; stays null until the service answers, so every guarded method
	 * below is a no-op before then.
	 */
	AmazonGamesClient agsClient;
	
	public GameCircle(Context context) {
		super(context);
	}
	@Override
	public String cloudGetValue(String key)
	{
		if (AmazonGamesClient.isInitialized()) {
			//TODO check key
			String value = AmazonGamesClient.getWhispersyncClient().getGameData().getLatestString(key).getValue();
			Log.i("GAMECIRCLE CLOUD", "Get key:" + key + " : " + value);
			return value;
		}
		return "";
	}
	
	@Override
	public void cloudSetValue(String key, String value)
	{
		if (AmazonGamesClient.isInitialized()) {
			//TODO check key
			AmazonGamesClient.getWhispersyncClient().getGameData().getLatestString(key).set(value);
			Log.i("GAMECIRCLE CLOUD", "Set " + key + " : " + value);
		}
	}
	@Override
	public void cloudSync()
	{
		if (AmazonGamesClient.isInitialized()) {
			AmazonGamesClient.getWhispersyncClient().synchronize();
			Log.i("GAMECIRCLE CLOUD", "Synchronize");
	    }
		else {
			Log.i("GAMECIRCLE CLOUD", "Synchronize was called, GamesClient not initialized");
		}
	}

	@Override
	public void login()
	{
		EnumSet<AmazonGamesFeature> myGameFeatures =  EnumSet.noneOf(AmazonGamesFeature.class); 
				
		if (EngineActivity.sGameFeatures.contains(EngineActivity.GameFeatures.Leaderboards))
			myGameFeatures.add(AmazonGamesFeature.Leaderboards);
		if (EngineActivity.sGameFeatures.contains(EngineActivity.GameFeatures.Achievements))
			myGameFeatures.add(AmazonGamesFeature.Achievements);
		if (EngineActivity.sGameFeatures.contains(EngineActivity.GameFeatures.Sync))
			myGameFeatures.add(AmazonGamesFeature.Whispersync);

		if (!AmazonGamesClient.isInitialized())
			AmazonGamesClient.initialize(EngineActivity.getInstance(), callback, myGameFeatures);
		Log.d("GAMECIRCLE","AmazonGamesClient initialize");
	}
	@Override
	public void onExit() {
		super.onExit();
		
		if (AmazonGamesClient.isInitialized()) {
			AmazonGamesClient.shutdown();
		}
	}
	@Override
	public void onPause() {
		super.onPause();

		if (AmazonGamesClient.isInitialized()) {
			// Remove the event listeners & gameClient reference before your activity is no longer in the foreground.
			AmazonGamesClient.release();
			Log.d("GAMECIRCLE","onPause");
		}
	}
	@Override
	public void onResume()
	{
		super.onResume();
		login();
		Log.d("GAMECIRCLE","onResume");
	}
	
	/**
	 * The reply to initialize(); onServiceReady runs once the service is connected, and each
	 * resume that initializes again brings a fresh call.
	 */
	AmazonGamesCallback callback = new AmazonGamesCallback() 
	{
	    @Override
	    public void onServiceNotReady(AmazonGamesStatus status) 
	    {
	        // We can't use AmazonGamesClient.
	    	Toast.makeText(mContext, "Unable to use service!", Toast.LENGTH_SHORT).show();
	    }

	    @Override
	    public void onServiceReady(AmazonGamesClient amazonGamesClient) 
	    {
	    	// initializeJni must come before native code uses the client, and the listener is set
	    	// again on each ready call because release() on pause drops it.
	    	if (amazonGamesClient != null) {
	    		// Save the reference
	    		// agsClient is the client reference, and is used to access our game services APIs.
	    		agsClient = amazonGamesClient;
	
	    		agsClient.initializeJni();
	    		Log.d("GAMECIRCLE","agsClient initializeJni");
	    		
	    		cloudSync();
	    		
				AmazonGamesClient.getWhispersyncClient().setWhispersyncEventListener(whisper); 
				Log.d("GAMECIRCLE","AmazonGamesClient setWhispersync"); 
				   
	    	}
	    }
	};
	
	WhispersyncEventListener whisper = new WhispersyncEventListener()
	{
	    @Override
	    public void onNewCloudData()  
	    {
	    	Log.i("GAMECIRCLE CLOUD", "onNewCloudData");
	    	
	    }
	};
	
	@Override
	public void reportAchievement(final String achievementName, final double percentComplete) {
		// Clamps the percentage to 0..100 before sending it, so 150.0 becomes 100.0 and -5.0
		// becomes 0.0.
		if (agsClient != null)
		{
			EngineActivity.getInstance().getJobHandler().post(new Runnable() 
			{
				public void run() {
					// min 0.0 (0%) max 100.0 (100%)
					float complete = (float) Math.max(0.0, Math.min(percentComplete, 100.0));

					// Update the achievement progress
				    		agsClient.getAchievementsClient().updateProgress(achievementName, complete).setCallback(
				    		        new AGResponseCallback<UpdateProgressResponse>() 
				    		        {
				    		            @Override
				    		            public void onComplete(UpdateProgressResponse result) 
				    		            {
				    		                result.isError();
				    		            }
				    		});
				}
			});
		}
	}

	@Override
	public void reportScore(final long score, final String leaderBoardId) {
		if (agsClient != null) 
		{
			//Report score to gamecenter
			boolean isTimeLeaderBoard = false;
			for (String timeLeaderBoard: EngineActivity.TimeLeaderBoards)
				if (timeLeaderBoard.equals(leaderBoardId)) {
					isTimeLeaderBoard = true;
					break;
				}
			final long finalScore = isTimeLeaderBoard ? score / 100 : score;
			
			EngineActivity.getInstance().getJobHandler().post(new Runnable() 
			{
				public void run() {
					// Submit the player's score.
					AGResponseHandle<SubmitScoreResponse> handle = agsClient.getLeaderboardsClient().submitScore(leaderBoardId, finalScore);
					Log.d("SEND SCORE",leaderBoardId+":"+finalScore);
					handle.setCallback(new AGResponseCallback<SubmitScoreResponse>() {
						@Override
						public void onComplete(SubmitScoreResponse result) {
							if (result.isError()) { 
								Toast.makeText(mContext, "Couldn't send score!", Toast.LENGTH_SHORT).show();
							} 
						}
					});
				}
			});
		}
	}

	@Override
	public void showAchievements() {
		if (agsClient != null) {
			// Show the achievements overlay on the job handler.
			EngineActivity.getInstance().getJobHandler().post(new Runnable() 
			{
				public void run() {
		            agsClient.getAchievementsClient().showAchievementsOverlay();
				}
			});
		    
		}
	}

	@Override
	public void showLeaderboard(final String leaderboardId) {
		if (agsClient != null) {
			EngineActivity.getInstance().getJobHandler().post(new Runnable() 
			{
				public void run() {
					agsClient.getLeaderboardsClient().showLeaderboardOverlay(leaderboardId);
				}
			});
					    		
		}
	}

	@Override
	public void showOverlay() {
		if (AmazonGamesClient.isInitialized()) {	
			if (agsClient != null) {
				EngineActivity.getInstance().getJobHandler().post(new Runnable() 
				{
					public void run() {
				        agsClient.showGameCircle(null);
					}
				});
			}
   	    } else {
			EngineActivity.getInstance().getJobHandler().post(new Runnable() 
			{
				public void run() {
					if (AmazonGamesClient.getInstance() != null) {
						AGResponseHandle<RequestResponse> handle = AmazonGamesClient.getInstance().showSignInPage();

						if (handle != null) {		
							handle.setCallback(new AGResponseCallback<RequestResponse>() {
								@Override
								public void onComplete(RequestResponse result) {
									login();
								}
					    	});
						}
					}
				}
			});
   	    }
	}

	@Override
	public void startDownloadBuddyScores(final String leaderboardId) {
		if (agsClient != null)
		{
			EngineActivity.getInstance().getJobHandler().post(new Runnable() 
			{
				public void run() {
					// The local player's id tells which of the friends' scores is the player's own.
					agsClient.getPlayerClient().getLocalPlayer().setCallback(new AGResponseCallback<RequestPlayerResponse>() {
						@Override
						public void onComplete(RequestPlayerResponse me) {
							if (!me.isError())
								downloadBuddyScores(leaderboardId, me.getPlayer().getPlayerId());
						}
					});
				}
			});
		}
	}
	
	private void downloadBuddyScores(final String leaderboardId, final String myId) {
		// Fetches all-time friend scores, which include the local player, and marks the entry
		// whose player id equals myId as the player's own. Each score value is cast to int before
		// it is stored. On an error response nothing is passed to setFriendScores, so the previous
		// friend scores stay in place.
		agsClient.getLeaderboardsClient().getScores(leaderboardId, LeaderboardFilter.FRIENDS_ALL_TIME).setCallback(
				new AGResponseCallback<GetScoresResponse>() {
					@Override
					public void onComplete(GetScoresResponse result) {
						if (!result.isError()) {
							Vector<FriendScore> scores = new Vector<FriendScore>();
							for (Score score : result.getScores()) {
								Player player = score.getPlayer();
								scores.add(new FriendScore(player.getPlayerId(), player.getAlias(),
										(int) score.getScoreValue(), player.getPlayerId().equals(myId)));
							}
							setFriendScores(leaderboardId, scores);
						}
					}
				});
	}
	
}
