package com.ralsaro.engine;

import static com.ralsaro.engine.EngineActivityTest.engine;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.vending.billing.util.IabHelper;
import com.amazon.inapp.purchasing.PurchasingManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PurchasesTest {

	@After
	public void storesForgetWhatTheTestSet() {
		IabHelper.OWNED.clear();
		IabHelper.DETAILS.clear();
		PurchasingManager.CATALOGUE.clear();
		PurchasingManager.ENTITLED.clear();
	}

	@Test
	public void isPurchasedAnswersWhatTheStoreReportedOwned() {
		IabHelper.OWNED.add("laser_noads");
		IabHelper.OWNED.add("laser_pack_1");
		StartApp.start();
		assertTrue(EngineActivity.isPurchased("laser_noads"));
		assertFalse(EngineActivity.isPurchased("laser_pack_1"));
		assertFalse(EngineActivity.isPurchased("laser_grid_guide"));
	}

	@Test
	public void amazonBuildPurchasesAndRestoresThroughTheStore() {
		EngineActivity activity = StartApp.start().get();
		IAPHandler amazon = new AmazonIAP();
		amazon.onCreate(activity.getApplicationContext(), EngineActivity.sIAPFeatures);
		amazon.purchase("laser_noads");
		assertTrue(engine().contains("nativePurchaseFailed unknown 0"));
		amazon.restorePurchases();
		assertTrue(engine().contains("nativeRestoreSucceeded 0"));
	}
}
