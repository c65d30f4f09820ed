/*
 * Keeps one Facebook session for the engine. The constructor restores a saved access token and
 * expiry from the activity's preferences. login authorizes through a dialog and saves them, and
 * logout clears them once the server call completes; each outcome goes to EngineActivity's native
 * callbacks. publishStream posts to the user's feed only while the handler counts itself logged
 * in. onActivityResult and onResume pass activity events on to complete authorization and to
 * extend the token.
 */
package com.ralsaro.engine;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

public class FacebookHandler
{
	private final static String FACEBOOK_ID = "YOUR_FACEBOOK_APP_ID"; 
	
	/**
	 * Both objects come from field initialisers, so one Facebook instance serves login, logout and
	 * posting.
	 */
	private Facebook mFacebook = new Facebook(FACEBOOK_ID);
	private AsyncFacebookRunner mAsyncRunner = new AsyncFacebookRunner(mFacebook);
	private SharedPreferences mPrefs;
	private boolean mIsLoggedIn = false;
	
	public FacebookHandler()
	{
		// Needs EngineActivity's instance to exist. getPreferences is private to that activity, so
		// the saved session is only found through it.
		mPrefs = EngineActivity.getInstance().getPreferences(Context.MODE_PRIVATE);
		
        String access_token = mPrefs.getString("access_token", null);
        if (access_token != null)
        {
                mFacebook.setAccessToken(access_token);
        }
        long expires = mPrefs.getLong("access_expires", 0);
        if(expires != 0) { mFacebook.setAccessExpires(expires); }

        // The handler counts as logged in only when both a token and a non-zero expiry were saved.
        // Either one alone is set on the session but leaves the flag false.
        if ((access_token != null) && (expires != 0))
        	mIsLoggedIn = true;
	}
	
	public boolean isLoggedIn()
	{
		Log.i("JAVA", "Facebook.isLoggedIn():"+mIsLoggedIn);
		return mIsLoggedIn;
	}
	
	public void login()
	{
		Log.i("JAVA", "Facebook.login()");
		// With a session that is still valid nothing happens, and no native login callback is
		// made.
		if (!mFacebook.isSessionValid())
		{
			mFacebook.authorize(EngineActivity.getInstance(), new String[] {"publish_stream"},new Facebook.DialogListener() {
                @Override
                public void onComplete(Bundle values)
                {
                		// The token and expiry are saved before the native callback so that the
                		// next constructor run can restore the session.
                		SharedPreferences.Editor editor = mPrefs.edit();
                		editor.putString("access_token", mFacebook.getAccessToken());
                		editor.putLong("access_expires", mFacebook.getAccessExpires());
                		editor.commit();
                		mIsLoggedIn = true;
                		EngineActivity.nativeFbDidLogin();                    	
                }  
                @Override
                public void onFacebookError(FacebookError error)
                {
                	Log.w("JAVA", error.toString());
                	EngineActivity.nativeFbDidNotLogin();
                	
                }  
                @Override
                public void onError(DialogError e)
                {
                	Log.w("JAVA", e.toString());
                	EngineActivity.nativeFbDidNotLogin();
                }  
                @Override
                public void onCancel()
                {
                	EngineActivity.nativeFbDidNotLogin();
                }  	
			});
		}
	}
	
	public void logout()
	{
		Log.i("JAVA", "Facebook.logout()");
		mAsyncRunner.logout(EngineActivity.getInstance(), new AsyncFacebookRunner.RequestListener() {
		@Override
		public void onIOException(IOException e, Object state)
		{
			Log.w("JAVA", e.toString());
		}
		
		@Override
		public void onFileNotFoundException(FileNotFoundException e, Object state)
		{
			Log.w("JAVA", e.toString());
		}
		
		@Override
		public void onFacebookError(FacebookError e, Object state)
		{
			Log.w("JAVA", e.toString());
		}
		
		@Override
		public void onComplete(String response, Object state)
		{
			// The flag and the saved session are only cleared on success; after any error the
			// handler still reports being logged in.
			mIsLoggedIn = false;
			mPrefs.edit().remove("access_token").remove("access_expires").commit();
			EngineActivity.nativeFbDidLogout();
		}

		@Override
		public void onMalformedURLException(MalformedURLException e,
				Object state) {
			Log.w("JAVA", e.toString());
		}
	});
	}
	
	class StreamInfo
	{
		String attachName;
		String attachCaption;
		String attachDescription;
		String attachLink;
		
		StreamInfo(String name, String caption, String description, String link)
		{
			attachName			= name;
			attachCaption		= caption;
			attachDescription	= description;
			attachLink			= link;
		}
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
	      // Every result is passed on: a login answered through an activity result completes
	      // here, and the SDK ignores request codes that are not its own.
	      mFacebook.authorizeCallback(requestCode, resultCode, data);
	}
	
	public void onResume()
	{
	      // A null listener means the outcome of any token extension is not reported.
	      mFacebook.extendAccessTokenIfNeeded(EngineActivity.getInstance(), null);		
	}
	
	public void publishStream(String name, String caption, String description, String link)
	{
		Log.i("JAVA", "Facebook.publish()");
		// When not logged in, the call does nothing and reports nothing. All four strings must be
		// non-null because each is converted with getBytes in the platform default charset.
		if (mIsLoggedIn)
		{
				
			Bundle params = new Bundle();  
	        params.putByteArray("name",  	name.getBytes());
	        params.putByteArray("caption",  caption.getBytes());
	        params.putByteArray("description",  description.getBytes());              
	        params.putByteArray("link",  link.getBytes());
	    
			// The request runs asynchronously; only success reaches the user, while failures are
			// logged or ignored.
			mAsyncRunner.request("me/feed", params, "POST", new AsyncFacebookRunner.RequestListener()
			{
				
				@Override
				public void onMalformedURLException(MalformedURLException e, Object state)
				{
				}
				
				@Override
				public void onIOException(IOException e, Object state)
				{
					Log.w("JAVA", e.toString());					
				}
				
				@Override
				public void onFileNotFoundException(FileNotFoundException e, Object state)
				{
					Log.w("JAVA", e.toString());
				}
				
				@Override
				public void onFacebookError(FacebookError e, Object state)
				{
					Log.w("JAVA", e.toString());
				}
				
				@Override
				public void onComplete(String response, Object state)
				{
					// The runner's callback does not run on the UI thread, so the toast is posted
					// through the activity's job handler.
					EngineActivity.getInstance().getJobHandler().post(new Runnable()
					{
						
						@Override
						public void run()
						{
							Toast.makeText(EngineActivity.getInstance(), "Message published!", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}, null);
		}
	}
}
