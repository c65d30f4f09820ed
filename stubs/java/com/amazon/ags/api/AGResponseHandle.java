package com.amazon.ags.api;

/**
 * Stand-in for the GameCircle SDK's handle on a request. The response is already known here, so
 * the callback gets it at once.
 */
public class AGResponseHandle<T> {
	private final T mResponse;

	public AGResponseHandle(T response) {
		mResponse = response;
	}

	public void setCallback(AGResponseCallback<T> callback) {
		callback.onComplete(mResponse);
	}
}
