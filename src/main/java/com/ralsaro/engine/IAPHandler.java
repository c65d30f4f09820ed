/*
 * Contract that the engine's purchase backends implement; the two constants tag whether a restore
 * result came from startup or from an explicit restore request.
 */
package com.ralsaro.engine;

import android.content.Context;
import android.content.Intent;

interface IAPHandler {
	final static int INIT_RESTORE = 1;
	final static int QUERY_RESTORE = 2;
	void onDestroy();
	void onResume();
	void onPause();
	void onActivityResult(int requestCode, int resultCode, Intent data);
	void onCreate(Context context,String[] items);
	boolean isPurchased(String feature);
	float getIAPValue(String feature);
	String getCurrency();
	void purchase(String feature);
	void restorePurchases();
}
