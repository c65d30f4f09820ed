/*
 * Checks the Google and Amazon purchase handlers against the store classes IabHelper and
 * PurchasingManager. Each test fills their static collections: owned items, item details,
 * catalogue and entitlements. Results reach the engine as nativePurchaseSucceeded,
 * nativePurchaseFailed and nativeRestoreSucceeded calls, which are read from the engine log.
 * Prices and currency come from the details the store holds.
 */
package com.ralsaro.engine;

import static com.ralsaro.engine.EngineActivityTest.calls;
import static com.ralsaro.engine.EngineActivityTest.engine;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.amazon.inapp.purchasing.Item;
import com.amazon.inapp.purchasing.PurchasingManager;
import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.SkuDetails;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PurchasesTest {

	@After
	public void storesForgetWhatTheTestSet() {
		// The collections are static, so they are emptied after each test for the next one.
		IabHelper.OWNED.clear();
		IabHelper.DETAILS.clear();
		PurchasingManager.CATALOGUE.clear();
		PurchasingManager.ENTITLED.clear();
	}

	@Test
	public void googleStoreRestoresAtStartAndOnRequestAndRefusesAnUnpaidPurchase() {
		// Setting RestoreCode to INIT_RESTORE makes the start restore the purchases.
		ReflectionHelpers.setStaticField(GoogleIAP.class, "RestoreCode", IAPHandler.INIT_RESTORE);
		// These details give the item a value of 0.99 and the currency EUR.
		IabHelper.DETAILS.put("laser_noads", new SkuDetails("0,99 €", "990000", "EUR"));
		StartApp.start();
		// The restore at start reports 1, and the restore requested below reports 2.
		assertTrue(engine().contains("nativeRestoreSucceeded 1"));
		assertEquals(0.99f, EngineActivity.getIAPValue("laser_noads"), 1e-6f);
		assertEquals("EUR", EngineActivity.getCurrency());

		EngineActivity.restorePurchases();
		ShadowLooper.idleMainLooper();
		assertTrue(engine().contains("nativeRestoreSucceeded 2"));
		EngineActivity.purchase("laser_noads");
		// Buying an item the store does not own is reported as a failure.
		assertTrue(engine().contains("nativePurchaseFailed laser_noads 0"));
	}

	@Test
	public void googleStoreUnlocksOwnedItemsConsumesPacksAndTakesAlreadyOwnedAsBought() {
		// Both items are owned at start. The no-ads item stays purchased, while the pack is
		// consumed, so it is not purchased and no success is sent for it.
		IabHelper.OWNED.addAll(List.of("laser_noads", "laser_pack_1"));
		StartApp.start();
		assertTrue(EngineActivity.isPurchased("laser_noads"));
		assertFalse(EngineActivity.isPurchased("laser_pack_1"));
		assertFalse(EngineActivity.isPurchased("laser_grid_guide"));
		assertEquals(0, calls("nativePurchaseSucceeded laser_pack_1 0"));

		// Buying an item that is already owned counts as bought, and its success count reaches
		// two.
		EngineActivity.purchase("laser_noads");
		assertEquals(2, calls("nativePurchaseSucceeded laser_noads 0"));
	}

	private static IAPHandler amazonStore() {
		// Each call starts a new activity and creates the handler on its application context.
		IAPHandler amazon = new AmazonIAP();
		amazon.onCreate(StartApp.start().get().getApplicationContext(), EngineActivity.sIAPFeatures);
		return amazon;
	}

	@Test
	public void amazonBuildPurchasesAndRestoresThroughTheStore() {
		IAPHandler amazon = amazonStore();
		// An item in neither the catalogue nor the entitlements fails to buy, and restoring with
		// nothing entitled reports 0.
		amazon.purchase("laser_noads");
		ShadowLooper.idleMainLooper();
		assertTrue(engine().contains("nativePurchaseFailed laser_noads 0"));
		amazon.restorePurchases();
		assertTrue(engine().contains("nativeRestoreSucceeded 0"));
	}

	@Test
	public void amazonStoreParsesPricesAndReportsEntitlements() {
		// The price "$1,99" reads as 1.99, and its symbol becomes the currency.
		PurchasingManager.CATALOGUE.put("laser_noads", new Item("laser_noads", "$1,99"));
		PurchasingManager.ENTITLED.add("laser_grid_guide");
		IAPHandler amazon = amazonStore();
		assertEquals(1.99f, amazon.getIAPValue("laser_noads"), 1e-6f);
		assertEquals("$", amazon.getCurrency());
		// An item missing from the catalogue has a value of -1.
		assertEquals(-1f, amazon.getIAPValue("laser_pack_1"), 0f);
		// A price in euros gives the code EUR rather than its sign.
		PurchasingManager.CATALOGUE.put("laser_noads", new Item("laser_noads", "\u20ac2.49"));
		amazon = amazonStore();
		assertEquals("EUR", amazon.getCurrency());

		// An entitled item succeeds both when bought and when restored, giving two success calls.
		amazon.purchase("laser_grid_guide");
		ShadowLooper.idleMainLooper();
		amazon.restorePurchases();
		assertEquals(2, calls("nativePurchaseSucceeded laser_grid_guide 0"));
	}
}
