/*
 * Forwards accelerometer readings to native code and can flip a landscape screen between landscape
 * and reverse landscape as the device turns. The accelerometer is registered only after
 * setFrequency, or the static SetAccelerometerRate through sInstance, gives a positive rate. pause
 * and resume unregister and re-register it using the listening flag. They also disable and enable
 * the orientation listener, which exists only when orientationChange is true.
 */
package com.ralsaro.engine;

import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.OrientationEventListener;

public class SensorHandler implements SensorEventListener {

	private SensorManager mSensorManager;
	private int mSensorFrequency = 0;
	private Sensor mAccelerometer;
	boolean listening = false;
	private boolean mLandscape;
	private int mCurrentOrientation;
	/**
	 * Set by each constructor to the newest handler; SetAccelerometerRate throws
	 * NullPointerException if none has been built.
	 */
	static SensorHandler sInstance;
	

	public SensorHandler(SensorManager sensorManager, boolean orientationChange, boolean isLandscape) {
		sInstance = this;
		mSensorManager = sensorManager;
		mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		mLandscape = isLandscape;

		if(orientationChange) {
			mOrientationListener = new OrientationEventListener(EngineActivity.getInstance()) {
			      @Override
			      public void onOrientationChanged(int orientation) {
			    	  if(orientation != ORIENTATION_UNKNOWN){
			    		  if(mLandscape) {
			    			  if(mCurrentOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			    				  // From landscape, only a reading near 180 degrees (151 to 209)
			    				  // flips to reverse landscape. From any other orientation, only a
			    				  // reading near 0 (1 to 29 or above 330) flips back. A reading of
			    				  // 90 changes nothing either way.
			    				  if(orientation > 150 && orientation < 210) {
			    					  EngineActivity.getInstance().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
			    					  mCurrentOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
			    				  }
			    			  }
			    			  else {
			    				  if(orientation > 0 && orientation < 30 || orientation > 330) {
			    					  EngineActivity.getInstance().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			    					  mCurrentOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
			    				  }
			    			  }
			    		  }
			    	  }
			      }
			  };
			  // Seeded from the activity's requested orientation before the listener is enabled,
			  // so the first callback compares against the real state.
			  mCurrentOrientation = EngineActivity.getInstance().getRequestedOrientation();
		}
		if(mOrientationListener != null) {
				mOrientationListener.enable();
		}
	}

	public static void SetAccelerometerRate(int hertz)
	{
		sInstance.setFrequency(hertz);
	}
	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		switch(event.sensor.getType())
		{
		case Sensor.TYPE_ACCELEROMETER:
			nativeAccelerate(event.values[0], event.values[1], event.values[2]);
		}
	}
	
	public void pause() {
		if(listening) {
			mSensorManager.unregisterListener(this);
			listening = false;
		}
		if(mOrientationListener != null) {
			mOrientationListener.disable();
		}
	}
	
	public void resume() {
        if(mSensorFrequency > 0 && !listening) {
        	mSensorManager.registerListener(this, mAccelerometer, rateToType(mSensorFrequency));
        	listening = true;
        }
		if(mOrientationListener != null) {
			mOrientationListener.enable();
		}
	}
	
	private native static void nativeAccelerate(float x, float y, float z);
	
	private int rateToType(int frequency) {
		// Every positive frequency maps to SENSOR_DELAY_GAME, so 10 and 60 hertz register at the
		// same rate; only zero or below gives -1.
		int rate = SensorManager.SENSOR_DELAY_GAME;
		if(frequency <= 0) {
			rate = -1;
		}
		return rate;
	}

	public void setFrequency(int frequency) {
		// Repeating the current frequency does nothing, which avoids needless unregister and
		// register calls.
		if(frequency != mSensorFrequency) {
			if(listening) {
				mSensorManager.unregisterListener(this);
			}
			mSensorFrequency = frequency;
			if(mSensorFrequency>0) {
				  mSensorManager.registerListener(this, mAccelerometer, rateToType(mSensorFrequency));
				  listening = true;
			}
		}
	}

	private OrientationEventListener
	  mOrientationListener;
	
}
