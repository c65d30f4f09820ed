/*
 * Bridges Amazon in-app purchasing to the native engine. onCreate registers an observer and
 * requests item data for the given SKUs. The observer stores each parsed price as a float in the
 * iap_data preferences file and records a currency code, which getIAPValue and getCurrency later
 * read. purchase and restorePurchases start asynchronous requests whose answers reach the observer
 * and go to EngineActivity as success or failure calls. The request id and SKU saved by purchase
 * are shared with the observer, so a response without a receipt can still be named.
 */
package com.ralsaro.engine;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.amazon.inapp.purchasing.BasePurchasingObserver;
import com.amazon.inapp.purchasing.GetUserIdResponse;
import com.amazon.inapp.purchasing.Item;
import com.amazon.inapp.purchasing.ItemDataResponse;
import com.amazon.inapp.purchasing.Offset;
import com.amazon.inapp.purchasing.PurchaseResponse;
import com.amazon.inapp.purchasing.PurchaseUpdatesResponse;
import com.amazon.inapp.purchasing.PurchasingManager;
import com.amazon.inapp.purchasing.Receipt;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class AmazonIAP implements IAPHandler {
	
	private final static String TAG = "IAP";
	private final static String SHARED_IAP_DATA = "iap_data";
	/**
	 * Returned by getIAPValue when a SKU has no stored price, and also how a missing value is
	 * recognised there.
	 */
	private static final float defaultValue = -1.0f;
	
    private final static String DOLLAR = "$";
    private final static String EURO = "EUR";
    private final static String YEN = "JPY";
    private final static String POUND = "GBP";
    private final static String UNDEFINED = "undefined";
	
    /**
     * Set during item data parsing to the last recognised symbol among the loaded prices. It stays
     * empty until some price contains one, and it keeps its old value when none matches.
     */
    private static String  Currency = "";
    
	/**
	 * The request id and SKU of the purchase under way, set by purchase(); a receipt-less response
	 * with that request id is reported under that SKU.
	 */
	private static String LastPurchaseId = "undefined";
	private static String LastPurchaseSKU = "undefined";
	
	/**
	 * Guards onResume so that a user id request is only made once onCreate has registered the
	 * observer.
	 */
	private boolean mInited = false;

	private Set<String> skus = new HashSet<String>();
	
	private Context mContext = null;
	
	@Override
	public void onCreate(Context context, String[] skuArray) {
		mContext = context;
		PurchasingManager.registerObserver(new AmazonIAPObserver(context));
		mInited = true;
		for (String sku : skuArray) {
			skus.add(sku);
		}
		
		// Price lookups start here, so getIAPValue returns the default until the item data
		// response has been stored.
		updateIAPData();
		
		Log.v(TAG, "Inited!!!");
	}

	@Override
	public void onResume() {
		
		if (mInited)
			PurchasingManager.initiateGetUserIdRequest();
	}

	@Override
	public void onPause() {

	}

	@Override
	public void onDestroy() {

	}

	@Override
	public void onActivityResult(int requestCode, int responseCode, Intent data) {

	}

	@Override
	public void purchase(String sku) {
        LastPurchaseSKU = sku;
        // Both fields are static and hold only one request. Starting a second purchase before the
        // first answers replaces the pair, and a receipt-less response to the first is then
        // reported as unknown.
        LastPurchaseId = PurchasingManager.initiatePurchaseRequest(sku);
        Log.v(TAG, "purchase:"+sku);
	}

	@Override
	public void restorePurchases() {
        // Offset.BEGINNING asks for the whole purchase history; the answer arrives in
        // onPurchaseUpdatesResponse.
        PurchasingManager.initiatePurchaseUpdatesRequest(Offset.BEGINNING);
	}

	@Override
	public boolean isPurchased(String sku) {
		return false;
	}
	
   /**
     * This is our observer, which receives purchase updates
     */
	private class AmazonIAPObserver extends BasePurchasingObserver {

		public AmazonIAPObserver(Context context) {
			super(context);
		}

		@Override
		public void onGetUserIdResponse(GetUserIdResponse response) {
			Log.v(TAG, "onGetUserIdResponse recieved: Response -" + response);
			Log.v(TAG, "RequestId:" + response.getRequestId());
			Log.v(TAG, "IdRequestStatus:" + response.getUserIdRequestStatus());
		}

		@Override
		public void onItemDataResponse(ItemDataResponse response) {
			Log.v(TAG, "onItemDataResponse recieved");
			Log.v(TAG, "ItemDataRequestStatus" + response.getItemDataRequestStatus());
			Log.v(TAG, "ItemDataRequestId" + response.getRequestId());
			
			switch (response.getItemDataRequestStatus()) {
			case SUCCESSFUL_WITH_UNAVAILABLE_SKUS:
				// Log the skus that can not be purchased or do not exist,
				// then process the available items as well.
				final Set<String> unavailableSkus = response.getUnavailableSkus();
					for(String sku : unavailableSkus) {
						Log.v(TAG, "Unavailable SKU:" + sku);
				}
			case SUCCESSFUL:
				// Store the price of each available item.
				final Map<String, Item> items = response.getItemData();
				
				// Prices go to the same named preferences file that getIAPValue opens through
				// mContext, so the writer and the reader meet even though they reach it through
				// different contexts.
				SharedPreferences.Editor editor = EngineActivity.getInstance().getSharedPreferences(SHARED_IAP_DATA, Context.MODE_PRIVATE).edit();
				
				for (String key : items.keySet()) {
					Item i = items.get(key);
					Log.v(TAG, String.format(
							"Item: %s\n Type: %s\n SKU: %s\n Price: %s\n Description: %s\n", 
							i.getTitle(), 
							i.getItemType(), 
							i.getSku(), 
							i.getPrice(), 
							i.getDescription()));
					try {
						String price = i.getPrice();
						
						if ( price.contains(DOLLAR) )
							Currency = DOLLAR;
						else if ( price.contains("\u20ac") )
							Currency = EURO;
						else if ( price.contains("\u00a5") )
							Currency = YEN;
						else if ( price.contains("\u00a3") )
							Currency = POUND;

						// Strip all non-numeric characters except . or ,
						price = price.replaceAll("[^\\d.,]", "");
						// Example: "1,99 €" sets EUR, is stripped to "1,99" and becomes "1.99",
						// which is stored as 1.99f. A string that still fails to parse throws, is
						// logged below, and leaves that SKU without a stored value.
						price = price.replaceAll(",","."); // replace "," with "."
						
						
						Log.i(TAG, String.format("original price:%s \nprocessed price:%s", i.getPrice(), price));
						
						float value = Float.parseFloat(price);
						editor.putFloat(i.getSku(), value);
					} catch (Exception ex) {
						Log.w(TAG, ex.toString());
					}
				}
				editor.commit();
				break;
				
			case FAILED:
				Log.v(TAG, "onItemDataResponse FAILED !");
				break;
			}
		}

		@Override
		public void onPurchaseResponse(PurchaseResponse response) {
			if (response == null) {
				Log.v(TAG, "Purchase response is null!");
			} else {
				
				// The response may not contain a receipt.
				String feature = "unknown";
				// The SKU is taken from the receipt first, then from the pending purchase when the
				// request ids match, and otherwise stays "unknown".
				if (response.getReceipt()!=null)
				{
					feature = response.getReceipt().getSku();
				}
				else if (LastPurchaseId.equals(response.getRequestId()))
				{
					feature = LastPurchaseSKU;
				}
				
				switch (response.getPurchaseRequestStatus()) {
				case ALREADY_ENTITLED:
					Log.v(TAG, "Purchase ALREADY_ENTITLED: " + feature);
					EngineActivity.nativePurchaseSucceeded(feature,0);
					break;
				case FAILED:
					Log.v(TAG, "Purchase FAILED! feature:" + feature);
					EngineActivity.nativePurchaseFailed(feature,0);
					break;
				case INVALID_SKU:
					Log.v(TAG, "Purchase INVALID_SKU! feature:" + feature);
					EngineActivity.nativePurchaseFailed(feature,0);
					break;
				case SUCCESSFUL:
					Log.v(TAG, "Purchase Succesful! feature:"+feature);
					EngineActivity.nativePurchaseSucceeded(feature,0);	
					break;
				}
				
				// Reset after every non-null response so that a later receipt-less response cannot
				// match the finished request.
				LastPurchaseId = "undefined";
				LastPurchaseSKU = "undefined";
			}
		}

		@Override
		public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse response) {
			// Any status other than SUCCESSFUL reports the restore as failed without looking at
			// receipts. On success, each receipt with a SKU is reported as a purchase before the
			// restore itself is reported as succeeded.
			if (response.getPurchaseUpdatesRequestStatus().equals(PurchaseUpdatesResponse.PurchaseUpdatesRequestStatus.SUCCESSFUL)) {
				for (Receipt r : response.getReceipts()) {
					String feature = r.getSku();
					if (feature != null)
					{
						Log.v(TAG, "Purchase restore succesful! feature:" + feature);
						EngineActivity.nativePurchaseSucceeded(feature,0);
					}
					else
					{
						Log.v(TAG, "Purchase restore null feature");
					}
				}
				EngineActivity.nativeRestoreSucceeded(0);
				return;
			}
			Log.v(TAG, "Purchase Restore Failed!");
			EngineActivity.nativeRestoreFailed(0);
		}

		@Override
		public void onSdkAvailable(boolean isSandboxMode) {
			Log.v(TAG, "onSdkAvailable recieved: Response -" + isSandboxMode);
			// A user id is requested as soon as the SDK is ready, and onResume repeats the request
			// after each resume.
			PurchasingManager.initiateGetUserIdRequest();
		}
	}
	
	private void updateIAPData() {
		PurchasingManager.initiateItemDataRequest(skus);
	}
	
	@Override
	public float getIAPValue(String sku) {
		SharedPreferences prefs = mContext.getSharedPreferences(SHARED_IAP_DATA, Context.MODE_PRIVATE);
		// Requires onCreate to have set mContext. An absent SKU yields -1.0f, which a caller
		// cannot tell apart from a stored price of -1.
		float value = prefs.getFloat(sku, defaultValue);
		
		if (value == defaultValue) {
			Log.v(TAG, "getIAPValue:" + sku +" can't find value! (returns default value)");
		}
		
		return value;
	}
	
	@Override
	public String getCurrency() {
		return Currency;
	}

}
