package com.amazon.inapp.purchasing;

/**
 * Stand-in for the Amazon in-app purchasing SDK's receipt: the SKU it entitles.
 */
public class Receipt {
	private final String mSku;

	public Receipt(String sku) {
		mSku = sku;
	}

	public String getSku() {
		return mSku;
	}
}
