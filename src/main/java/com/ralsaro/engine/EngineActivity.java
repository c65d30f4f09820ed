/*
 * Hosts a native game engine inside one Android activity: the native libraries load with the
 * class, and onCreate sizes the screen, builds a GL surface with a loading overlay on top, and
 * creates the music, sensor, game-service, purchase, ad and social handlers. Most static methods
 * are entry points for the native side. They reach the live activity through sInstance and either
 * call a handler directly or post a Runnable to mJobHandler, so the work runs on the thread that
 * built the activity. Each handler is built in its own try block and may stay null, so every entry
 * point checks for null and falls back to a neutral result such as 0, "" or false. Lifecycle
 * callbacks forward to the handlers and to the native start, stop and destroy hooks, and
 * sAppStopped and sExited carry state between those callbacks and the static methods.
 */
package com.ralsaro.engine;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dtovtfvwtcpg.AdController;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.vending.expansion.downloader.Helpers;
import com.google.android.vending.expansion.downloader.impl.DownloaderService;
import com.savegame.SavesRestoring;
import com.tapjoy.TapjoyConnect;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLConnection;
import java.util.Calendar;
import java.util.EnumSet;
import java.util.Map;
import java.util.Random;
import java.util.Vector;

import unnamed.u5104;

public class EngineActivity extends Activity 
{
    //** VERSION of the app **//
    public static final int majorVersion = 1;
    /**
     * Together with majorVersion, this is the fallback that getMajorVersion and getMinorVersion
     * use when the installed package's version name can't be read or parsed.
     */
    public static final int minorVersion = 0;
    
	public static final String AmazonAppKey = "YOUR_AMAZON_APP_KEY";
	/**
	 * Chooses between handler sets in onCreate: true builds GameCircle, AmazonIAP and
	 * AmazonAdHandler, false builds GoogleGame and GoogleIAP. With false, mAmazonAdHandler stays
	 * null and the ad methods skip it.
	 */
	public static final boolean AmazonVersion = false;
	
	private static final String TapjoyAppId = "YOUR_TAPJOY_APP_ID";
	private static final String TapjoySecret = "YOUR_TAPJOY_SECRET";
	
	public static final String ChartboostId = "YOUR_CHARTBOOST_APP_ID";
	public static final String ChartboostSignature = "YOUR_CHARTBOOST_SIGNATURE";
	
	/**
	 * Returned unchanged by getAdHeight, as AdWidth is by getAdWidth.
	 */
	public static final int AdHeight = 50;
	public static final int AdWidth = 320;
	public static enum AdPosition {Top, Bottom};
	/**
	 * Starts at Top and changes only through AdSetMarginY.
	 */
	public static AdPosition sAdPosition = AdPosition.Top;
	public static final boolean AllowInterstitialAd = true;
	private static final String AdmobId = "YOUR_ADMOB_AD_UNIT_ID"; 
	
	public static final String PackageName="com.ralsaro.laser";
	public static final boolean DebugVersion = false;
    public static final String NotificationTitle = "Impossible Draw";
    
    public static enum GameFeatures
    {
    	Leaderboards, Achievements, Sync,
    }
    public static final EnumSet<GameFeatures> sGameFeatures = EnumSet.of(GameFeatures.Leaderboards, GameFeatures.Achievements, GameFeatures.Sync);
    
    //** IAP FEATURES **//
    public static final String[] sIAPFeatures = 
		{
    		"laser_noads",
    		"laser_double_coins",
    		"laser_pack_1",
    		"laser_pack_2",
    		"laser_pack_3",
    		"laser_grid_guide",
		};
    
    /**
     * Every entry here also appears in sIAPFeatures. onCreate passes this list to the GoogleIAP
     * constructor, while the full sIAPFeatures list goes to the handler's onCreate.
     */
    public static final String[] sIAPConsumables =
		{
    		"laser_pack_1",
    		"laser_pack_2",
    		"laser_pack_3",
		};
    
 //========================================================================================================================
 // GAME SERVICES IDS DEFINES
 //========================================================================================================================
    public static class IdPair
    {
    	/**
    	 * Links the name the game uses (gameId) to the id a service expects (apiId).
    	 * tapjoyActionComplete searches a table of these by gameId to find the apiId.
    	 */
    	public IdPair(String _gameId, String _apiId)
    	{
    		gameId = _gameId;
    		apiId = _apiId;
    	}
    	public final String gameId;
    	public final String apiId;    	
    }
    
    /**
     * Shorthand so that the id tables below stay one short call per entry.
     */
    static IdPair id(String _gameId, String _apiId)
    {
    	return new IdPair(_gameId, _apiId);
    }
    
//====== tapjoy ids ===== 
    public static final IdPair[] TapjoyIds =
		{
    		id("draw_10_signs", "56af2d0b-3de1-4324-bb53-ee5b8604b7bc"),
		};
    
//==== expansion file ====    
    public static final boolean HasExpansion = false;
    /**
     * onCreate sets this to true when the SDK level is above GINGERBREAD_MR1. API 10 leaves it
     * false and API 11 or later turns it true. It never goes back to false during the process.
     */
    public static boolean CanPreserveContext = false;
    
    /**
     * The result type of urlToBuffer, where length always equals data.length; a failed download
     * gives an empty array and length 0.
     */
    public static class ByteData
    {
    	public byte[] data;
    	public int length;
    }
    
    /**
     * Drives three things in onCreate: the requested orientation, which side of the display ends
     * up in ScreenWidth, and the orientation argument to SensorHandler.
     */
    public static boolean mLandscapeOriented = true;
	/**
	 * Holds one main-file entry. It is read only when HasExpansion is true, by
	 * getMainExpansionAPKFileName and by the download check in onCreate.
	 */
	public static final ExpansionDownloadService.XAPKFile[] xAPKS = 
	{
		new ExpansionDownloadService.XAPKFile(
				true, // true signifies a main file
				1, // the version of the APK that the file was uploaded against
				0L // the size in bytes of the file
		),
	};
	
	private static final String Base64PublicKey = "YOUR_BASE64_PUBLIC_KEY";
	
    public static final String[] TimeLeaderBoards =
    	{
    		"",
    	};
    
