/*
 * Tests EngineActivity's static bridge calls and its lifecycle under Robolectric, each test
 * starting the app through StartApp.start. What the activity sends to the engine is read back as
 * log lines tagged "game". Platform effects are read from shadows of the activity, dialogs,
 * toasts, alarms, sensors and media players. Several tests change static fields (ViewScale,
 * sExited) and restore them in finally, since a static value would otherwise carry over into later
 * tests. Some bridge calls post to the main thread, so those tests idle the main looper before
 * checking. Touch and key events go to the GL thread, so that test waits for it to drain.
 */
package com.ralsaro.engine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Process;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.facebook.android.AsyncFacebookRunner;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class EngineActivityTest {

	/** What reached the engine stand-in so far, a line a call. */
	static List<String> engine() {
		// Every engine call is logged under the tag "game", so this list holds the calls in the
		// order they were made, read again on each call.
		return messages("game");
	}

	/**
	 * Collects the text of every log line with the given tag, in logged order, and gives an empty
	 * list when there is none.
	 */
	static List<String> messages(String tag) {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
			messages.add(item.msg);
		return messages;
	}

	/**
	 * Counts exact matches only, so a name such as "nativeAdFailed" does not count a line that
	 * carries arguments after it.
	 */
	static int calls(String call) {
		return Collections.frequency(engine(), call);
	}

	/** Waits until the GL thread has run every event queued before this call. */
	static void glThread(EngineActivity activity) throws InterruptedException {
		// A GL view runs queued events in the order they were queued, so when this latch opens
		// every earlier touch and key event has run. The ten-second limit makes a stuck GL thread
		// fail the test instead of hanging it.
		CountDownLatch done = new CountDownLatch(1);
		activity.getGLView().queueEvent(done::countDown);
		assertTrue(done.await(10, TimeUnit.SECONDS));
	}

	@Test
	public void startShowsTheGameFullScreenAndStopsTheEngineOnDestroy() {
		ActivityController<EngineActivity> controller = StartApp.start();
		EngineActivity activity = controller.get();
		ViewGroup content = activity.findViewById(android.R.id.content);
		// The game surface is the first child of the content view, and the loading overlay follows
		// it (see the loading test).
		assertTrue(content.getChildAt(0) instanceof GameSurfaceView);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
		// Sticky immersive mode hides the system bars, and they hide again after the user swipes
		// them in.
		assertTrue((activity.getGLView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) != 0);
		assertTrue(engine().contains("nativeStart"));

		// The full teardown is what makes the activity send both the stop and the destroy to the
		// engine.
		controller.pause().stop().destroy();
		assertTrue(engine().containsAll(List.of("nativeStop", "nativeDestroy")));
	}

	@Test
	public void touchesAndKeysReachTheEngineOnTheGlThread() throws InterruptedException {
		EngineActivity activity = StartApp.start().get();
		// Touch coordinates are multiplied by ViewScale before they reach the engine, so a touch
		// at 100 by 60 with a scale of 0.5 arrives as 50.0 30.0.
		EngineActivity.ViewScale = 0.5f;
		try {
			// Each action reaches the engine with its own MotionEvent value: down 0, move 2,
			// cancel 3 and up 1, as the expected list shows.
			int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP};
			for (int action : actions)
				activity.getGLView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 100f, 60f, 0));
		} finally {
			EngineActivity.ViewScale = 1.0f;
		}
		// Back is consumed (true) and reaches the engine as key code 4, first down and then up.
		// The volume keys are left to the system (false) and send nothing.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
		assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		assertFalse(activity.onKeyUp(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN)));
		// Touches and keys are queued to the GL thread, so the log is read only after that thread
		// has run them.
		glThread(activity);

		List<String> expected = List.of("nativeTouch 0 0 50.0 30.0 0", "nativeTouch 0 2 50.0 30.0 0", "nativeTouch 0 3 50.0 30.0 0",
				"nativeTouch 0 1 50.0 30.0 0", "nativeKey true 4", "nativeKey false 4");
		// Only the last six calls are compared, because starting the app logs other calls first.
		assertEquals(expected, engine().subList(engine().size() - expected.size(), engine().size()));
	}

	@Test
	public void loadingBarFollowsProgressUntilLoadFinished() {
		EngineActivity activity = StartApp.start().get();
		ViewGroup content = activity.findViewById(android.R.id.content);
		// Child 1 of the content view is the loading overlay, and its own child 1 is the bar.
		ViewGroup loading = (ViewGroup) content.getChildAt(1);
		ProgressBar bar = (ProgressBar) loading.getChildAt(1);

		// Progress is a fraction from 0 to 1 that the bar shows out of 100, so 0.42 gives 42. The
		// update is posted to the main thread, which is why the looper is idled.
		EngineActivity.setLoadingProgress(0.42f);
		ShadowLooper.idleMainLooper();
		assertEquals(42, bar.getProgress());

		EngineActivity.loadFinished();
		ShadowLooper.idleMainLooper();
		// Finishing the load removes the overlay and leaves only the game surface.
		assertEquals(1, content.getChildCount());
	}

	private static MediaPlayer player(EngineActivity activity) {
		// The player sits two fields deep, inside the activity's music handler.
		return ReflectionHelpers.getField(ReflectionHelpers.getField(activity, "mMusicPlayer"), "mMediaPlayer");
	}

	@Test
	public void musicPlaysPausesStopsWithTheActivityAndComesBackOnRestart() {
		// Every media source reports a duration of 60000 and prepares without delay, so playback
		// starts as soon as the main looper idles.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		ActivityController<EngineActivity> controller = StartApp.start();
		EngineActivity activity = controller.get();
		// Any asset will do: the host's player does not decode it.
		EngineActivity.loadMusic("Loading.png");
		ShadowLooper.idleMainLooper();
		MediaPlayer player = player(activity);
		assertTrue(player.isPlaying());

		EngineActivity.pauseMusic();
		ShadowLooper.idleMainLooper();
		assertFalse(player.isPlaying());
		// A volume set while paused takes effect on the next start, and 0.5 is read back as the
		// left channel's volume.
		EngineActivity.setVolume(0.5f);
		EngineActivity.startMusic();
		ShadowLooper.idleMainLooper();
		assertTrue(player.isPlaying());
		assertEquals(0.5f, shadowOf(player).getLeftVolume(), 0f);

		// A stopped player is prepared again before it plays, as Android requires.
		shadowOf(player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		// EMULATE makes an illegal state change fail the way Android does, so this start only
		// plays if the handler takes the stopped player through prepare first.
		EngineActivity.stopMusic();
		EngineActivity.startMusic();
		ShadowLooper.idleMainLooper();
		// The field is read again, so the check applies to whichever player the handler holds
		// after the stop.
		player = player(activity);
		assertTrue(player.isPlaying());

		controller.pause().stop();
		// Stopping the activity releases the player, which Robolectric reports as the END state.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
		// Restarting the activity brings the music back on a player read anew, since the released
		// one cannot play.
		controller.restart();
		ShadowLooper.idleMainLooper();
		assertTrue(player(activity).isPlaying());
	}

	@Test
	public void accelerometerReachesTheEngineAndTurningUpsideDownFlipsTheScreen() {
		ActivityController<EngineActivity> controller = StartApp.start();
		EngineActivity activity = controller.get();
		SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		// The sensor events below reach the listener directly, so the log and the orientation can
		// be checked without idling the looper.
		SensorHandler.SetAccelerometerRate(60);
		tilt(sensors, 1f, 2f, 3f);
		// Each axis reaches the engine printed with two decimals.
		assertTrue(engine().contains("nativeAccelerate 1.00 2.00 3.00"));

		// Gravity of 9.8 along negative y reads as the device held upside down in landscape, and
		// the screen flips to reverse landscape.
		tilt(sensors, 0f, -9.8f, 0f);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, activity.getRequestedOrientation());
		// Tilted back to a positive y (9.65, with x at -1.7), the screen returns to normal
		// landscape.
		tilt(sensors, -1.7f, 9.65f, 0f);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());

		// The sensor listener is registered only between resume and pause.
		controller.pause();
		assertFalse(shadowOf(sensors).hasListener(SensorHandler.sInstance));
		controller.resume();
		assertTrue(shadowOf(sensors).hasListener(SensorHandler.sInstance));
	}

	private static void tilt(SensorManager sensors, float x, float y, float z) {
		// Each event comes from the accelerometer that StartApp.start added to the device.
		Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {x, y, z}).build());
	}

	@Test
	public void facebookCancelledLoginReachesTheEngineAndAConfirmedLogoutForgetsTheSession() {
		EngineActivity activity = StartApp.start().get();
		// No session is stored when the app starts.
		assertFalse(EngineActivity.fbIsLoggedIn());
		EngineActivity.fbLogin();
		ShadowLooper.idleMainLooper();
		// Without the SDK's login activity the login runs in a dialog, and cancelling that dialog
		// counts as not logged in.
		ShadowDialog.getLatestDialog().cancel();
		ShadowLooper.idleMainLooper();
		assertEquals(1, calls("nativeFbDidNotLogin"));

		// With the SDK's login activity installed, the login answers through an activity result.
		shadowOf(activity.getPackageManager()).addActivityIfNotPresent(new ComponentName(activity, "com.facebook.LoginActivity"));
		EngineActivity.fbLogin();
		ShadowLooper.idleMainLooper();
		// Answering the started activity with RESULT_CANCELED and no data produces the second
		// not-logged-in call.
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		ShadowLooper.idleMainLooper();
		assertEquals(2, calls("nativeFbDidNotLogin"));

		// The server confirms the logout here (it is not reachable): the next start is logged out.
		activity.getPreferences(Context.MODE_PRIVATE).edit().putString("access_token", "token").putLong("access_expires", 1L).commit();
		FacebookHandler facebook = new FacebookHandler();
		// Replaces the network logout with one that answers "true" at once, on the calling thread.
		ReflectionHelpers.setField(facebook, "mAsyncRunner", new AsyncFacebookRunner(null) {
			@Override
			public void logout(Context context, RequestListener listener) {
				listener.onComplete("true", null);
			}
		});
		// The handler is put into the activity so that the static fbLogout call uses it.
		ReflectionHelpers.setField(activity, "mFacebookHandler", facebook);
		EngineActivity.fbLogout();
		ShadowLooper.idleMainLooper();
		assertEquals(1, calls("nativeFbDidLogout"));
		// A new handler finds no session, which shows the logout removed what was stored.
		assertFalse(new FacebookHandler().isLoggedIn());
	}

	@Test
	public void sharingStartsTheSendAndViewScreens() {
		ShadowActivity activity = shadowOf(StartApp.start().get());
		EngineActivity.sendTweet("I drew it");
		// The tweet screen is started through the main thread, while mail and URLs start at once.
		ShadowLooper.idleMainLooper();
		assertEquals("I drew it", activity.getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
		EngineActivity.sendMail("Laser", "Try it");
		assertEquals("Laser", activity.getNextStartedActivity().getStringExtra(Intent.EXTRA_SUBJECT));
		EngineActivity.openURL("example.com");
		assertEquals("http://example.com", activity.getNextStartedActivity().getDataString());
		EngineActivity.openURL("https://example.com/a");
		assertEquals("https://example.com/a", activity.getNextStartedActivity().getDataString());
	}

	@Test
	public void notificationAlarmPostsTheMessageAndClearingCancelsIt() {
		EngineActivity activity = StartApp.start().get();
		ShadowAlarmManager alarms = shadowOf(activity.getSystemService(AlarmManager.class));
		// Scheduling the same message a second time replaces its alarm, so the two calls leave one
		// alarm.
		EngineActivity.scheduleNotification(60, "Come back", true, "blow");
		EngineActivity.scheduleNotification(90, "Come back", true, "blow");
		assertEquals(1, alarms.getScheduledAlarms().size());

		// Firing the alarm posts a notification with id 123, the game's title and the message.
		// Passing true with a sound name gives it a sound.
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		ShadowLooper.idleMainLooper();
		Notification posted = shadowOf(activity.getSystemService(NotificationManager.class)).getNotification(123);
		assertEquals("Impossible Draw", shadowOf(posted).getContentTitle());
		assertEquals("Come back", shadowOf(posted).getContentText());
		assertNotNull(posted.sound);

		EngineActivity.scheduleNotification(60, "Come back", false, null);
		EngineActivity.scheduleNotification(60, "Daily coins", false, null);
		// Clearing by message removes only that message's alarm. Clearing all also empties the
		// preferences that hold the scheduled notifications.
		EngineActivity.clearNotification("Come back");
		assertEquals(1, alarms.getScheduledAlarms().size());
		EngineActivity.clearAllNotification();
		assertTrue(alarms.getScheduledAlarms().isEmpty());
		assertTrue(activity.getSharedPreferences("shared_notification_preferences", 0).getAll().isEmpty());
	}

	@Test
	public void interstitialsThatDoNotFillReportTheFailureToTheEngine() {
		EngineActivity activity = StartApp.start().get();
		// No network ad fills here, so caching and showing each report one failure once the main
		// looper idles.
		EngineActivity.adCacheInterstitial();
		ShadowLooper.idleMainLooper();
		assertEquals(1, calls("nativeAdFailed"));
		EngineActivity.adShowInterstitial();
		ShadowLooper.idleMainLooper();
		assertEquals(2, calls("nativeAdFailed"));

		// Amazon's handler reports its failure without needing the looper, and no handler reports
		// a success.
		new AmazonAdHandler(activity, EngineActivity.AmazonAppKey).showInterstitial();
		assertEquals(3, calls("nativeAdFailed"));
		assertEquals(0, calls("nativeAdSucceeded"));
	}

	@Test
	public void leadboltInterstitialReportsItsLoadToTheEngine() {
		StartApp.start();
		// The show and the cache each fail to load, giving one failure apiece.
		EngineActivity.showLeadboltInterstitial("level");
		EngineActivity.cacheLeadboltInterstitial();
		ShadowLooper.idleMainLooper();
		assertEquals(2, calls("nativeLeadboltFailed"));
	}

	@Test
	public void tapjoySendsTheMappedActionAndLogsAnUnknownEvent() {
		StartApp.start();
		// A known event sends its mapped action id. An unknown event sends nothing and is logged
		// under TAPJOY instead.
		EngineActivity.tapjoyActionComplete("draw_10_signs");
		EngineActivity.tapjoyActionComplete("draw_11_signs");
		assertEquals(List.of("actionComplete 56af2d0b-3de1-4324-bb53-ee5b8604b7bc"), messages("Tapjoy"));
		assertEquals(List.of("Can't find api id for draw_11_signs"), messages("TAPJOY"));
	}

	@Test
	public void urlToBufferReturnsTheBytesOrNothing() throws Exception {
		byte[] body = "level data".getBytes();
		// Port 0 lets the system pick a free loopback port, which is read back to build the URL.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/level", exchange -> {
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/level";
		try {
			// The whole body comes back, and the length field equals its byte count.
			EngineActivity.ByteData data = EngineActivity.urlToBuffer(url, 2000);
			assertArrayEquals(body, data.data);
			assertEquals(body.length, data.length);
		} finally {
			server.stop(0);
		}
		// With the server stopped the fetch fails, and the result has a length of 0 instead of an
		// exception.
		assertEquals(0, EngineActivity.urlToBuffer(url, 2000).length);
	}

	@Test
	public void errorToastAndExitDialogWhoseYesQuitsTheGame() {
		ActivityController<EngineActivity> controller = StartApp.start();
		// The message is shown in a toast, after the prefix "error: ".
		EngineActivity.showErrorMessage("no level");
		ShadowLooper.idleMainLooper();
		assertEquals("error: no level", ShadowToast.getTextOfLatestToast());

		EngineActivity.displayExitDialog();
		ShadowLooper.idleMainLooper();
		// Choosing yes in the exit dialog finishes the activity.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(controller.get().isFinishing());
		try {
			// Destroying the exited activity still sends nativeDestroy, and then the process is
			// killed.
			controller.pause().stop().destroy();
			assertTrue(engine().contains("nativeDestroy"));
			assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		} finally {
			// sExited is static, so it is cleared here for the tests that follow.
			EngineActivity.sExited = false;
		}
	}

	@Test
	public void deviceQueriesAnswerFromTheSystemAndThePackage() {
		StartApp.start();
		// A vibration lasts 500 ms.
		EngineActivity.vibrate();
		ShadowLooper.idleMainLooper();
		assertEquals(500, shadowOf(RuntimeEnvironment.getApplication().getSystemService(Vibrator.class)).getMilliseconds());

		ConnectivityManager network = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		// Only an active mobile network counts. Wi-Fi, or no active network at all, gives false.
		assertTrue(EngineActivity.isOnMobileNet());
		shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertFalse(EngineActivity.isOnMobileNet());
		shadowOf(network).setActiveNetworkInfo(null);
		assertFalse(EngineActivity.isOnMobileNet());

		// The version numbers come from the package, 1 and 0 here.
		assertEquals(1, EngineActivity.getMajorVersion());
		assertEquals(0, EngineActivity.getMinorVersion());
		// A positive Y margin places the ads at the bottom, and a margin of zero places them at
		// the top.
		EngineActivity.AdSetMarginY(20);
		assertEquals(EngineActivity.AdPosition.Bottom, EngineActivity.sAdPosition);
		EngineActivity.AdSetMarginY(0);
		assertEquals(EngineActivity.AdPosition.Top, EngineActivity.sAdPosition);
	}
}
