package com.amazon.device.ads;

/**
 * Stand-in for the Amazon Mobile Ads SDK's load error: a message.
 */
public class AdError {
	private final String mMessage;

	public AdError(String message) {
		mMessage = message;
	}

	@Override
	public String toString() {
		return mMessage;
	}
}
