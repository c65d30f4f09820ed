package com.ralsaro.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class GameServicesTest {

	static boolean logged(String tag, String message) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
			if (item.msg.equals(message))
				return true;
		return false;
	}

	@Test
	public void gameCircleSignsInReportsScoresAndKeepsCloudValues() {
		EngineActivity activity = StartApp.start().get();
		GameCenterHandler gameCircle = new GameCircle(activity);
		gameCircle.login();
		gameCircle.reportScore(12345, "laser_classic_highscore");
		ShadowLooper.idleMainLooper();
		assertTrue(logged("GameCircle", "submitScore laser_classic_highscore 12345"));

		gameCircle.cloudSetValue("coins", "40");
		gameCircle.cloudSync();
		assertEquals("40", gameCircle.cloudGetValue("coins"));
	}
}
