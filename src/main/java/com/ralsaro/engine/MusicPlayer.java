/*
 * Plays one looping music track from the app's assets through a MediaPlayer that is prepared
 * asynchronously. load or start creates the player, and onPrepared decides whether to start it
 * from the mPlaying wish that start, pause and stop record meanwhile. mInited marks the window in
 * which the player is prepared, and every start, pause, stop or volume call checks it first.
 */
package com.ralsaro.engine;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

public class MusicPlayer implements MediaPlayer.OnPreparedListener  {
	private final String TAG = "MUSIC";
	private Context mContext;
	private AudioManager mAudioMgr;
	private MediaPlayer mMediaPlayer;
	private String mMusicPath = null;
	/**
	 * True only from onPrepared until stop, release or the next reload; a player that is not
	 * prepared must not receive start, pause or setVolume.
	 */
	private boolean mInited = false;
	/**
	 * Starts true, so the track begins as soon as the first load finishes preparing.
	 */
	private boolean mPlaying = true;

	private float mVolume = 1.0f;
	
     public MusicPlayer(Context context) {
		 mContext = context;
		 mAudioMgr = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
     }
     
     public float getVolume() {
    	 return mVolume;
     }
     
     public boolean isPlaying() {
    	 return mPlaying; 
     }
     
     public void load(String path) {
    	 mMusicPath = path;
    	 reload();
     }
     
    @Override
    public void onPrepared(MediaPlayer mp) {
    	mInited = true;
    	// A pause or stop issued while preparing wins here: the player is stopped and marked not
    	// prepared, so a later start reloads it.
    	if(mPlaying) {
    		mMediaPlayer.start();
    	} else {
    		mMediaPlayer.stop();
    		mInited = false;
    	}
    	// A volume set before preparation was only stored, so it is applied now.
    	setVolume(mVolume);
    }
    
    public void pause() {
    	mPlaying = false;
    	if(mMediaPlayer!=null && mInited) {
    		mMediaPlayer.pause();
    	}
    }
    
    public void release() {
    	if(mMediaPlayer!=null) {
    		mMediaPlayer.stop();
    		mMediaPlayer.release();
    	}
    	mMediaPlayer = null;
    	mInited = false;
    }
    
    public void reload() {
    	if(mMusicPath!=null) {
	    	try {
		    	if(mMediaPlayer!=null) {
		    		release();
		    	}
	    		Log.i(TAG, "load music:" + mMusicPath);
		    	AssetManager am = mContext.getAssets();
		    	AssetFileDescriptor afd = am.openFd(mMusicPath);
				mMediaPlayer = new MediaPlayer();
				mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mMediaPlayer.setDataSource(
						afd.getFileDescriptor(),
						afd.getStartOffset(),
						afd.getLength()
						);
				afd.close();
				mMediaPlayer.setLooping(true);
				mMediaPlayer.prepareAsync();
				mMediaPlayer.setOnPreparedListener(this);
				mInited = false;
			} catch(Exception e) {
				Log.e(TAG, e.toString());
			}
    	}
    }
    
   public void setVolume(float volume) {
		try {
			if(mMediaPlayer!=null && mInited) {
				mMediaPlayer.setVolume(volume, volume);
			}
			mVolume = volume;
		} catch (Exception e) {
			Log.w("Music Player", e);
		}
   }

    public void start() {
		// don't start our music while another app is playing music
		if (mAudioMgr != null && mAudioMgr.isMusicActive() == false) {
			if(mMediaPlayer!=null && mInited) {
				mMediaPlayer.start();
			}
			else {
				reload();
			}
			Log.i(TAG, "music start:"+mMusicPath);
		}
		mPlaying = true;
    }

    public void stop() {
		mPlaying = false;
		if(mMediaPlayer!=null && mInited) {
			mMediaPlayer.stop();
			// A stopped player must be prepared again, so start() reloads it.
			mInited = false;
		}
		Log.i(TAG, "music stop");
    }
}
