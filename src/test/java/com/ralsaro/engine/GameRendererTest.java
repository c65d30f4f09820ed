/*
 * Drives GameRenderer's surface and frame callbacks directly through StartApp.render and checks
 * the engine calls they make. The renderer keeps static first-surface flags, so each test resets
 * them before the activity starts. The tests cover the first init and resize, the landscape size
 * swap and the small-screen warning. They also cover what a second surface does and how a
 * completed video ad reaches the engine from the frame loop.
 */
package com.ralsaro.engine;

import static com.ralsaro.engine.EngineActivityTest.calls;
import static com.ralsaro.engine.EngineActivityTest.engine;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.vungle.publisher.EventListener;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class GameRendererTest {
	private EngineActivity activity;

	/** Each test is a new process for the renderer: its first surface is still to come. */
	@Before
	public void newProcess() {
		// Both flags are set before the activity starts, so the renderer begins in its
		// first-surface state. firstChange is private, hence the reflection.
		GameRenderer.firstCreated = true;
		ReflectionHelpers.setStaticField(GameRenderer.class, "firstChange", true);
		activity = StartApp.start().get();
	}

	@Test
	public void firstSurfaceInitsTheEngineWithLandscapeSizeSwappedAndAuthorizesOnce() {
		// An authorization made before any surface exists reaches the engine once, after the
		// surface comes up.
		EngineActivity.PlayerAuthorized();
		// While the activity is landscape, a 1920 by 1080 surface reaches the engine as 1080 1920.
		GameRenderer renderer = StartApp.render(activity, 1920, 1080);
		renderer.onDrawFrame(StartApp.GL);

		// The init passes the APK path, the files folder, an empty quoted string and the assets
		// folder name.
		String init = "nativeInit " + activity.getApplicationInfo().sourceDir + " " + activity.getFilesDir() + " \"\" assets";
		assertTrue(engine().containsAll(List.of(init, "nativeResize 1080 1920")));
		assertEquals(1, calls("nativePlayerAuthorized"));
		// Two frames are counted: one drawn inside render and one here.
		assertEquals(2, calls("nativeRender"));
		// A large screen shows no warning dialog.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void smallPortraitScreenIsWarnedKeepsItsSizeAndASecondSurfaceExits() {
		// The orientation flag is static and restored in finally. With it false, the size is
		// passed on as given.
		EngineActivity.mLandscapeOriented = false;
		GameRenderer renderer;
		try {
			renderer = StartApp.render(activity, 320, 470);
		} finally {
			EngineActivity.mLandscapeOriented = true;
		}
		assertTrue(engine().contains("nativeResize 320 470"));
		// A 320 by 470 screen gets the small resolution warning.
		assertEquals("Small Resolution", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

		// Later size changes do not resize the engine again.
		renderer.onSurfaceChanged(null, 1920, 1080);
		assertEquals(1, named("nativeResize"));
		try {
			// A second surface creation finishes the activity instead of starting the engine
			// again.
			renderer.onSurfaceCreated(null, null);
			assertTrue(activity.isFinishing());
			assertEquals(1, named("nativeInit"));
		} finally {
			EngineActivity.sExited = false;
		}
	}

	private static long named(String name) {
		// Counts calls by their name followed by a space, whatever arguments come after.
		return engine().stream().filter(call -> call.startsWith(name + " ")).count();
	}

	@Test
	public void completedVideoAdReachesTheEngineOnce() {
		// A video that was playable is used up by playing it: the next check asks the SDK again.
		Object videoAds = ReflectionHelpers.getField(activity, "mVideoAdHandler");
		// Marks a video as cached without going through the SDK.
		ReflectionHelpers.setField(videoAds, "mIsCachedAvailable", true);
		EngineActivity.playVideoAd();
		assertFalse(EngineActivity.isVideoAdCached());
		EventListener vungle = ReflectionHelpers.getField(videoAds, "vungleListener");
		// A view that is not complete (1000 of 30000) reports nothing to the engine.
		vungle.onVideoView(false, 1000, 30000);
		GameRenderer renderer = StartApp.render(activity, 1920, 1080);
		assertEquals(0, calls("nativeAdVideoShown"));

		vungle.onVideoView(true, 30000, 30000);
		// The completed view reaches the engine on a drawn frame, and only once across two frames.
		renderer.onDrawFrame(StartApp.GL);
		renderer.onDrawFrame(StartApp.GL);
		assertEquals(1, calls("nativeAdVideoShown"));
	}
}
