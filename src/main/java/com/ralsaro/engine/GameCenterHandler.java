/*
 * Base for a game-service backend. Subclasses implement login, scores, achievements and cloud
 * values. This class keeps the login flag and a per-leaderboard cache of friend scores, which
 * subclasses fill with setFriendScores and callers read with getFriendScores.
 */
package com.ralsaro.engine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.Vector;

public abstract class GameCenterHandler {

	protected Context mContext;
	protected boolean loggedIn = false;

	protected class LeaderBoardScores {
		public String name = "";
		public Vector<FriendScore> scores = null;
	};

	protected class FriendScore {

		public FriendScore() {
		}

		public FriendScore(String id, String name, int score, boolean isMe) {
			this.id = id;
			this.name = name;
			this.score = score;
			this.isMe = isMe;
		}

		public String id = "";
		public String name = "";
		public int score = 0;
		public boolean isMe = false;
	};

	/**
	 * Holds at most one entry per leaderboard name, as long as entries are added only through
	 * setFriendScores.
	 */
	protected Vector<LeaderBoardScores> mFriendScores = new Vector<LeaderBoardScores>();

	public GameCenterHandler(Context context) {
		mContext = context;
	}

	public abstract void login();

	public abstract void showOverlay();

	public abstract void reportScore(long score, String identifier);

	public abstract void showLeaderboard(String leaderboardId);

	public abstract void reportAchievement(String identifier, double percentComplete);

	public abstract void showAchievements();

	public abstract void startDownloadBuddyScores(String identifier);

	public abstract void cloudSetValue(String key, String value);

	public abstract String cloudGetValue(String key);

	public abstract void cloudSync();

	/**
	 * Lifecycle hooks do nothing by default, so subclasses override only the ones they use.
	 */
	public  void onStart(Activity activity) {};
	public  void onStop() {};
	public  void onResume() {};
	public  void onPause() {};
	public  void onExit() {};
	public  void onActivtityResult(int request, int response, Intent data) {};


	public boolean IsLoggedIn() {
		return loggedIn;
	}

	/**
	 * Searches linearly by name. It returns null both when the leaderboard was never stored and
	 * when its stored list is null.
	 */
	public Vector<FriendScore> getFriendScores(String identifier) {
		for (LeaderBoardScores scores : mFriendScores) {
			if (scores.name.equals(identifier)) {
				return scores.scores;
			}
		}
		return null;
	}

	/**
	 * Keeps the friend scores that arrived for a leaderboard, in place of any older ones.
	 */
	protected void setFriendScores(String identifier, Vector<FriendScore> scores) {
		for (LeaderBoardScores old : mFriendScores) {
			if (old.name.equals(identifier)) {
				old.scores = scores;
				return;
			}
		}
		LeaderBoardScores board = new LeaderBoardScores();
		board.name = identifier;
		board.scores = scores;
		mFriendScores.add(board);
	}
}
