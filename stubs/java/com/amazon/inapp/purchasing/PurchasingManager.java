package com.amazon.inapp.purchasing;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the Amazon in-app purchasing SDK. There is no store here: it answers unpaid. The
 * catalogue is empty, so item data lists every asked SKU as unavailable; a purchase fails without
 * a receipt; purchase updates succeed with no receipts. As the store does, it answers a purchase
 * later, on the main thread, after the request id is returned. Only a test's own call fills
 * CATALOGUE or ENTITLED, and the store then answers from them: their prices, a purchase of an
 * entitled SKU as already entitled, their receipts in the updates.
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
		// Unlike the store, which answers later on the main thread, the user id, item data and
		// updates answers here reach the observer before the request id is returned.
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
		final PurchaseResponse response;
		if (ENTITLED.contains(sku))
			response = new PurchaseResponse(requestId, PurchaseResponse.PurchaseRequestStatus.ALREADY_ENTITLED, new Receipt(sku));
		else
			response = new PurchaseResponse(requestId, PurchaseResponse.PurchaseRequestStatus.FAILED, null);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				sObserver.onPurchaseResponse(response);
			}
		});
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
