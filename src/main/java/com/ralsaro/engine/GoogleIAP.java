/*
 * Handles in-app purchases through the billing helper. onCreate sets the helper up, which queries
 * owned items and prices, and results reach native code through static EngineActivity calls. One
 * inventory listener serves both that first query and restorePurchases, reporting the shared
 * RestoreCode so native code can tell which one triggered it. Owned non-consumables are kept in
 * mBoughtIAP, while owned consumables are consumed and never count as purchased. Prices are cached
 * in memory and in a preferences file, so getIAPValue can answer from an earlier run before the
 * query finishes.
 */
package com.ralsaro.engine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.IabResult;
import com.android.vending.billing.util.Inventory;
import com.android.vending.billing.util.Purchase;
import com.android.vending.billing.util.SkuDetails;

import java.util.ArrayList;
import java.util.List;

public class GoogleIAP implements IAPHandler {

    // Debug tag, for logging
    static final String TAG = "GOOGLE IAP";

    /**
     * Activity that purchase flows are launched from; it is fixed at construction.
     */
    private Activity mAcivity;

    // The helper object
    private IabHelper mHelper;

    // Item ids of consumables
    private String mConsumables[];
    private final String mBase64PublicKey;
    
    private Context mContext;

    /**
     * Static SKU of the latest purchase call; the purchase listener reports it when no Purchase
     * object comes back, then empties it.
     */
    private static String LastPurchased = "";
    /**
     * Static restore reason passed to nativeRestoreSucceeded or nativeRestoreFailed; it starts as
     * INIT_RESTORE, restorePurchases switches it to QUERY_RESTORE, and it is never set back.
     */
    private static int RestoreCode = INIT_RESTORE;
    private String[] mFeatures = null;
    
    /**
     * Non-consumable SKUs found owned by inventory queries, kept free of duplicates by
     * addBoughtItem.
     */
    private List<String> mBoughtIAP = new ArrayList<String>();
    
    private List<FeaturePrice> mPrices = new ArrayList<FeaturePrice>();
    
    private String mCurrency = "";
    
    /**
     * Price in major currency units, for example 1.99 rather than micros.
     */
    private class FeaturePrice {
    	private final float price;
    	private final String name;
    
    	public FeaturePrice(String name, float price) {
    		this.name = name;
    		this.price = price;
    	}
    	
    	public final String getName() {
    		return name;
    	}
    	
    	public float getPrice() {
    		return price;
    	}
    }
    
    private final static String SHARED_IAP_DATA = "iap_data_google";
    
    /**
     * Adds the name only when it is not already listed, so repeated inventory queries do not grow
     * the list.
     */
    private void addBoughtItem(String name) {
    	boolean addIt = true;
    	for(String item : mBoughtIAP) {
    		if(name.equals(item)) {
    			addIt = false;
    			break;
    		}
    	}
		if(addIt) {
			mBoughtIAP.add(name);
		}
    }
    
    /**
     * Always writes the price to preferences, but the in-memory list keeps the first price
     * recorded for a name, so a later different price for that name reaches only preferences.
     */
    private void addPriceItem(String name,float price) {
        EngineActivity.getInstance().getSharedPreferences(SHARED_IAP_DATA, Context.MODE_PRIVATE).edit()
        	.putFloat(name, price).apply();
        
        boolean addIt = true;
        for(FeaturePrice item : mPrices) {
        	if(name.equals(item.getName())) {
        		addIt = false;
        		break;
        	}
        }
        
        if(addIt) {
        	mPrices.add(new FeaturePrice(name,price));
        }
    }
    
    /**
     * Requires mConsumables to be non-null, because the loop iterates it directly.
     */
    private boolean isConsumable(String name) {
    	boolean b = false;
    	for(String i : mConsumables) {
    		if(name.equals(i)) {
    			b = true;
    			break;
    		}
    	}
    	return b;
    }
    
    public String getCurrency() { 
    	return mCurrency;
    }
    
    /**
     * Checks memory first, then the preferences mirror; -1 is the missing-value default and
     * becomes 0, so an unknown item yields 0. That fallback needs onCreate to have set mContext.
     */
    public float getIAPValue(String name) {
    	for(FeaturePrice item : mPrices) {
    		if(name.equals(item.getName())) {
    			return item.getPrice();
    		}
    	}
    	
    	SharedPreferences prefs = mContext.getSharedPreferences(SHARED_IAP_DATA, Context.MODE_PRIVATE);
    	float p = prefs.getFloat(name, -1f);
    	if(p == -1f) {
    		p = 0f;
    	}
    	return p;
    }
    
