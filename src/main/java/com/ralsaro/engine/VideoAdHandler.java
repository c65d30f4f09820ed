package com.ralsaro.engine;

import android.content.Context;
import android.util.Log;

import com.vungle.publisher.EventListener;
import com.vungle.publisher.VunglePub;

public class VideoAdHandler {
	/**
	 * Uses the SDK's shared VunglePub instance for all ad calls.
	 */
	final VunglePub vunglePub = VunglePub.getInstance();

	private boolean mIsCachedAvailable = false;
	public VideoAdHandler(Context context, String appId) {
		vunglePub.init(context, appId);
        vunglePub.setEventListeners(vungleListener);
	}	
	
	
    public void onPause() {
        vunglePub.onPause();
    }

    public void onResume() {
        vunglePub.onResume();
    }

    public boolean isCachedAvailable() {
    	// Once true the flag stays true until playAd uses the video, so the SDK is not queried
    	// again and nativeAdVideoCached is reported once for each cached video.
    	if(mIsCachedAvailable == false) {
	    	mIsCachedAvailable = vunglePub.isAdPlayable();
        	if(mIsCachedAvailable) {
        		// Tells native code a video is ready the first time isAdPlayable reports true.
        		EngineActivity.nativeAdVideoCached();
        	}
    	}
    	return mIsCachedAvailable;
    }
    
    public void playAd() {
    	mIsCachedAvailable = false;
    	vunglePub.playAd();
    }
    
	private final EventListener vungleListener = new EventListener(){

	    /**
	     * If a video is sufficiently cached, this method is called.  The flag isAdPlayable becomes true in this case.
	     * Once this flag is true, you are ready to play a video.
	     */
	    @Override
	    public void onAdPlayableChanged(boolean isAdPlayable) {
	    }

	    /**
	     * Called before playing an advertisement. You may wish to pause your game at this point if in-ad sound may conflict with your game sound effects.
	     */
	    @Override
	    public void onAdStart() {

	    }

	    /**
	     * Called after playing an advertisement. You may wish to resume your game at this point.
	     */
	    @Override
	    public void onAdEnd(boolean wasSuccessfulView) {

	    }

	    /**
	     * The amount of the advertisement the user has seen.  The parameter is set when a user has stopped watching an advertisement.
	     * @param isCompletedView is the flag for whether or not the video has been viewed to completion.
	     * @param watchedMillis number of milliseconds the user actually watched. This number may be inaccurate if you lose focus on the Vungle ad during playback.
	     * @param playDurationMilliseconds duration of the ad. This number may be inaccurate if you lose focus on the Vungle ad during playback.
	     */
	    @Override
	    public void onVideoView(boolean isCompletedView, int watchedMillis, int playDurationMilliseconds) {
	    	// Only a view watched to the end counts as shown; partial views are just logged.
	    	if(isCompletedView) {
	    		Log.i("VIDEO_AD", "onVideoView() isCompletedView=true");
	    		// This is the only place the game is told an ad finished, so reward logic depends
	    		// on isCompletedView.
	    		EngineActivity.videoAdShown();
	    	}
	    	else {
	    		Log.i("VIDEO_AD", "onVideoView() isCompletedView=false");
	    	}
	    }

		@Override
		public void onAdUnavailable(String reason) {
		}
	};
}
