/*
 * Draws the game by passing GLSurfaceView renderer callbacks to native code. The first surface
 * creation finds this package's APK path and files directory and calls nativeInit. Any later
 * creation exits the activity. The first size change passes the dimensions on to native code, and
 * each frame then runs nativeRender. The flags that hold this state are static, so they survive a
 * new renderer instance within the same process.
 */
package com.ralsaro.engine;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.opengl.GLSurfaceView;
import android.util.Log;

import java.io.File;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class GameRenderer implements GLSurfaceView.Renderer
{
	
	public static native void nativeRender();
	public static native void nativeInit(String apkPath,String storagePath, String expPath, AssetManager assetManager);
	public static native void nativeResize(int w, int h);
	public static native void nativeReloadGLResources();
	
	private static GameRenderer instance;
	
	private Context context;
	
	private int width;
	private int height;
	

	
	public GameRenderer(Context context)
	{
		this.context = context;
		instance = this;
	}
	
	
	@Override
	public void onDrawFrame(GL10 gl) {	
		// authorizePlayer is set from outside the GL thread and read here, so
		// nativePlayerAuthorized runs on the render thread, once for each time the flag is raised.
		if (authorizePlayer) {
			authorizePlayer = false;
			
			EngineActivity.nativePlayerAuthorized();
		}

		// clear screen
		gl.glClearColor(0f, 0f, 0f, 1f);
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		firstRender = false;
		nativeRender();
		// The ad-shown flag is checked after rendering; resetting it right away makes each shown
		// ad reach native code only once.
		if (EngineActivity.WasAdShown() )  {
			EngineActivity.nativeAdVideoShown();
			EngineActivity.resetVideoAdShown();
		}			
	}
	
	private static boolean firstChange = true;
	@Override
	public void onSurfaceChanged(GL10 gl, int w, int h) {
		Log.i("JAVA", "onSurfaceChanged: " + w + "x" + h);

		// Only the first change resizes native code; later changes just log and request a GC.
		if (firstChange) {
			firstChange = false;

			{Log.i("JAVA", "first nativeResize");
				// Larger side below 480 triggers the alert: 320x400 alerts, 320x480 does not.
				int scrRes = w > h ? w : h;
				Log.i("JAVA", "resolution:" + w + "x" + h);
				Log.i("JAVA", "other:" + EngineActivity.ScreenWidth + "x" + EngineActivity.ScreenHeight);
				if (scrRes < 480)
					EngineActivity.alertSmallResolution();
				// In landscape the dimensions are passed to native code swapped, so a 1920x1080
				// surface becomes nativeResize(1080, 1920).
				if (!EngineActivity.getInstance().isLandscapeOriented()) {
					nativeResize(w, h);
					this.width = w;
					this.height = h;
				} else {
					nativeResize(h, w);
					this.width = h;
					this.height = w;
				}
			}
		} else {
			Log.i("JAVA", "late nativeResize");
			System.gc();
		}
		
	}
	 static boolean firstCreated = true;

	private static boolean firstRender = true;
	
	public static boolean authorizePlayer = false;
	
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		// Native state is set up once per process; a second surface creation means the GL context
		// was lost, and the activity exits instead of reloading resources.
		if (firstCreated) {
			Log.i("SURFACE", "*** Created first ***");
			PackageManager manager = context.getPackageManager();
			ApplicationInfo info;
			try {
				info = manager.getApplicationInfo("com.ralsaro.laser", 0);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
				// Without the APK path, native code cannot load its assets, so startup stops here.
				throw new RuntimeException("Unable to locate assets, abort...");
			}
			String path = info.sourceDir;
			File f = EngineActivity.getInstance().getApplicationContext().getFilesDir();
			Log.i("file path", f.toString());
		    Log.i("JAVA", "nativeInit");
			nativeInit(path, f.toString(),EngineActivity.getMainExpansionAPKFileName(), context.getAssets());
			
			firstCreated = false;
		} else {
			Log.i("SURFACE", "*** Created multiple times ***");
			EngineActivity.exit();
		}
	}

}
