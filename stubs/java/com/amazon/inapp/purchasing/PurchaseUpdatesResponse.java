package com.amazon.inapp.purchasing;

import java.util.Set;

/**
 * Stand-in for the Amazon in-app purchasing SDK's answer to a purchase updates (restore) request.
 */
public class PurchaseUpdatesResponse {
	public enum PurchaseUpdatesRequestStatus {
		SUCCESSFUL, FAILED
	}

	private final PurchaseUpdatesRequestStatus mStatus;
	private final Set<Receipt> mReceipts;

	PurchaseUpdatesResponse(PurchaseUpdatesRequestStatus status, Set<Receipt> receipts) {
		mStatus = status;
		mReceipts = receipts;
	}

	public PurchaseUpdatesRequestStatus getPurchaseUpdatesRequestStatus() {
		return mStatus;
	}

	public Set<Receipt> getReceipts() {
		return mReceipts;
	}
}