	/**
	 * Handed to GoogleGame together with GoogleAchievementIds in onCreate, and only when
	 * AmazonVersion is false.
	 */
	public static final IdPair[] GoogleLeaderboardIds =
		{
			id("laser_classic_highscore", "CgkI47Gr6qULEAIQAQ"),
			id("laser_plus_highscore", "CgkI47Gr6qULEAIQAg"),
			id("laser_zen_highscore", "CgkI47Gr6qULEAIQAw"),
			id("laser_challenge_highscore", "CgkI47Gr6qULEAIQBA"),
			id("laser_precision", "CgkI47Gr6qULEAIQBQ"),			
		};

//=== achievement ids ===
	public static final IdPair[] GoogleAchievementIds =
		{
			id("laser_setup_successful", "CgkI47Gr6qULEAIQBg"),
			id("laser_calibration_successful", "CgkI47Gr6qULEAIQBw"),
			id("laser_bugfix_successful", "CgkI47Gr6qULEAIQCA"),
			id("laser_alpha_phase_successful", "CgkI47Gr6qULEAIQCQ"),
			id("laser_beta_phase_successful", "CgkI47Gr6qULEAIQCg"),
			id("laser_perfect_setup", "CgkI47Gr6qULEAIQCw"),
			id("laser_perfect_calibration", "CgkI47Gr6qULEAIQDA"),
			id("laser_perfect_alpha", "CgkI47Gr6qULEAIQDQ"),
			id("laser_perfect_beta", "CgkI47Gr6qULEAIQDg"),
			id("laser_systematic", "CgkI47Gr6qULEAIQDw"),
			id("laser_persistent", "CgkI47Gr6qULEAIQEA"),
			id("laser_consequent_1", "CgkI47Gr6qULEAIQEQ"),
			id("laser_consequent_2", "CgkI47Gr6qULEAIQEg"),
			id("laser_consequent_3", "CgkI47Gr6qULEAIQEw"),
			id("laser_developing", "CgkI47Gr6qULEAIQFA"),
			id("laser_innovative", "CgkI47Gr6qULEAIQFQ"),
			id("laser_resourceful", "CgkI47Gr6qULEAIQFg"),
			id("laser_universal", "CgkI47Gr6qULEAIQFw"),			
			id("laser_teleporting", "CgkI47Gr6qULEAIQGQ"),
			id("laser_cube_face", "CgkI47Gr6qULEAIQGg"),
			id("laser_cube_full", "CgkI47Gr6qULEAIQGw"),
			id("laser_foolproof", "CgkI47Gr6qULEAIQHA"),
			id("laser_double_crossing", "CgkI47Gr6qULEAIQHQ"),
			id("laser_collector", "CgkI47Gr6qULEAIQHg"),
		};

	private static int AdCounter = 0;
	/**
	 * Gates the creation of mVideoAdHandler in onCreate. When it is false, playVideoAd does
	 * nothing and isVideoAdCached returns false.
	 */
	private boolean mAllowVideoAd = true;
	private final String VungleAppId = "YOUR_VUNGLE_APP_ID";
	
	private final String LeadboltInterstitialId = "YOUR_LEADBOLT_INTERSTITIAL_ID";
	
	/**
	 * Set by the constructor, so it points at the most recently constructed activity. Every static
	 * entry point dereferences it, so none may be called before an activity exists.
	 */
	static EngineActivity sInstance;
	/**
	 * Set only by exit(). onDestroy kills the process only when this is true, so a finish started
	 * by the system leaves the process alive.
	 */
	public static boolean sExited = false;
	/**
	 * True from onStop until the next onRestart or onStart. startMusic reads it so that music
	 * doesn't start while the activity is stopped.
	 */
	public static boolean sAppStopped = false;
	
	/**
	 * The initial 10 is replaced in onCreate by the full display size, with the sides ordered to
	 * match mLandscapeOriented. ShowLoadingScreen scales its progress bar from these values.
	 */
	public static int ScreenWidth = 10;
	public static int ScreenHeight = 10;
	/**
	 * Set by calcViewScale inside the range 0.5 to 1.0, or left at 1.0 when the raw-size lookup
	 * fails.
	 */
	public static float ViewScale = 1.0f;
	
	/**
	 * Runs when the class is initialised, before any native method declared below can be called.
	 */
	static
	{   
		System.loadLibrary("openal");
	    System.loadLibrary("game");
	}
	
	private GLSurfaceView mGLView = null;
	private AdController mLeadBoltInterstitial = null;
	private GameRenderer mRenderer = null;	
	private MusicPlayer mMusicPlayer = null;
	private InterstitialAd mAdmobInterstitial = null;
	private SensorHandler mAccelerometer = null;
	/**
	 * Static, so it outlives a single activity instance. videoAdShown sets it, resetVideoAdShown
	 * clears it and WasAdShown reads it; nothing else changes it.
	 */
	private static boolean mVideoAdShown = false;
//=== AD VARIABLES
	private VideoAdHandler mVideoAdHandler = null;
	
	private GameCenterHandler mGameCenter = null;
	private FacebookHandler mFacebookHandler = null;
	private ChartBoostHandler mChartboostHandler = null;
	private AmazonAdHandler mAmazonAdHandler = null;
	private IAPHandler mIAPHandler = null;
	private String mFileDirPath;
	private RelativeLayout mLoadingLayout = null;
	private ProgressBar mLoadingBar = null;
	
	/**
	 * These are implemented in the loaded native libraries. In this class only the Leadbolt
	 * callbacks, the interstitial and video-cached callbacks, and the start/stop/destroy hooks are
	 * called.
	 */
	public static native void nativePlayerAuthorized();
	
	public static native void nativeFbDidLogin();
	public static native void nativeFbDidLogout();
	public static native void nativeFbDidNotLogin();
	
	public static native void nativeAdDismissed();
	public static native void nativeAdFailed();
	public static native void nativeAdSucceeded();
	public static native void nativeAdVideoCached();
	public static native void nativeAdVideoShown();
	
	public static native void nativeLeadboltLoaded();
	public static native void nativeLeadboltFailed();
	public static native void nativeLeadboltClosed();
	
	/**
	 * These three are called only from beforeExit, onStop and onStart respectively.
	 */
	private static native void nativeDestroy();
	private static native void nativeStop();
	private static native void nativeStart();
	
	public static native void nativePurchaseSucceeded(String id, int product_idx);
	public static native void nativePurchaseFailed(String id, int status_code);
	public static native void nativeRestoreSucceeded(int amount);
	public static native void nativeRestoreFailed(int status_code);
	
	/**
	 * Created while the activity is constructed, so it is bound to that thread's looper, the main
	 * thread. Posted Runnables run there in the order they were posted, which is why UI, dialog
	 * and music calls from native code go through it.
	 */
	private Handler mJobHandler = new Handler();  
	
	public EngineActivity()
	{
		sInstance = this;
	}
	
	public GLSurfaceView getGLView() {return mGLView;}
	
	public GameCenterHandler getGameCenterHandler() {return mGameCenter;}
	
	public Handler getJobHandler() {return mJobHandler;}
	
	public boolean isLandscapeOriented() {return mLandscapeOriented;}
	
	public int getAdHeight() {return AdHeight;}
	
	public int getAdWidth() {return AdWidth;}
	
	/**
	 * Returns null until the first activity has been constructed.
	 */
	public static EngineActivity getInstance() {return sInstance;}
	
	public static void AdSetMarginY(int marginY)
	{
		// Zero or a negative margin selects Top, and any positive margin selects Bottom. For
		// example, -5 and 0 give Top, and 1 gives Bottom.
		if (marginY <= 0)
			sAdPosition = AdPosition.Top;
		else
			sAdPosition = AdPosition.Bottom;
	}

//MAIN EXPANSION FILE NAME
	public static String getMainExpansionAPKFileName()
	{
		// Returns the save path of the first entry marked main. It returns "" when there is no
		// expansion or no main entry, and with HasExpansion false as declared it always returns
		// "".
		if (HasExpansion)
			for (ExpansionDownloadService.XAPKFile xf : xAPKS)
				if (xf.mIsMain)
					return Helpers.generateSaveFileName(sInstance, Helpers.getExpansionAPKFileName(sInstance, true, xf.mFileVersion));
		return "";
	}
    
    /**
     * Only asks the game-center handler to fetch buddy scores for the board. The getters below
     * read whatever getFriendScores returns for the same id and return their defaults while that
     * is null.
     */
    static void startPlayerFriendDownload(String leaderboard_id)
    {
    	if (EngineActivity.getInstance().getGameCenterHandler() != null)
    		EngineActivity.getInstance().getGameCenterHandler().startDownloadBuddyScores(leaderboard_id);
    }
    
