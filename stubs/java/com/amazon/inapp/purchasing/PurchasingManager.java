package com.amazon.inapp.purchasing;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the Amazon in-app purchasing SDK. There is no store here: it answers unpaid. The
 * catalogue is empty, so item data lists every asked SKU as unavailable; a purchase fails without
 * a receipt; purchase updates succeed with no receipts. Only a test's own call fills CATALOGUE or
 * ENTITLED, and the store then answers from them: their prices, a purchase of an entitled SKU as
 * already entitled, their receipts in the updates.
 */
public class PurchasingManager {
	public static final Map<String, Item> CATALOGUE = new HashMap<String, Item>();
	public static final Set<String> ENTITLED = new HashSet<String>();

	private static BasePurchasingObserver sObserver;

	public static void registerObserver(BasePurchasingObserver observer) {
		sObserver = observer;
		observer.onSdkAvailable(true);
	}

	public static String initiateGetUserIdRequest() {
		String requestId = UUID.randomUUID().toString();
		sObserver.onGetUserIdResponse(new GetUserIdResponse(requestId));
		return requestId;
	}

	public static String initiateItemDataRequest(Set<String> skus) {
		String requestId = UUID.randomUUID().toString();
		Map<String, Item> items = new HashMap<String, Item>();
		Set<String> unavailable = new HashSet<String>();
		for (String sku : skus) {
			if (CATALOGUE.containsKey(sku))
				items.put(sku, CATALOGUE.get(sku));
			else
				unavailable.add(sku);
		}
		sObserver.onItemDataResponse(new ItemDataResponse(requestId, items, unavailable));
		return requestId;
	}

	public static String initiatePurchaseRequest(String sku) {
		String requestId = UUID.randomUUID().toString();
		if (ENTITLED.contains(sku))
			sObserver.onPurchaseResponse(new PurchaseResponse(requestId, PurchaseResponse.PurchaseRequestStatus.ALREADY_ENTITLED, new Receipt(sku)));
		else
			sObserver.onPurchaseResponse(new PurchaseResponse(requestId, PurchaseResponse.PurchaseRequestStatus.FAILED, null));
		return requestId;
	}

	public static String initiatePurchaseUpdatesRequest(Offset offset) {
		String requestId = UUID.randomUUID().toString();
		Set<Receipt> receipts = new HashSet<Receipt>();
		for (String sku : ENTITLED)
			receipts.add(new Receipt(sku));
		sObserver.onPurchaseUpdatesResponse(new PurchaseUpdatesResponse(PurchaseUpdatesResponse.PurchaseUpdatesRequestStatus.SUCCESSFUL, receipts));
		return requestId;
	}
}
