package com.amazon.ags.api.achievements;

import android.util.Log;

import com.amazon.ags.api.AGResponseHandle;

/**
 * Stand-in for the GameCircle SDK's achievements client. There is no server here: updates are
 * logged.
 */
public class AchievementsClient {
	public AGResponseHandle<UpdateProgressResponse> updateProgress(String achievementId, float percentComplete) {
		Log.i("GameCircle", "updateProgress " + achievementId + " " + percentComplete);
		return new AGResponseHandle<UpdateProgressResponse>(new UpdateProgressResponse());
	}

	public void showAchievementsOverlay() {
		Log.i("GameCircle", "showAchievementsOverlay");
	}
}