    /**
     * (arbitrary) request code for the purchase flow
     */
    static final int RC_REQUEST = 10001;

    /**
     * @param base64PublicKey
     *        Your application's public key, encoded in base64. This is used for
     *        verification of purchase signatures.
     */
    public GoogleIAP(Activity mainActivity,String[] consumables,String base64PublicKey) {
        mConsumables = consumables;
        mBase64PublicKey = base64PublicKey;
        mAcivity = mainActivity;
    }

    // We're being destroyed. It's important to dispose of the helper here!
    public void onDestroy() {
        if (mHelper != null) {
            mHelper.dispose();
        }
        mHelper = null;
    }
    
    public void onPause() {
    	
    }
    
    public void onResume() {
    	
    }

    /**
     * The helper completes a pending purchase flow from this result and then calls
     * mPurchaseFinishedListener; exceptions are only logged.
     */
    public void onActivityResult(int request, int response, Intent data) {
        if(mHelper != null) {
        	try {
        		mHelper.handleActivityResult(request,response,data);
        	}
        	catch(Exception ex) {
        		
        		Log.d(TAG,"exception:" + ex.toString());
        	}
        }
    }

    /**
     * Setup is asynchronous. On success, its listener at once queries inventory and SKU details
     * for every feature, and the result is tagged INIT_RESTORE unless restorePurchases already
     * changed RestoreCode. A failed setup only logs, so no restore result reaches native code.
     */
    public void onCreate(Context context,String[] features) {
    	mContext = context;
    	mFeatures = features;
    	
        try {
            mHelper = new IabHelper(context, mBase64PublicKey);
            mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {

				@Override
				public void onIabSetupFinished(IabResult result) {
	                Log.d(TAG, "Setup finished.");
	                
	                if (!result.isSuccess()) {
	                    Log.w(TAG, "Problem setting up in-app billing: " + result);
	                    return;
	                }
	
	                // Have we been disposed of in the meantime? If so, quit.
	                if (mHelper == null) return;
	
	                // IAB is fully set up. Now, let's get an inventory of stuff we own.
	                List<String> additionalSkuList = new ArrayList<String>();
                	for(String feature : mFeatures) {
                		additionalSkuList.add(feature);
                	}
	                
	                Log.d(TAG, "Setup successful. Querying inventory.");
	                mHelper.queryInventoryAsync(true, additionalSkuList,
	                        mGotInventoryListener);
					
				}});
        } catch (Exception ex) {
        	Log.d(TAG,"exception:" + ex);
        }
        mHelper.enableDebugLogging(false);
    }

    // Listener that's called when we finish querying the items and subscriptions we own
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        // Does nothing when mFeatures is null. For each feature, an owned consumable is consumed,
        // an owned non-consumable is reported to native code and recorded, and any SKU details
        // supply a price and possibly the currency. The restore result is reported once, after the
        // loop.
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            Log.d(TAG, "Query inventory finished.");

            // Have we been disposed of in the meantime? If so, quit.
            if (mHelper == null) return;
            
            if (mFeatures != null) {
	            // Is it a failure?
	            if (result.isFailure()) {
	                Log.w(TAG, "Failed to query inventory: " + result);
	                EngineActivity.nativeRestoreFailed(RestoreCode);
	                return;
	            }
	
	            Log.d(TAG, "Query inventory was successful.");
	            for (String feature : mFeatures) {
	            	Purchase iap = inventory.getPurchase(feature);
	            	if(iap != null) {
	            		// Owned consumables are consumed here without any nativePurchaseSucceeded
	            		// call.
	            		if(isConsumable(iap.getSku())) {
		    				mHelper.consumeAsync(iap,mConsumeFinishedListener);
		    			}
		    			else {
			            	EngineActivity.nativePurchaseSucceeded(feature, 0);
			            	addBoughtItem(feature);
		    			}
	            	}
	            	
	            	// check price
	            	SkuDetails details = inventory.getSkuDetails(feature);
	            	if(details != null) {
	            		String sPrice = details.getPrice();
	                	Log.d(TAG, "feature:" + feature + " price:" + details.getPrice());
	            		float fPrice = 0f;
	                	try {
	                		// Converts micros to units, so "1990000" becomes 1.99; an unparsable
	                		// value keeps 0, and that 0 is still stored.
	                		fPrice = Float.parseFloat(details.getPriceAmountMicros());
	                		fPrice /= 1000000f;
	                	}
	                	catch(Exception ex) {
	                		Log.w(TAG, "price couldn't be converted:" + sPrice );
	                	}
	            		addPriceItem(feature,fPrice);
	            		
	            		// Only the first currency code seen is kept for the session.
	            		if(mCurrency.length() == 0) {
	            			mCurrency = details.getCurrencyCode();
	            		}
	            	}
	            	else {
	                	Log.d(TAG, "detail is null for:" + feature );
	            	}
	            }
	            
	            EngineActivity.nativeRestoreSucceeded(RestoreCode);
	            Log.d(TAG, "Initial inventory query finished");
            }
        }
    };

    /*
     * Called when consumption is complete
     */
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        // Only logs the outcome; native code has already been told of the purchase before
        // consumption starts.
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);

            if (mHelper == null) {
            	return;
            }
            
            if (result.isSuccess()) {
                Log.d(TAG, "Consumption successful. Provisioning.");
            }
            else {
                Log.w(TAG, "Error while consuming: " + result);
            }
            Log.d(TAG, "End consumption flow.");
        }
    };

    // Called when a purchase flow is complete
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        // Order of checks: the response code handled as already owned reports LastPurchased as
        // bought, and a null purchase reports LastPurchased as failed. Otherwise the failure and
        // payload checks report the purchase's own SKU as failed. On success the SKU is reported,
        // and only then is it consumed if consumable.
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

            // if we were disposed of in the meantime, quit.
            if (mHelper == null) return;

            if (result.getResponse() == 7) {
            	// purchased before.
            	Log.d(TAG, "Already owned.");
            	EngineActivity.nativePurchaseSucceeded(LastPurchased,0);
            	LastPurchased = "";
            }
            else {
            	if(purchase == null) {
            		EngineActivity.nativePurchaseFailed(LastPurchased,0);
            		LastPurchased = "";
            	}
            	else {
            		String sku = purchase.getSku();
            		
                    if (result.isFailure()) {
                        Log.w(TAG, "Error purchasing: " + result);
                    	EngineActivity.nativePurchaseFailed(sku,0);
                        return;
                    }
                    
                    if (!verifyDeveloperPayload(purchase)) {
                        Log.w(TAG, "Error purchasing. Authenticity verification failed.");
                        EngineActivity.nativePurchaseFailed(sku,0);
                        return;
                    }

                    Log.d(TAG, "Purchase successful.");
                    // set purchase succeeded.
                    EngineActivity.nativePurchaseSucceeded(sku,0);
                    LastPurchased = "";
                    
                    if(isConsumable(purchase.getSku())) {
	                	// immediate consume
	                    Log.d(TAG, "Purchase is consumable.");
	                    mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                    }
            	}
            }
        }
    };

    /**
     * Verifies the developer payload of a purchase.
     */
    boolean verifyDeveloperPayload(Purchase p) {
        String payload = p.getDeveloperPayload();

        // The payload is not checked; every purchase is accepted.
        return true;
    }

    @Override
    public boolean isPurchased(String feature) {
    	Log.d(TAG,"isPurchased:" + feature);
    	Log.d(TAG,"bought array length:" + mBoughtIAP.size());
    	
    	// This loop only logs the recorded items.
    	for(int i=0;i<mBoughtIAP.size();i++) {
    		String item = mBoughtIAP.get(i);
    	 	Log.d(TAG,"bought item:" + item);
    	}
    	    	
    	if(isConsumable(feature)) {
    		return false;
    	}
    	
    	for(String item : mBoughtIAP) {
    		if(feature.equals(item)) {
    			return true;
    		}
    	}
        return false;
    }

    @Override
    public void purchase(String feature) {
        LastPurchased = feature;
        mHelper.launchPurchaseFlow(mAcivity, 
        		feature, 
        		RC_REQUEST,
        		mPurchaseFinishedListener, 
        		"");
    }

    @Override
    public void restorePurchases() {
    	if(mHelper!= null) {
        	RestoreCode = QUERY_RESTORE;
            EngineActivity.getInstance().getJobHandler().post(new Runnable() {
    			
    			@Override
    			public void run() {
    				List<String> additionalSkuList = new ArrayList<String>();
                	for(String feature : mFeatures) {
                		additionalSkuList.add(feature);
                	}
                	
                	mHelper.queryInventoryAsync(true, additionalSkuList,
                        mGotInventoryListener);
                }
            });
        }
    }
}
