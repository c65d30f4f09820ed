package com.ralsaro.engine;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * The app as Android starts it, under Robolectric, its host here: it plays the host's part and
 * prints what reached the engine (the "game" log lines). Not a test of anything; the README's
 * start command runs it, and the tests start the app through it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	/** Android: a device with an accelerometer grants the manifest's permissions, then creates, starts and resumes the activity and gives it focus. */
	static ActivityController<EngineActivity> start() {
		Application application = RuntimeEnvironment.getApplication();
		shadowOf(application).grantPermissions(Manifest.permission.INTERNET);
		// Robolectric has no sensors by default; without this one the accelerometer lookup finds
		// nothing.
		shadowOf((SensorManager) application.getSystemService(Context.SENSOR_SERVICE)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		ActivityController<EngineActivity> controller = Robolectric.buildActivity(EngineActivity.class).setup();
		// setup() stops at resume; window focus is what a device gives next.
		controller.windowFocusChanged(true);
		// Runs what the activity posted to the main thread during start-up.
		ShadowLooper.idleMainLooper();
		return controller;
	}

	/** The GL context of a frame: its clear calls draw nothing here. */
	static final GL10 GL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class}, (proxy, method, args) -> null);

	/** The GL thread: the surface is created and sized, and a frame is drawn. */
	static GameRenderer render(EngineActivity activity, int width, int height) {
		// The activity's own renderer, so the engine state is the one the activity created.
		GameRenderer renderer = ReflectionHelpers.getField(activity, "mRenderer");
		renderer.onSurfaceCreated(null, null);
		renderer.onSurfaceChanged(null, width, height);
		renderer.onDrawFrame(GL);
		// Runs what the renderer posted to the main thread, such as dialogs.
		ShadowLooper.idleMainLooper();
		return renderer;
	}

	@Test
	public void run() {
		ActivityController<EngineActivity> controller = start();
		render(controller.get(), 1920, 1080);
		controller.pause().stop().destroy();
		// Prints the engine calls in the order they were made.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("game"))
			System.out.println("engine: " + item.msg);
	}
}