    /**
     * Returns 0 when there is no game-center handler or no score list for the board.
     */
    static int getPlayerFriendCount(String leaderboard_id)
    {
    	Vector<GameCenterHandler.FriendScore> friends;
    	if (EngineActivity.getInstance().getGameCenterHandler() != null)
    	{
    		friends = EngineActivity.getInstance().getGameCenterHandler().getFriendScores(leaderboard_id);
    		if (friends != null)
    		{
    			return friends.size();
    		}
    	}
    	return 0;
    }
    
    /**
     * Only indexes below the list size are read. With 3 friends, index 2 returns the third score
     * and index 3 returns 0.
     */
    static int getPlayerFriendScore(String leaderboard_id, int friend_index)
    {
    	Vector<GameCenterHandler.FriendScore> friends;
    	if (EngineActivity.getInstance().getGameCenterHandler() != null)
    	{
    		friends = EngineActivity.getInstance().getGameCenterHandler().getFriendScores(leaderboard_id);
    		if (friends != null  && friend_index < friends.size())
    		{
    			Log.i("GAME CENTER", "friend index:" + friend_index + " score:" + friends.get(friend_index).score);
    			return friends.get(friend_index).score;
    		}
    	}
    	return 0;
    }
    
    /**
     * Uses the same guard as getPlayerFriendScore but returns "" when the entry can't be read.
     */
    static String getPlayerFriendName(String leaderboard_id, int friend_index)
    {
    	Vector<GameCenterHandler.FriendScore> friends;
    	if (EngineActivity.getInstance().getGameCenterHandler() != null)
    	{
    		friends = EngineActivity.getInstance().getGameCenterHandler().getFriendScores(leaderboard_id);
    		if (friends != null && friend_index < friends.size())
    		{
    			Log.i("GAME CENTER", "friend index:" + friend_index + " name:" + friends.get(friend_index).name);
    			return friends.get(friend_index).name;
    		}
    	}
    	return "";
    }
    
    /**
     * Uses the same guard again and returns false when the entry can't be read.
     */
    static boolean getPlayerFriendIsMe(String leaderboard_id, int friend_index)
    {
    	Vector<GameCenterHandler.FriendScore> friends;
    	if (EngineActivity.getInstance().getGameCenterHandler() != null)
    	{
    		friends = EngineActivity.getInstance().getGameCenterHandler().getFriendScores(leaderboard_id);
    		if (friends != null && friend_index < friends.size())
    		{
    			Log.i("GAME CENTER", "friend index:" + friend_index + " isMe:" + friends.get(friend_index).isMe);
    			return friends.get(friend_index).isMe;
    		}
    	}
    	return false;
    }
    
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	@Override
    protected void onCreate(Bundle savedInstanceState) 
    {    
		u5104.三(this);
		SavesRestoring.DoSmth(this);
		super.onCreate(savedInstanceState);
		// Window features must be requested before any content is added, so this comes ahead of
		// setContentView below.
		requestWindowFeature(Window.FEATURE_NO_TITLE); //hide title bar
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN); //full screen
    	setRequestedOrientation(mLandscapeOriented ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    	
    	// The first reading is the app area without system bars. It stays as the result only if
    	// the raw-size lookup below fails.
    	Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		ScreenWidth = metrics.widthPixels;		
		ScreenHeight = metrics.heightPixels;				
		
		// getRealMetrics exists from API 17 (JELLY_BEAN_MR1); older versions take the hidden
		// raw sizes below.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
		{
			// Real metrics include the system bars, so this size can be larger than the app-area
			// size read just above.
			display.getRealMetrics(metrics);
			ScreenWidth = metrics.widthPixels;
			ScreenHeight = metrics.heightPixels;
			// calcViewScale reads getMetrics, the app area, on its own and ignores the real size
			// just stored.
			ViewScale = calcViewScale();
		}
		else
		{
			//hidden api usage to get actual full screen size
			try 
			{
			    // If either hidden method is missing or the invoke fails, the catch falls back to
			    // the app-area size and a scale of 1.0.
			    Method mGetRawH = Display.class.getMethod("getRawHeight");
			    Method mGetRawW = Display.class.getMethod("getRawWidth");
			    ScreenWidth = (Integer) mGetRawW.invoke(display);
			    ScreenHeight = (Integer) mGetRawH.invoke(display);			    
			    ViewScale = calcViewScale();
			} 
			catch (Exception e) 
			{
			    e.printStackTrace();
			    display.getMetrics(metrics);
			    ScreenHeight = metrics.heightPixels;
			    ScreenWidth = metrics.widthPixels;
			    ViewScale = 1.0f;
			}
		}
		//adjust orientation
		int smallSize = (ScreenWidth < ScreenHeight) ? ScreenWidth : ScreenHeight;
		int bigSize = (ScreenWidth > ScreenHeight) ? ScreenWidth : ScreenHeight;
		// Puts the larger side into ScreenWidth for landscape and into ScreenHeight for portrait,
		// whatever the display reported. For example, a reported 1080 by 1920 becomes 1920 by 1080
		// in landscape.
		if (mLandscapeOriented)
		{
			ScreenWidth = bigSize;
			ScreenHeight = smallSize;
		}
		else
		{
			ScreenWidth = smallSize;
			ScreenHeight = bigSize;
		}
		mFileDirPath = this.getApplicationContext().getFilesDir().toString();
//==== check android version
    	if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) //can preserve gl context
    		CanPreserveContext = true;
		try
		{
			// The build with an expansion file starts its download while the file is not there.
			if (HasExpansion && !ExpansionDownloadService.expansionFilesDelivered(this, xAPKS))
			{
				// The PendingIntent handed to the downloader reopens this activity.
				// FLAG_UPDATE_CURRENT keeps one such PendingIntent and refreshes its extras.
				Intent notifierIntent = new Intent(this, EngineActivity.class);
				notifierIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notifierIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				DownloaderService.startDownloadServiceIfRequired(this, pendingIntent, ExpansionDownloadService.class);
			}
		}catch(Exception e)
		{
			Log.e("JAVA", e.toString());
		}
		try
		{
			// If construction throws, mMusicPlayer stays null and every music method skips its
			// work.
			mMusicPlayer = new MusicPlayer(this);
		}catch(Exception e)
		{
			// toString, as getMessage can be null and Log.e with a null message throws.
			Log.e("JAVA", e.toString());
		}
    	try
		{
    		// setRenderer has to be called before the view is shown. ShowLoadingScreen comes after
    		// setContentView because addContentView stacks its overlay on top of the GL view.
    		mRenderer = new GameRenderer(this);
    		mGLView = new GameSurfaceView(this);
    		mGLView.setRenderer(mRenderer);
    		setContentView(mGLView);
    		ShowLoadingScreen();
		}catch(Exception e)
		{
			Log.e("JAVA", e.toString());
		}
		try
		{
			mAccelerometer = new SensorHandler((SensorManager)getSystemService(Context.SENSOR_SERVICE), true, mLandscapeOriented);
		}catch(Exception e)
		{
			Log.e("JAVA", e.toString());
		}
    	try
		{
    		// The game center and the purchase handler are chosen as a pair. An exception here
    		// leaves the later assignments and the IAP onCreate call undone, and the catch only
    		// logs it.
    		if (AmazonVersion)
    		{
    			mGameCenter = new GameCircle(this);
    			mIAPHandler = new AmazonIAP();
    		}
    		else
    		{
    			mGameCenter = new GoogleGame(this, GoogleLeaderboardIds, GoogleAchievementIds);
    			mIAPHandler = new GoogleIAP(this, sIAPConsumables, Base64PublicKey);
    		}
    		mIAPHandler.onCreate(this.getApplicationContext(), sIAPFeatures);
		}catch(Exception e)
		{
			Log.e("JAVA", e.toString());
		}
		
