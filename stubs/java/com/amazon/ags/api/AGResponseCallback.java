package com.amazon.ags.api;

/**
 * Stand-in for the GameCircle SDK's callback that receives a request's response.
 */
public interface AGResponseCallback<T> {
	void onComplete(T result);
}
