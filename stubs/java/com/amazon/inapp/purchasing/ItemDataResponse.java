package com.amazon.inapp.purchasing;

import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the Amazon in-app purchasing SDK's answer to an item data request.
 */
public class ItemDataResponse {
	public enum ItemDataRequestStatus {
		SUCCESSFUL, SUCCESSFUL_WITH_UNAVAILABLE_SKUS, FAILED
	}

	private final String mRequestId;
	private final Map<String, Item> mItemData;
	private final Set<String> mUnavailableSkus;

	ItemDataResponse(String requestId, Map<String, Item> itemData, Set<String> unavailableSkus) {
		mRequestId = requestId;
		mItemData = itemData;
		mUnavailableSkus = unavailableSkus;
	}

	public String getRequestId() {
		return mRequestId;
	}

	/**
	 * Never FAILED in this stub, unlike the store, which can report a failed request: a null or
	 * empty unavailable set gives SUCCESSFUL, any unavailable SKU gives
	 * SUCCESSFUL_WITH_UNAVAILABLE_SKUS.
	 */
	public ItemDataRequestStatus getItemDataRequestStatus() {
		return mUnavailableSkus.isEmpty() ? ItemDataRequestStatus.SUCCESSFUL : ItemDataRequestStatus.SUCCESSFUL_WITH_UNAVAILABLE_SKUS;
	}

	public Map<String, Item> getItemData() {
		return mItemData;
	}

	public Set<String> getUnavailableSkus() {
		return mUnavailableSkus;
	}
}
