package com.amazon.inapp.purchasing;

/**
 * Stand-in for the Amazon in-app purchasing SDK's catalogue item: its SKU and price as shown.
 */
public class Item {
	private final String mSku;
	private final String mPrice;

	public Item(String sku, String price) {
		mSku = sku;
		mPrice = price;
	}

	public String getSku() {
		return mSku;
	}

	public String getPrice() {
		return mPrice;
	}

	public String getTitle() {
		return mSku;
	}

	public String getItemType() {
		return "ENTITLED";
	}

	public String getDescription() {
		return mSku;
	}
}
