/*
 * Checks the two game-service handlers, Google Play Games and GameCircle, through EngineActivity's
 * static calls. Game ids map to service ids, and each service call appears as a log line under
 * that service's tag. Screens open as started activities or as dialogs. After a score is reported,
 * both handlers answer friend queries with it as the player's own entry. The Google cloud values
 * round-trip through AppStateManager, and data of a different shape is refused.
 */
package com.ralsaro.engine;

import static com.ralsaro.engine.EngineActivityTest.messages;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.google.android.gms.appstate.AppStateManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class GameServicesTest {

	@Test
	public void googleGamesSendsMappedIdsShowsItsScreensAndAnswersFriendScores() {
		EngineActivity activity = StartApp.start().get();
		// A score for an unknown leaderboard sends nothing. An achievement at 100 is unlocked, and
		// one at 40 has its steps set to 40.
		EngineActivity.reportScore(100, "laser_zen_highscore");
		EngineActivity.reportScore(100, "laser_unknown");
		EngineActivity.reportAchievement("laser_setup_successful", 100);
		EngineActivity.reportAchievement("laser_systematic", 40);
		assertEquals(List.of("submitScore CgkI47Gr6qULEAIQAw 100", "unlock CgkI47Gr6qULEAIQBg", "setSteps CgkI47Gr6qULEAIQDw 40"), messages("Games"));

		ShadowActivity screens = shadowOf(activity);
		EngineActivity.showLeaderboard("laser_zen_highscore");
		// The leaderboard screen carries the mapped id as its "id" extra.
		assertEquals("CgkI47Gr6qULEAIQAw", screens.getNextStartedActivity().getStringExtra("id"));
		EngineActivity.showOverlay();
		ShadowLooper.idleMainLooper();
		// The overlay is a list dialog, and item 1 opens the achievements screen.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("com.google.android.gms.games.SHOW_ACHIEVEMENTS", screens.getNextStartedActivity().getAction());

		EngineActivity.reportScore(1200, "laser_classic_highscore");
		assertFriendScores();
	}

	/** What the bridge answers of the friends' scores, after a score of 1200 on the classic leaderboard. */
	private static void assertFriendScores() {
		// Friend downloads are answered on the main looper, hence the idle before the results are
		// read.
		EngineActivity.startPlayerFriendDownload("laser_classic_highscore");
		EngineActivity.startPlayerFriendDownload("laser_precision");
		ShadowLooper.idleMainLooper();
		// Only the player's own 1200 is there, so the classic board has one entry at index 0,
		// named Player and marked as the player.
		assertEquals(1, EngineActivity.getPlayerFriendCount("laser_classic_highscore"));
		assertEquals(1200, EngineActivity.getPlayerFriendScore("laser_classic_highscore", 0));
		assertEquals("Player", EngineActivity.getPlayerFriendName("laser_classic_highscore", 0));
		assertTrue(EngineActivity.getPlayerFriendIsMe("laser_classic_highscore", 0));
		// A board that was never sent a score has no entries.
		assertEquals(0, EngineActivity.getPlayerFriendCount("laser_precision"));
	}

	@Test
	public void googleGamesSignsASignedOutPlayerInAndGivesEachAchievementItsOwnId() {
		EngineActivity activity = StartApp.start().get();
		((GoogleGame) activity.getGameCenterHandler()).mGameHelper.signOut();
		// The helper was signed out just before, so this login has to sign the player back in.
		EngineActivity.gameCenterLogin();
		assertTrue(activity.getGameCenterHandler().IsLoggedIn());

		for (EngineActivity.IdPair achievement : EngineActivity.GoogleAchievementIds)
			EngineActivity.reportAchievement(achievement.gameId, 100);
		// The number of distinct log lines equals the number of achievements, which shows that no
		// two achievements share an id.
		assertEquals(EngineActivity.GoogleAchievementIds.length, new HashSet<String>(messages("Games")).size());
	}

	@Test
	public void cloudValuesSurviveASyncRoundTripAndForeignDataIsRefused() throws IOException {
		EngineActivity activity = StartApp.start().get();
		// The value is uploaded when the main looper idles.
		EngineActivity.cloudSetValue("coins", "40");
		ShadowLooper.idleMainLooper();
		// Clearing the local copy leaves the value only in the cloud, so a second handler started
		// fresh has to load it from there.
		activity.getSharedPreferences("cloud_data_google", 0).edit().clear().commit();
		GameCenterHandler otherDevice = new GoogleGame(activity, EngineActivity.GoogleLeaderboardIds, EngineActivity.GoogleAchievementIds);
		otherDevice.onStart(activity);
		assertEquals("40", otherDevice.cloudGetValue("coins"));

		HashMap<String, Integer> foreign = new HashMap<String, Integer>();
		foreign.put("coins", 7);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// A map with Integer values instead of String values is written with Java serialization
		// and stored under key 0.
		new ObjectOutputStream(bytes).writeObject(foreign);
		AppStateManager.update(null, 0, bytes.toByteArray());
		// Syncing refuses that data, and the earlier value stays.
		otherDevice.cloudSync();
		assertEquals("40", otherDevice.cloudGetValue("coins"));
	}

	@Test
	public void gameCircleAsksForTheGameFeaturesScalesTimeScoresAnswersFriendScoresAndKeepsCloudValues() {
		EngineActivity activity = StartApp.start().get();
		// GameCircle is built directly and then put in place of the activity's game center, so the
		// static calls reach it.
		GameCenterHandler gameCircle = new GameCircle(activity);
		gameCircle.login();
		// Logging in asks for leaderboards, achievements and Whispersync.
		assertTrue(messages("GameCircle").contains("initialize [Leaderboards, Achievements, Whispersync]"));
		ReflectionHelpers.setField(activity, "mGameCenter", gameCircle);
		EngineActivity.reportScore(1200, "laser_classic_highscore");
		assertFriendScores();

		// With an empty id the score is scaled and 12345 goes out as 123. The plus leaderboard
		// submits 12345 as given.
		gameCircle.reportScore(12345, "");
		gameCircle.reportScore(12345, "laser_plus_highscore");
		ShadowLooper.idleMainLooper();
		assertTrue(messages("GameCircle").containsAll(List.of("submitScore  123", "submitScore laser_plus_highscore 12345")));

		gameCircle.cloudSetValue("coins", "40");
		gameCircle.cloudSync();
		// A value set locally is still there after a sync.
		assertEquals("40", gameCircle.cloudGetValue("coins"));
	}
}
