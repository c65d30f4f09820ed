package com.android.vending.billing.util;

/**
 * Stand-in for the in-app billing helper's item details: the price as shown, in micros, and the
 * currency code.
 */
public class SkuDetails {
	private final String mPrice;
	private final String mPriceAmountMicros;
	private final String mCurrencyCode;

	public SkuDetails(String price, String priceAmountMicros, String currencyCode) {
		mPrice = price;
		mPriceAmountMicros = priceAmountMicros;
		mCurrencyCode = currencyCode;
	}

	public String getPrice() {
		return mPrice;
	}

	public String getPriceAmountMicros() {
		return mPriceAmountMicros;
	}

	public String getCurrencyCode() {
		return mCurrencyCode;
	}
}