    	if (mGameCenter == null)
		{
    		Log.w("GAME CENTER", "*** NO GAME CENTER HAS BEEN SELECTED! ***");
		}
    	
		try
		{
			if (mAllowVideoAd)
			{
				mVideoAdHandler = new VideoAdHandler(this, VungleAppId);
			}
		}catch(Exception e)
    	{
			Log.e("JAVA", e.toString());
    	}
		try
		{
			mChartboostHandler = new ChartBoostHandler(this, ChartboostId, ChartboostSignature);
		}catch(Exception e)
    	{
			Log.e("JAVA", e.toString());
    	}
		try
		{
			if (AmazonVersion)
				mAmazonAdHandler = new AmazonAdHandler(this, AmazonAppKey);
		}catch(Exception e)
    	{
			Log.e("JAVA", e.toString());
    	}
		try
		{
			// Each listener callback goes straight to its matching native method. The results of
			// loadAd and loadAdToCache reach the game library only this way.
			mLeadBoltInterstitial = new AdController(this, LeadboltInterstitialId, new AdController.Listener()
			{
				public void onAdLoaded()
				{
					nativeLeadboltLoaded();
				}
				public void onAdFailed()
				{
					nativeLeadboltFailed();
				}
				public void onAdClosed()
				{
					nativeLeadboltClosed();
				}
			});
		}catch(Exception e)
    	{
			Log.e("JAVA", e.toString());
    	}
		
		try
		{
			// A first load is requested at once, so adShowInterstitial can find an ad ready; if it
			// doesn't, it requests another load and falls back to the other networks.
			mAdmobInterstitial = new InterstitialAd(this);
			mAdmobInterstitial.setAdUnitId(AdmobId);
			mAdmobInterstitial.setAdListener(new AdListener()
			{
				public void onAdLoaded () 
				{
					
				}
				public void onAdClosed() 
				{ 
					
				}
			});
			AdRequest adRequest = new AdRequest.Builder().build();	
			mAdmobInterstitial.loadAd(adRequest);
		}catch(Exception e)
    	{
			Log.e("JAVA", e.toString());
    	}
			
        try
		{  
        	mFacebookHandler = new FacebookHandler();

		}catch(Exception e)
    	{
			Log.e("JAVA", e.toString());
    	}
        
