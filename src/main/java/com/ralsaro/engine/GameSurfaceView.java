/*
 * Provides an OpenGL ES 2.0 view that hides system bars, keeps the screen on and can render into a
 * buffer scaled by EngineActivity.ViewScale. Touch and key input are wrapped in runnables and
 * passed to queueEvent, so the native handlers run on the GL thread rather than the UI thread.
 * Touch positions are multiplied by ViewScale to match the scaled buffer.
 */
package com.ralsaro.engine;

import android.annotation.TargetApi;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

class GameSurfaceView extends GLSurfaceView 
{
	/**
	 * Native code receives each value as its ordinal byte, so the order of these constants must
	 * not change.
	 */
	private enum MsgType
	{
		MT_ACTION_DOWN,
		MT_ACTION_UP,
		MT_ACTION_MOVE,
		MT_ACTION_CANCEL,
		MT_ACTION_SCROLL
	}
	
	private static native void nativeTouch(int fingerNumber, byte type, float x, float y, byte taps);
	private static native void nativeKey(boolean down, int key);
	
	private byte toByte(MsgType msgType) { return (byte)msgType.ordinal(); } 
		
	private static GameSurfaceView instance;
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public GameSurfaceView(Context context)
	{
		super(context);
		
		// KitKat and later get sticky immersive mode; Ice Cream Sandwich up to Jelly Bean get low
		// profile instead, and the fullscreen flag is added only from Jelly Bean on.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			int uiFlags = 0;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
				uiFlags |= View.SYSTEM_UI_FLAG_FULLSCREEN;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
				uiFlags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
				uiFlags |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
			else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
				uiFlags |= View.SYSTEM_UI_FLAG_LOW_PROFILE;
			setSystemUiVisibility(uiFlags);
		}
		
		// With ViewScale 0.5 on a 1920x1080 screen, the buffer is fixed at 960x540 and scaled up
		// by the system.
		if (EngineActivity.ViewScale != 1.0f)
			getHolder().setFixedSize((int)(EngineActivity.ScreenWidth*EngineActivity.ViewScale), (int)(EngineActivity.ScreenHeight*EngineActivity.ViewScale));
		
		setKeepScreenOn(true);
	    
		setEGLContextClientVersion(2);
		
		if (EngineActivity.CanPreserveContext) {
		    setPreserveEGLContextOnPause(EngineActivity.CanPreserveContext);
		}
	    
	    instance = this;
	    
	}
	@Override
	public boolean onTouchEvent(final MotionEvent ev) 
	{
		try
		{
			// Only the pointer at the action index is reported; for ACTION_MOVE that index is 0,
			// so only the first pointer's position is sent.
			final int pointerIndex = ev.getActionIndex();
			final int touchId = ev.getPointerId(pointerIndex);
			final float x = ev.getX(pointerIndex)*EngineActivity.ViewScale;
			final float y = ev.getY(pointerIndex)*EngineActivity.ViewScale;

			
			// Actions not matched below, such as outside or hover events, are sent as cancel.
			MsgType type = MsgType.MT_ACTION_CANCEL;
			
			switch (ev.getActionMasked() ) 
			{
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_POINTER_DOWN:
				{
					type = MsgType.MT_ACTION_DOWN;
					Log.i("touch", "touch id:" + touchId + " p:" + pointerIndex);
					break;
				}
				case MotionEvent.ACTION_UP:				
				case MotionEvent.ACTION_POINTER_UP:
				{
					type = MsgType.MT_ACTION_UP;
					break;
				}				
				case  MotionEvent.ACTION_MOVE:
				{
					type = MsgType.MT_ACTION_MOVE;					
					break;
				}			
				case MotionEvent.ACTION_CANCEL:
				{
					type = MsgType.MT_ACTION_CANCEL;					
					break;
				}
			}
			final byte action = toByte(type);	
			
			if (instance != null) {
				instance.queueEvent(new Runnable() 
				{
		            public void run() 
		            {
		           		nativeTouch(touchId, action, x, y, (byte) 0);
		            }
		    	});
			}
		}
		catch(Exception e)
		{
			Log.w("TOUCH", e.toString());
		}
	    // Returns true even when handling throws, so the view keeps receiving the rest of the
	    // gesture.
	    return true;
	}
	
	public static void addKeyEvent(final int keyCode, final boolean up)
	{
		if (instance != null) {
			instance.queueEvent(new Runnable() 
			{
	            public void run() 
	            {
	           		// Native code receives "down", the inverse of the up flag passed in.
	           		nativeKey(!up, keyCode);
	            }
	    	});
		}
	}
	
}
