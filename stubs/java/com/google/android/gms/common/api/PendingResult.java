package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services' pending result. The answer is already known here, so the
 * callback gets it at once.
 */
public class PendingResult<R> {
	private final R mResult;

	public PendingResult(R result) {
		mResult = result;
	}

	public void setResultCallback(ResultCallback<R> callback) {
		callback.onResult(mResult);
	}
}
