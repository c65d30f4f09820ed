package com.amazon.ags.api;

/**
 * Stand-in for the GameCircle SDK's response to a request. Requests are kept or logged here and
 * do not fail.
 */
public class RequestResponse {
	public boolean isError() {
		return false;
	}
}
