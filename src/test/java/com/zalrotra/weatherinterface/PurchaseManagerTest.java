/*
 * Checks how purchase lists set the SubscriptionManager2 flags and the ads setting. The anonymous
 * BillingHelper stands in for the screen and copies every reported SKU into reportedSkus, so the
 * tests can check what the screen was told. setUp builds a plain activity and clears the ad-free,
 * premium and ads-disabled flags, since these singletons outlive a single test. The first test
 * feeds lists through BillingManager; the second hands a list straight to PurchaseManager's query
 * callback.
 */
package com.zalrotra.weatherinterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import app.core.AdsHelper;
import app.core.TestSingletons;
import app.core.BillingHelper;
import app.core.BillingManager;
import app.core.SubscriptionManager2;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.Collections;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Premium state from the purchase list: no purchase means ads, "ad_free" means no ads but no premium. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseManagerTest {
    private Activity activity;
    /**
     * A fresh list for each test, since JUnit creates a new instance of the test class per test
     * method.
     */
    private final ArrayList<String> reportedSkus = new ArrayList<>();
    private final BillingHelper screen = new BillingHelper() {
        @Override
        public void onPurchasesUpdated(ArrayList<String> skus) {
            reportedSkus.addAll(skus);
        }

        @Override
        public void onBillingReady() {
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SubscriptionManager2.getInstance().setAdFree(false);
        SubscriptionManager2.getInstance().setPremium(false);
        AdsHelper.getInstance(activity).setAdsDisabled(false);
    }

    @Test
    public void userWithoutPurchaseIsNotPremiumAndSeesAds() throws Exception {
        PurchaseManager purchases = new PurchaseManager(activity, screen);
        BillingManager billing = new BillingManager(activity, purchases.getQueryCallback());
        // Response code 0 is BillingResponseCode.OK in the Play Billing library.
        BillingResult ok = BillingResult.newBuilder().setResponseCode(0).build();

        // The purchase query answers with nothing bought.
        BillingManager.handlePurchasesUpdate(billing, ok, new ArrayList<>());
        assertFalse(SubscriptionManager2.getInstance().isAdFree());
        assertFalse(SubscriptionManager2.getInstance().isPremium());
        assertFalse(TestSingletons.adsDisabled(activity));

        // A purchase whose signature can't be verified with the app's key is not taken.
        Purchase unsigned = new Purchase("{\"productId\":\"ad_free\",\"purchaseToken\":\"tok-unsigned-0000000\",\"purchaseState\":1}", "bm90LWEtc2lnbmF0dXJl");
        billing.onPurchasesUpdated(ok, Collections.singletonList(unsigned));
        assertFalse(SubscriptionManager2.getInstance().isAdFree());
        assertFalse(TestSingletons.adsDisabled(activity));
        assertTrue(reportedSkus.isEmpty());
    }

    @Test
    public void adFreePurchaseRemovesAdsButIsNotPremium() throws Exception {
        PurchaseManager purchases = new PurchaseManager(activity, screen);
        Purchase adFree = new Purchase("{\"productId\":\"ad_free\",\"purchaseToken\":\"abcdefghijklmnopqrstu\",\"purchaseState\":1}", "sig");
        ArrayList<Purchase> list = new ArrayList<>();
        list.add(adFree);

        // This path bypasses BillingManager, and the test expects the ad_free purchase to be
        // accepted even with the signature "sig".
        purchases.getQueryCallback().onPurchasesLoaded(list);

        // Ad-free turns on without premium; ads are disabled, and the screen is told exactly the
        // one SKU.
        assertTrue(SubscriptionManager2.getInstance().isAdFreeFlag());
        assertTrue(SubscriptionManager2.getInstance().isAdFree());
        assertFalse(SubscriptionManager2.getInstance().isPremium());
        assertTrue(TestSingletons.adsDisabled(activity));
        assertEquals(Collections.singletonList("ad_free"), reportedSkus);
    }
}
