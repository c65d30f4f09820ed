package com.ralsaro.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class EngineActivityTest {

	/** What reached the engine stand-in so far, a line a call. */
	static List<String> engine() {
		List<String> calls = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("game"))
			calls.add(item.msg);
		return calls;
	}

	@Test
	public void startShowsTheGameFullScreenAndStopsTheEngineOnDestroy() {
		ActivityController<EngineActivity> controller = StartApp.start();
		EngineActivity activity = controller.get();
		ViewGroup content = activity.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof GameSurfaceView);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
		assertTrue((activity.getGLView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) != 0);
		assertTrue(engine().contains("nativeStart"));

		controller.pause().stop().destroy();
		assertTrue(engine().containsAll(List.of("nativeStop", "nativeDestroy")));
	}

	@Test
	public void loadingBarFollowsProgressUntilLoadFinished() {
		EngineActivity activity = StartApp.start().get();
		ViewGroup content = activity.findViewById(android.R.id.content);
		ViewGroup loading = (ViewGroup) content.getChildAt(1);
		ProgressBar bar = (ProgressBar) loading.getChildAt(1);

		EngineActivity.setLoadingProgress(0.42f);
		ShadowLooper.idleMainLooper();
		assertEquals(42, bar.getProgress());

		EngineActivity.loadFinished();
		ShadowLooper.idleMainLooper();
		assertEquals(1, content.getChildCount());
	}

	@Test
	public void accelerometerReachesTheEngineAndTurningUpsideDownFlipsTheScreen() {
		ActivityController<EngineActivity> controller = StartApp.start();
		EngineActivity activity = controller.get();
		SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		SensorHandler.SetAccelerometerRate(60);
		tilt(sensors, 1f, 2f, 3f);
		assertTrue(engine().contains("nativeAccelerate 1.00 2.00 3.00"));

		tilt(sensors, 0f, -9.8f, 0f);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, activity.getRequestedOrientation());
		tilt(sensors, -1.7f, 9.65f, 0f);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());

		controller.pause();
		assertFalse(shadowOf(sensors).hasListener(SensorHandler.sInstance));
		controller.resume();
		assertTrue(shadowOf(sensors).hasListener(SensorHandler.sInstance));
	}

	private static void tilt(SensorManager sensors, float x, float y, float z) {
		Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {x, y, z}).build());
	}

	@Test
	public void leadboltInterstitialReportsItsLoadToTheEngine() {
		StartApp.start();
		EngineActivity.showLeadboltInterstitial("level");
		ShadowLooper.idleMainLooper();
		assertTrue(engine().contains("nativeLeadboltFailed"));
	}
}
