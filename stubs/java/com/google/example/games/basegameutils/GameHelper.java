package com.google.example.games.basegameutils;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Stand-in for the games services sign-in helper. A player is signed in on this device and
 * there is no server: signing in always succeeds, and the listener is told.
 */
public class GameHelper {
	public interface GameHelperListener {
		void onSignInFailed();

		void onSignInSucceeded();
	}

	private final GoogleApiClient mApiClient = new GoogleApiClient();
	private GameHelperListener mListener;
	private boolean mConnectOnStart = true;
	private boolean mSignedIn = false;

	public GameHelper(Activity activity, int clientsToUse) {
	}

	public void setConnectOnStart(boolean connectOnStart) {
		mConnectOnStart = connectOnStart;
	}

	public void setup(GameHelperListener listener) {
		mListener = listener;
	}

	public void onStart(Activity activity) {
		if (mConnectOnStart)
			signIn();
	}

	public void onStop() {
		mSignedIn = false;
	}

	public boolean isSignedIn() {
		return mSignedIn;
	}

	public void beginUserInitiatedSignIn() {
		signIn();
	}

	public void reconnectClient() {
		signIn();
	}

	public void signOut() {
		mSignedIn = false;
	}

	public GoogleApiClient getApiClient() {
		return mApiClient;
	}

	public void onActivityResult(int requestCode, int responseCode, Intent data) {
	}

	private void signIn() {
		Log.i("GameHelper", "signed in");
		mSignedIn = true;
		mListener.onSignInSucceeded();
	}
}