        try
		{  
    		// getTapjoyConnectInstance in tapjoyActionComplete depends on this connect request
    		// having been made first.
    		TapjoyConnect.requestTapjoyConnect(this, TapjoyAppId, TapjoySecret); 
		}catch(Exception e)
    	{
			Log.e("JAVA", e.toString());
    	}
    }
	
	public static void loadMusic(final String path)
	{
	    // Posting keeps calls from native threads on the main thread and in call order, so a
	    // loadMusic followed by startMusic runs the load first.
	    sInstance.mJobHandler.post(new Runnable() 
	    {
            public void run() 
            {
            	if (EngineActivity.getInstance().mMusicPlayer != null)
            		EngineActivity.getInstance().mMusicPlayer.load(path);
            }
	    });
	}
	
	public static void startMusic()
	{
		sInstance.mJobHandler.post(new Runnable() 
	    {
            public void run() 
            {
            	// While the activity is stopped, the job stops the music instead of starting it.
            	// stopMusic posts another job, which runs after this one.
            	if (EngineActivity.getInstance().mMusicPlayer != null && sAppStopped == false)
            		EngineActivity.getInstance().mMusicPlayer.start();
            	else //also stop on exit
            		stopMusic();
            }
	    });
	}
	
	public static void stopMusic()
	{
		sInstance.mJobHandler.post(new Runnable() 
	    {
            public void run() 
            {
            	if (EngineActivity.getInstance().mMusicPlayer != null)
            		EngineActivity.getInstance().mMusicPlayer.stop();
            }
	    });
	}
	
	public static void pauseMusic()
	{
		sInstance.mJobHandler.post(new Runnable() 
	    {
            public void run() 
            {
            	if (EngineActivity.getInstance().mMusicPlayer != null)
            		EngineActivity.getInstance().mMusicPlayer.pause();
            }
	    });
	}	
	
	public static void setVolume(final float volume)
	{
		sInstance.mJobHandler.post(new Runnable() 
	    {
            public void run() 
            {
            	if (EngineActivity.getInstance().mMusicPlayer != null)
            		EngineActivity.getInstance().mMusicPlayer.setVolume(volume);
            }
	    });
	}
	
	//=== PLAY VIDEO AD	
	public static void playVideoAd()
	{
		// Unlike the music methods, this runs on the caller's thread without posting.
		if (getInstance().mVideoAdHandler != null)
			getInstance().mVideoAdHandler.playAd();
	}
	
	//=== HAS VIDEO AD
	public static boolean isVideoAdCached()
	{
		if (getInstance().mVideoAdHandler != null)
			return getInstance().mVideoAdHandler.isCachedAvailable();
		return false;
	}
	
	public static void videoAdCached()
	{
		// Hands the native callback to the main thread rather than running it on the caller's
		// thread.
		getInstance().getJobHandler().post(new Runnable()
		{
			public void run()
			{
				nativeAdVideoCached();
			}
		});
	}
	
	public static void vibrate()
	{
		sInstance.mJobHandler.post(new Runnable() 
	    {
            public void run() 
            {  
            	Vibrator vibrator = (Vibrator) sInstance.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
        		if (vibrator != null)
        			vibrator.vibrate(500);
            }
	    });
	}
	
	public static void sendMail(final String subject, final String content)
	{
        // Sends a plain-text ACTION_SEND with a subject and body but no recipient, so any app that
        // handles plain text can receive it.
        Intent mailIntent = new Intent(Intent.ACTION_SEND);
        mailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        mailIntent.setType("text/plain");
        mailIntent.putExtra(Intent.EXTRA_TEXT, content);
        sInstance.startActivity(mailIntent);
	}
	
	public static void openURL(String url)
	{
    	if (!url.startsWith("http://") && !url.startsWith("https://"))
    	{
    		url = "http://" + url;
    	}
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        sInstance.startActivity(browserIntent);
	}
	
	public static void restorePurchases()
	{
		// Every purchase call below returns a neutral value (0.0f, "" or false) or does nothing
		// when no IAP handler was built.
		if (getInstance().mIAPHandler != null)
		{
			getInstance().mIAPHandler.restorePurchases();
		}		
	}
	
	public static void purchase(String ID)
	{
		if (sInstance.mIAPHandler != null)
		{
			sInstance.mIAPHandler.purchase(ID);
		}
	}
	
	public static float getIAPValue(String ID)
	{
		if (sInstance.mIAPHandler != null)
		{
			return sInstance.mIAPHandler.getIAPValue(ID);
		}
		return 0.0f;
	}
	
	public static String getCurrency()
	{
		if (sInstance.mIAPHandler != null)
		{
			return sInstance.mIAPHandler.getCurrency();
		}
		return "";
	}
	
	public static boolean isPurchased(String ID)
	{
		if (sInstance.mIAPHandler != null)
		{
			return sInstance.mIAPHandler.isPurchased(ID);
		}
		return false;
	}
	
	//GLOBAL ERROR MESSAGE
	public static void showErrorMessage(final String msg)
	{
		sInstance.mJobHandler.post(new Runnable()
	    {
			public void run()
			{
				// A Toast has to be created on a looper thread, so it is built inside the posted
				// job; the text is prefixed with "error: ".
				Toast errorToast = Toast.makeText(sInstance, "error: " + msg, Toast.LENGTH_LONG);
				errorToast.show();
			}
	    });
	}
	
	public static void alertSmallResolution()
	{
		sInstance.mJobHandler.post(new Runnable()
		{
			public void run()
			{
				// Any exception from building or showing the dialog is logged rather than thrown
				// out of the posted job.
				try
				{
					AlertDialog.Builder builder = new AlertDialog.Builder(sInstance);
					builder.setTitle("Small Resolution")
						.setMessage("The resolution of your phone is not officially supported. You can still play but you may experience problems and graphical errors.")
						.setPositiveButton("Ok", new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int which)
							{
								dialog.cancel();
							}
						});
					builder.create().show();
				}catch(Exception e)
				{
					Log.i("Exception", e.toString());
				}
			}
		});
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
	    // The system calls this only for the configuration changes the manifest declares as
	    // handled. Here it only logs them.
	    super.onConfigurationChanged(newConfig);
	    if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
	    {
	       Log.i("CONFIGURATION", "landscape");
	    }
	    else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
	    {
	    	Log.i("CONFIGURATION", "portrait");
	    }
	    Log.i("CONFIGURATION", "config changed");
	 }
	
	private float calcViewScale()
	{
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// The density in dots per inch turns the app-area pixels into inches, and the diagonal
		// then picks the numerator for the scale.
		int dpi = metrics.densityDpi;
		double x = (double)metrics.widthPixels / dpi;
		double y = (double)metrics.heightPixels / dpi;
		
		double screen = Math.sqrt(x * x + y * y);
		// A diagonal above 6 inches uses 190 and anything smaller uses 250, divided by the dpi.
		// For 1080x1920 at 480 dpi the diagonal is about 4.6, giving 250/480, about 0.52. For
		// 1600x2560 at 320 dpi it is about 9.4, giving 190/320, about 0.59.
		float newViewScale = ((screen > 6.00) ? 190 : 250) / (float)dpi;
		// The clamp keeps the result between 0.5 and 1.0. At 160 dpi, 250/160 is about 1.56 and
		// becomes 1.0.
		newViewScale = Math.max(0.5f, newViewScale);
		newViewScale = Math.min(1.0f, newViewScale);
	    
	    return newViewScale;	    
	}
	
	@Override  
	public boolean onKeyDown(int keyCode, KeyEvent msg)  
	{
        // Handle volume button
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_MUTE)
        {
            // Returning false lets the system handle volume and mute keys, so they never reach the
            // game queue.
            return false;
        }
        
        boolean consumed = false;
        
        if (mChartboostHandler != null)
        {
        	// Back goes to ChartBoostHandler first, and when that consumes it the key isn't queued
        	// for the game.
        	if (keyCode == KeyEvent.KEYCODE_BACK)
        		consumed = mChartboostHandler.onBackPressed();
        }
        
        if (consumed == false)
        {
        	GameSurfaceView.addKeyEvent(keyCode, false);
        }
        
        // Returning true for every other key consumes it, so the default back handling, which
        // would finish the activity, never runs.
        return true;
	}
	
	@Override  
	public boolean onKeyUp(int keyCode, KeyEvent msg)  
	{
        // Handle volume button
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_MUTE)
        {
            return false;
        }
        
		// Releases are queued with true and presses with false, so the game sees each key's up and
		// down in order.
		GameSurfaceView.addKeyEvent(keyCode, true);		
		
		return true;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{ 
		super.onActivityResult(requestCode, resultCode, data);           
	    // The result goes to every handler that exists; deciding whether a request code belongs to
	    // it is left to each handler.
	    if (mFacebookHandler != null)
	    {
	    	mFacebookHandler.onActivityResult(requestCode, resultCode, data);
		}
	    if (mGameCenter != null)
	    {
	    	mGameCenter.onActivtityResult(requestCode, resultCode, data);
		}

		if (mIAPHandler != null)
		{
			mIAPHandler.onActivityResult(requestCode, resultCode, data);
		}
	}
	

	@Override
	protected void onDestroy() 
	{  
		Log.i("JAVA", "* * * onDestory * * *");
		super.onDestroy();
		// These three share one try, so an exception from an earlier call skips the later ones.
		// beforeExit still runs afterwards.
		try
		{      	
			if (mChartboostHandler != null)
				mChartboostHandler.onDestroy();
			if (mLeadBoltInterstitial != null)
				mLeadBoltInterstitial.destroyAd();
			if (mIAPHandler != null)
				mIAPHandler.onDestroy();
		} catch (Exception e) { Log.w("JAVA", "onDestroy exception:" + e);
		}
		
		beforeExit();
		
		// The process is killed only after an exit the player chose. A destroy started by the
		// system keeps the process.
		if (EngineActivity.sExited)
			android.os.Process.killProcess(android.os.Process.myPid() );
	}
	
	public void beforeExit()
	{	
		// Music release, game-center exit and nativeDestroy run in that order in one try. An
		// exception from an earlier step skips the later ones and is only logged.
		try
		{
			if (mMusicPlayer != null)
				mMusicPlayer.release();
			if (mGameCenter != null)
				mGameCenter.onExit();
			nativeDestroy();
		}catch(Exception e)
		{
			Log.w("JAVA", "beforeExit:" + e.toString());
		}
	}
	
	public static void exit() 
	{
		// The flag has to be set before finish so that onDestroy sees it and kills the process.
		sExited = true;
        EngineActivity.getInstance().finish();
    }
	
	public static void reportScore(long score, String leaderboardId)
	{
		// Every game-center call below does nothing, or returns "", when no game-center handler
		// was built.
		if (getInstance().mGameCenter != null)
		{
			getInstance().mGameCenter.reportScore(score, leaderboardId);
		}
	}
	
	public static void reportAchievement(String achievementId, double progress) 
	{
		if (getInstance().mGameCenter != null)
		{
			getInstance().mGameCenter.reportAchievement(achievementId, progress);
		}
	}
	
	public static void showOverlay()
	{		
		if (getInstance().mGameCenter != null)
		{
			getInstance().mGameCenter.showOverlay();
		}
	}
	
	public static void gameCenterLogin()
	{		
		if (getInstance().mGameCenter != null)
		{
			getInstance().mGameCenter.login();
		}
	}
	
	public static void showAchievements()
	{		
		if (getInstance().mGameCenter != null)
		{
			getInstance().mGameCenter.showAchievements();
		}
	}
	
	public static void showLeaderboard(String leaderId)
	{
		if (getInstance().mGameCenter != null)
		{
			getInstance().mGameCenter.showLeaderboard(leaderId);
		}
	}
	
	public static void cloudSetValue(String key, String data)
	{	
		if (getInstance().mGameCenter != null)
		{
			getInstance().mGameCenter.cloudSetValue(key, data);
		}
	}
	
	public static String cloudGetValue(String key)
	{
		String value = "";
		if (getInstance().mGameCenter != null)
		{
			value = getInstance().mGameCenter.cloudGetValue(key);
		}		
		return value;
	}
	
	public static void cloudSync()
	{
		if (getInstance().mGameCenter != null)
		{
			getInstance().mGameCenter.cloudSync();
		}
	}
	
	public static ByteData urlToBuffer(String urlToDownload, int timeout_ms)
	{
		// Reads in 131072-byte (128 KiB) chunks into a growing in-memory buffer. The timeout
		// applies to the connect and to each read separately, not to the whole download, and a
		// timeout_ms of 0 means URLConnection waits without limit.
		int BUFFER_SIZE = 131072;
		ByteArrayOutputStream byteArrOutput = new ByteArrayOutputStream();
		byte data[] = new byte[BUFFER_SIZE];
		int count;
		InputStream input = null;
		
		try 
		{
			URL url = new URL(urlToDownload);
			URLConnection conection = url.openConnection();
			// The connect phase and each read have the timeout.
			conection.setConnectTimeout(timeout_ms);
			conection.setReadTimeout(timeout_ms);
			//input stream with 8k buffer
			input = new BufferedInputStream(conection.getInputStream());
			
			// read returns -1 at the end of the stream, which ends the loop. Each positive count
			// is appended as it is.
			while ((count = input.read(data)) > 0) 
			{
				byteArrOutput.write(data, 0, count);
			}
			input.close();
 
		} catch (Exception e) 
		{
			Log.i("JAVA","urlToBuffer error:" + e.toString());
			// A failed or cut-off download gives no bytes, and its stream is closed.
			byteArrOutput.reset();
			try { if (input != null) input.close(); } catch (Exception closeError) {}
		}
		
		ByteData ReturnData = new ByteData();
		// toByteArray always gives an array, so the result is never null. It is empty after a
		// failure.
		ReturnData.data = byteArrOutput.toByteArray();
		ReturnData.length = (ReturnData.data != null) ? ReturnData.data.length : 0;
		
		return ReturnData;
	}
	
	public static void showLeadboltInterstitial(String endOfLevel)
	{
		// The endOfLevel argument isn't read. The outcome of the load reaches native code through
		// the listener set up in onCreate.
		if (sInstance.mLeadBoltInterstitial != null)
		{
			sInstance.mJobHandler.post(new Runnable() 
			{
            	public void run() 
            	{  
            		sInstance.mLeadBoltInterstitial.loadAd();
            	}
			});
		}
	}
	
	public static void cacheLeadboltInterstitial()
	{
		// Nothing is posted when the Leadbolt controller failed to build.
		if (sInstance.mLeadBoltInterstitial != null)
		{
			sInstance.mJobHandler.post(new Runnable() 
			{
            	public void run() 
            	{  
            		sInstance.mLeadBoltInterstitial.loadAdToCache();
            	}
			});
		}
	}
	
	public static void scheduleNotification(final int delay, final String message, final boolean sound, String SoundResource)
	{
		// The alarm fires delay seconds from now, in wall-clock time, and wakes the device.
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.SECOND, delay);
        Intent intent = new Intent(EngineActivity.getInstance(), NotificationReceiver.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("message", message);
        // The sound extras are attached only when sound is true, so the receiver finds no useSound
        // extra otherwise.
        if (sound)
        {
        	intent.putExtra("useSound", sound);
        	intent.putExtra("soundName", SoundResource);
        }
        
        SharedPreferences sharedPref = EngineActivity.getInstance().getSharedPreferences(SHARED_NOTIF_PREF, Context.MODE_PRIVATE);
        // The id is stored per message text. Scheduling the same message again reuses its id and
        // PendingIntent, so it replaces the earlier alarm. For example, "come back" with 60 and
        // then 3600 leaves a single alarm at 3600 seconds.
        int notificationId = sharedPref.getInt(message, -1);
        //generate new random notification id
        if (notificationId == -1)
        {
        	Random generator = new Random();
        	// nextFloat lies in [0,1), so the id is never negative and can't collide with the -1
        	// that marks a missing entry.
        	notificationId = (int)(Integer.MAX_VALUE * generator.nextFloat());
        	SharedPreferences.Editor editor = sharedPref.edit();
        	editor.putInt(message, notificationId);
        	// The id is written before the alarm is set, so clearNotification can find it at once.
        	editor.commit();
        }
        
        Log.i("JAVA", "Schedule notification wait:" + delay + " id:" + notificationId);
        
        PendingIntent pendingIntent = PendingIntent.getBroadcast(  
        		EngineActivity.getInstance(), notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);  
        AlarmManager alarmManager = (AlarmManager) EngineActivity.getInstance().getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pendingIntent);
	}
	
	private static final String SHARED_NOTIF_PREF = "shared_notification_preferences";
	public static void clearAllNotification()
	{
		// Each stored message has its alarm cancelled first, and then the whole preference file is
		// cleared.
		SharedPreferences sharedPref = EngineActivity.getInstance().getSharedPreferences(SHARED_NOTIF_PREF, Context.MODE_PRIVATE);
		for (Map.Entry<String, ?> rec : sharedPref.getAll().entrySet())
		{
			clearNotification(rec.getKey());
		}
		SharedPreferences.Editor editor = sharedPref.edit();
    	editor.clear();
    	editor.commit();
	}
	
	public static void clearNotification(final String message)
	{
		SharedPreferences sharedPref = EngineActivity.getInstance().getSharedPreferences(SHARED_NOTIF_PREF, Context.MODE_PRIVATE);
        // A message that was never scheduled, or was already cleared, reads as -1 and nothing
        // happens.
        int notificationId = sharedPref.getInt(message, -1);
        Log.i("JAVA", "clear notification id:" + notificationId);
        if (notificationId != -1)
        {
	        SharedPreferences.Editor editor = sharedPref.edit();
        	editor.remove(message);
        	editor.commit();
        	
	        // PendingIntent matching ignores extras, so an intent with the same component and
	        // request code finds the scheduled one, and cancel removes its alarm.
	        Intent cancelIntent = new Intent(EngineActivity.getInstance(), NotificationReceiver.class);
	        cancelIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        PendingIntent pendingIntent = PendingIntent.getBroadcast(
	        		EngineActivity.getInstance(), notificationId, cancelIntent, PendingIntent.FLAG_UPDATE_CURRENT);  
	        AlarmManager alarmManager = (AlarmManager) EngineActivity.getInstance().getSystemService(Context.ALARM_SERVICE);
	        alarmManager.cancel(pendingIntent);
        }
	}
	
	public static boolean isOnMobileNet()
	{
		ConnectivityManager conManager = (ConnectivityManager)EngineActivity.sInstance.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = conManager.getActiveNetworkInfo();
		// With no active connection the device is not on a mobile network.
		if (activeNetwork == null)
			return false;
		int netType  = activeNetwork.getType();
		// Any type other than Wi-Fi, Bluetooth or Ethernet counts as mobile, so both TYPE_MOBILE
		// and TYPE_WIMAX return true.
		return (netType != ConnectivityManager.TYPE_WIFI && netType != ConnectivityManager.TYPE_BLUETOOTH && netType != ConnectivityManager.TYPE_ETHERNET);
	}
	
	public static void displayExitDialog()
	{
		// The dialog is built on the main thread. Choosing yes calls exit(), which finishes the
		// activity, and onDestroy then kills the process.
		EngineActivity.getInstance().mJobHandler.post(new Runnable() 
		{
			public void run() 
			{
	    		AlertDialog exitDialog = new AlertDialog.Builder(EngineActivity.getInstance()).create();
	    		
	    		exitDialog.setTitle("Quit");
	    		exitDialog.setMessage("Are you sure you want to quit?");
	    		exitDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Yes, quit!", new DialogInterface.OnClickListener()
				{
	    			public void onClick(DialogInterface dialog, int which)
	    			{
	    				EngineActivity.exit();
	    			}
	    		});
	    		exitDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "No, keep playing...", new DialogInterface.OnClickListener()
				{
	    			public void onClick(DialogInterface dialog, int which)
	    			{
	    				dialog.dismiss();						
	    			}
	    			
	    		});
	    		exitDialog.show();
			}
		});
	}
	
	public static boolean fbIsLoggedIn()
	{
		// Runs on the caller's thread and returns false when no Facebook handler was built.
		if (EngineActivity.getInstance().mFacebookHandler != null)
			return EngineActivity.getInstance().mFacebookHandler.isLoggedIn();
		return false;
	}
	
	public static void fbLogin()
	{
		Log.i("Facebook", "login");
		EngineActivity.getInstance().getJobHandler().post(new Runnable()
		{
			public void run()
			{
				if (sInstance.mFacebookHandler != null)
				{
					EngineActivity.getInstance().mFacebookHandler.login();
				}
			}
		});
	}
	
	public static void fbLogout()
	{
		Log.i("Facebook", "logout");
		EngineActivity.getInstance().getJobHandler().post(new Runnable()
		{
			public void run()
			{
				if (sInstance.mFacebookHandler != null)
				{
					EngineActivity.getInstance().mFacebookHandler.logout();
				}
			}
		});
	}
	
	public static void fbPublish(final String name, final String caption, final String description, final String link)
	{
		Log.i("Facebook", "publish");
		EngineActivity.getInstance().getJobHandler().post(new Runnable()
		{
			public void run()
			{
				if (sInstance.mFacebookHandler != null)
				{
					// When the player isn't logged in, only a login starts. The post isn't retried
					// here, so the caller has to publish again after login.
					if (sInstance.mFacebookHandler.isLoggedIn() == true)
						sInstance.mFacebookHandler.publishStream(name, caption, description, link);
					else
						sInstance.mFacebookHandler.login();
				}
			}
		});
	}
	
	public static void sendTweet(final String tweet)
	{
		Log.i("TWITTTER", "twitter");
		EngineActivity.getInstance().getJobHandler().post(new Runnable()
		{
			public void run()
			{
				// The tweet goes out as a plain-text ACTION_SEND, so whichever app handles that
				// intent receives it.
				Intent tweetIntent = new Intent(Intent.ACTION_SEND);
				tweetIntent.setType("text/plain");
	    		tweetIntent.putExtra(Intent.EXTRA_TEXT, tweet);
	    		EngineActivity.getInstance().startActivity(tweetIntent);
			}			
		});
	}
	
	public static void tapjoyActionComplete(final String eventID)
	{
		String tapjoyId = "";
		// A linear search that stops at the first pair whose gameId matches. An unknown event only
		// logs a warning.
		for (IdPair idCache : TapjoyIds)
		{
    		if (idCache.gameId.equals(eventID))
    		{
    			tapjoyId = idCache.apiId;
    			break;
    		}
    	}
    	if (tapjoyId.length() > 0)
    	{
    		TapjoyConnect.getTapjoyConnectInstance().actionComplete(tapjoyId);
    	}else
    		Log.w("TAPJOY","Can't find api id for " + eventID);
	}
	
	public static boolean WasAdShown()
	{
		return mVideoAdShown;
	}
	
	public static void videoAdShown()
	{
		mVideoAdShown = true;
	}
	
	public static void resetVideoAdShown()
	{
		mVideoAdShown = false;
	}
	
	public static void adShow()
	{
	}
	
	public static void adHide()
	{
	}
	
	public static void adCacheInterstitial()
	{
		EngineActivity.getInstance().getJobHandler().post(new Runnable()
		{
			public void run()
			{
				// Each network that was built is asked to cache; a missing one is skipped.
				if (sInstance.mChartboostHandler != null)
					sInstance.mChartboostHandler.cacheInterstitial();
				if (sInstance.mAmazonAdHandler != null)
					sInstance.mAmazonAdHandler.cacheInterstitial();
				if (sInstance.mAdmobInterstitial != null)
				{
					AdRequest adRequest = new AdRequest.Builder().build();
					sInstance.mAdmobInterstitial.loadAd(adRequest);
				}
			}			
		});
	}
	
	public static void adShowInterstitial()
	{
		EngineActivity.getInstance().getJobHandler().post(new Runnable()
		{
			public void run()
			{
				Log.i("*** ADS ***", "Show Interstitial");
				// The ad loaded in onCreate or adCacheInterstitial is shown when it is ready.
				// Otherwise a new load is requested for the next call and the show request goes to
				// each other network that exists.
				if (sInstance.mAdmobInterstitial != null && 
						sInstance.mAdmobInterstitial.isLoaded() == true)
				{
					sInstance.mAdmobInterstitial.show();
				}else
				{
					if (sInstance.mAdmobInterstitial != null)
					{
						AdRequest adRequest = new AdRequest.Builder().build();
						sInstance.mAdmobInterstitial.loadAd(adRequest);
					}
					if (sInstance.mChartboostHandler != null)
						sInstance.mChartboostHandler.showInterstitial();
					if (sInstance.mAmazonAdHandler != null)
						sInstance.mAmazonAdHandler.showInterstitial();
				}
			}			
		});
	}
	
	/**
	 * These three forward interstitial outcomes to the game library on the calling thread, without
	 * posting.
	 */
	public static void adInterstitialSucceeded()
	{
		Log.i("Interstitial", "ad success");
		nativeAdSucceeded();
	}
	
	public static void adInterstitialDismissed()
	{
		Log.i("Interstitial", "dismissed");
		nativeAdDismissed();
	}
	
	public static void adInterstitialFailed()
	{
		Log.i("Interstitial", "ad failed");
		nativeAdFailed();
	}
	
	public static void initIAP()
	{		
	}
	
	public static int getMajorVersion()
	{
		int ret;
		try 
		{
			PackageInfo info = EngineActivity.getInstance().getPackageManager().getPackageInfo(EngineActivity.getInstance().getPackageName(), 0);
			// The digits before the first dot, so "1.4" gives 1. A name without a dot makes
			// substring(0, -1) throw, and the catch returns majorVersion.
			ret = Integer.parseInt(info.versionName.substring(0, info.versionName.indexOf('.')));
		} catch (Exception e) 
		{
			Log.w("JAVA", e.toString());
			ret = majorVersion;
		}
		return ret;
	}
	
	public static int getMinorVersion()
	{
		int ret = minorVersion;
		try 
		{
			PackageInfo info = EngineActivity.getInstance().getPackageManager().getPackageInfo(EngineActivity.getInstance().getPackageName(), 0);
			// Everything after the first dot, so "1.4" gives 4. "1.4.2" fails to parse and returns
			// minorVersion, and a name without a dot parses whole, so "2" gives 2.
			ret = Integer.parseInt(info.versionName.substring(info.versionName.indexOf('.') + 1));
		} catch (Exception e) 
		{
			Log.w("JAVA", e.toString());
		}
		return ret;
	}
	
	public static void loadFinished()
	{
		// Does nothing before an activity exists.
		if (EngineActivity.getInstance() != null)
			EngineActivity.getInstance().HideLoadingScreen();
	}
	
	private void HideLoadingScreen()
	{
		// The check runs on the caller's thread and the removal in the posted job. Clearing both
		// fields afterwards makes later hide or progress calls see null and do nothing.
		if (mLoadingLayout != null)
		{
			sInstance.mJobHandler.post(new Runnable()
			{
				public void run()
				{
					mLoadingLayout.removeAllViews();
					mLoadingLayout.setVisibility(View.GONE);
					ViewGroup parent = (ViewGroup)mLoadingLayout.getParent();
					if (parent != null)
						parent.removeView(mLoadingLayout);
					mLoadingLayout = null;
					mLoadingBar = null;
				}
			});
		}
	}
	
	private void ShowLoadingScreen()
	{
		// The overlay sits above the GL view. If Loading.png can't be decoded, it stays empty
		// until HideLoadingScreen removes it.
		mLoadingLayout = new RelativeLayout(this);
		RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		mLoadingLayout.setGravity(Gravity.CENTER);
		addContentView(mLoadingLayout, layout);
		
		try
    	{
			ImageView loadingImage = new ImageView(getApplicationContext());
			InputStream stream = getAssets().open("Loading.png");
			Bitmap bitmap = BitmapFactory.decodeStream(stream);    		
			if (bitmap != null)
			{
				loadingImage.setImageBitmap(bitmap);    			
				loadingImage.setId(123);
				loadingImage.setScaleType(ImageView.ScaleType.FIT_XY);
				RelativeLayout.LayoutParams loadingImageLayout = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.FILL_PARENT, 
						RelativeLayout.LayoutParams.FILL_PARENT);				
				
				mLoadingLayout.addView(loadingImage, loadingImageLayout);
				
				// The bar's constants are multiplied by these screen-to-bitmap ratios on each
				// axis. A 1920x1080 bitmap on a 1280x720 screen gives a ratio of about 0.667, a
				// width of 906, a height of 14, a bottom margin of 69 and a left margin of 186.
				float scaleW = (float)ScreenWidth / bitmap.getWidth();
				float scaleH = (float)ScreenHeight / bitmap.getHeight();
				mLoadingBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
				mLoadingBar.setMax(100);
				mLoadingBar.setProgress(0);
				mLoadingBar.setIndeterminate(false);
				RelativeLayout.LayoutParams progressBarLayout = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				// Pins the bar to the bottom of mLoadingLayout, and the bottom margin then lifts
				// it from there.
				progressBarLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 123);
				progressBarLayout.width = (int)(1360.0f * scaleW);
				progressBarLayout.height = (int)(22.0f * scaleH);
				progressBarLayout.bottomMargin = (int)(104.0f * scaleH);
				progressBarLayout.leftMargin = (int)(280.0f * scaleW);
				mLoadingLayout.addView(mLoadingBar, progressBarLayout);
				// Draws the bar above the full-screen image added before it.
				mLoadingBar.bringToFront();
			}
			
    	}catch (Exception e)
    	{
    		Log.e("LOADING SCREEN", e.toString());
    	}		
	}
	
	public static void setLoadingProgress(final float progress)
	{
		// Does nothing before an activity exists.
		if (sInstance != null) sInstance.SetLoadingScreenProgress(progress);
	}
	
	private void SetLoadingScreenProgress(final float progress)
	{
		if (mLoadingBar != null)
		{
			sInstance.mJobHandler.post(new Runnable()
			{
				public void run()
				{
					// Progress runs from 0 to 1, so 0.45 becomes 45 out of 100. ProgressBar clamps
					// anything outside 0 to 100.
					mLoadingBar.setProgress((int)(progress * 100.0f));
				}
			});
		}
	}
	
	public static void PlayerAuthorized()
	{
		// Sets a static flag on GameRenderer only; nativePlayerAuthorized isn't called here.
		GameRenderer.authorizePlayer = true;
	}
	
	@Override
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void onWindowFocusChanged(boolean hasFocus) 
	{
		super.onWindowFocusChanged(hasFocus);
		// onPause hides the GL view, and it comes back only here, once the window regains focus,
		// not in onResume.
		if(mGLView != null && hasFocus && mGLView.getVisibility() == View.GONE)
	    {
			mGLView.setVisibility(View.VISIBLE);
	    }
		
		if (mGLView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
		{
			// Flags depend on the API level. API 18 gets FULLSCREEN, HIDE_NAVIGATION and
			// LOW_PROFILE, while API 21 gets FULLSCREEN, HIDE_NAVIGATION and IMMERSIVE_STICKY.
			// They are applied again on each focus change.
			int flags = 0;
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
	        	flags |= View.SYSTEM_UI_FLAG_FULLSCREEN;
		    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
		    	flags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
       	 	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
    			flags |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
    		else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                flags |= View.SYSTEM_UI_FLAG_LOW_PROFILE;
            mGLView.setSystemUiVisibility(flags);
		}
    }

	@Override
    protected void onResume() 
    {
		Log.i("JAVA", "onResume");
        super.onResume();
        if (mGLView != null)
        	mGLView.onResume();
        if (mAccelerometer != null)
        	mAccelerometer.resume();
        if (mGameCenter != null)
        {
        	// Each resume retries the login while the player isn't logged in, then forwards
        	// onResume.
        	if (!mGameCenter.IsLoggedIn())
        		mGameCenter.login();
        	mGameCenter.onResume();
        }
        if (mVideoAdHandler != null)
        	mVideoAdHandler.onResume();
        if (mFacebookHandler != null)
        	mFacebookHandler.onResume();
        if (mIAPHandler != null)
        	mIAPHandler.onResume();
    }
    
    @Override
    protected void onPause() 
    {
    	Log.i("JAVA", "onPause");
        super.onPause();
        if (mGLView != null)
        {
        	mGLView.onPause();
        	// Hiding the view removes its surface while paused. onWindowFocusChanged shows it
        	// again.
        	if (mGLView.getVisibility() == View.VISIBLE)
        		mGLView.setVisibility(View.GONE);
        }
        if (mVideoAdHandler != null)
        	mVideoAdHandler.onPause();
        if (mAccelerometer != null)
        	mAccelerometer.pause();
        if (mGameCenter != null)
        	mGameCenter.onPause();
        if (mIAPHandler != null)
        	mIAPHandler.onPause();
    }

    @Override
    protected void onRestart() 
    {
    	Log.i("JAVA", "onRestart");
        super.onRestart();
        // onRestart runs before onStart, which also clears the flag and reloads music.
        sAppStopped = false;
        if (mMusicPlayer != null)
        {
        	mMusicPlayer.reload();
        	// Music that was playing with a volume above 0 is restarted by posting a pause and
        	// then a start, which run in that order after the reload.
        	if (mMusicPlayer.isPlaying() == true && mMusicPlayer.getVolume() > 0)
        	{
        		pauseMusic();
        		startMusic();
        	}
        }
    }
    
    @Override
    protected void onStop() 
    {
    	Log.i("JAVA", "onStop");
        super.onStop();
        // Set before the music is released, so startMusic jobs that run while stopped stop the
        // music instead.
        sAppStopped = true;
        
        if (mMusicPlayer != null)
            mMusicPlayer.release();
        
        if (mChartboostHandler != null)
        	mChartboostHandler.onStop();
        
        if (mGameCenter != null)
      		mGameCenter.onStop();
        
        // The native stop hook runs last, after the Java-side handlers.
        nativeStop();
    }

    @Override
    protected void onStart() 
    {
    	Log.i("JAVA", "onStart");
        super.onStart();
        // Cleared first, so music jobs posted from here on may start playback again.
        sAppStopped = false;
        
        if (mMusicPlayer != null)
            mMusicPlayer.reload();
        
        if (mChartboostHandler != null)
        	mChartboostHandler.onStart();
        
        if (mGameCenter != null)
    		mGameCenter.onStart(this);
        
		// The native start hook runs last, after the music reload and the handler starts.
		nativeStart();
    }
}
