package com.amazon.inapp.purchasing;

/**
 * Stand-in for the Amazon in-app purchasing SDK's answer to a user id request.
 */
public class GetUserIdResponse {
	public enum GetUserIdRequestStatus {
		SUCCESSFUL, FAILED
	}

	private final String mRequestId;

	GetUserIdResponse(String requestId) {
		mRequestId = requestId;
	}

	public String getRequestId() {
		return mRequestId;
	}

	public GetUserIdRequestStatus getUserIdRequestStatus() {
		return GetUserIdRequestStatus.SUCCESSFUL;
	}
}
