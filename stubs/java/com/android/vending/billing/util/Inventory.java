package com.android.vending.billing.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the in-app billing helper's inventory: what the store reported as owned and priced.
 */
public class Inventory {
	final Map<String, Purchase> mPurchases = new HashMap<String, Purchase>();
	final Map<String, SkuDetails> mSkuDetails = new HashMap<String, SkuDetails>();

	public Purchase getPurchase(String sku) {
		return mPurchases.get(sku);
	}

	public SkuDetails getSkuDetails(String sku) {
		return mSkuDetails.get(sku);
	}
}
