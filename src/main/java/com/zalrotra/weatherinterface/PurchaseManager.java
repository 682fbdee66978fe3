/*
 * Turns a loaded purchase list into stored entitlement values and ad settings.
 * PurchaseQueryCallback first clears six preference keys, then scans each purchase's SKUs. For
 * ad-free or premium SKUs it writes a value derived from the purchase token, and it passes each
 * purchase's SKUs to BillingHelper. Finally it sets SubscriptionManager2's ad-free and premium
 * flags and the ads switch from what it found. After release, getQueryCallback returns null.
 */
package com.zalrotra.weatherinterface;

import android.app.Activity;

import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.List;

import app.core.AdsHelper;
import app.core.BillingHelper;
import app.core.InstallReferrerService;
import app.core.PrefsManager;
import app.core.SubscriptionManager2;

public final class PurchaseManager {

    private final Activity activity;
    private List<Purchase> purchases;
    private boolean processing;
    /**
     * Created together with the manager, so getQueryCallback has a listener to return until
     * release clears it.
     */
    private PurchaseQueryCallback queryCallback = new PurchaseQueryCallback();
    BillingHelper billing;

    public PurchaseManager(Activity activity, BillingHelper billing) {
        this.activity = activity;
        this.billing = billing;
    }

    public final void release() {
        if (queryCallback != null) {
            queryCallback = null;
        }
    }

    public final PurchaseQueryCallback getQueryCallback() {
        return queryCallback;
    }

    final class PurchaseQueryCallback implements InstallReferrerService.PurchaseListener {

        @Override
        public final void onPurchasesLoaded(ArrayList allPurchases) {
            boolean isSubscribed = false;

            // remove everything
            PrefsManager.getInstance().removeKey(activity.getApplication(), "9bCZCWdrGUdS8NMT");
            PrefsManager.getInstance().removeKey(activity.getApplication(), "4V695xDez2rSCx4U");
            PrefsManager.getInstance().removeKey(activity.getApplication(), "r5u53PCURcjwzqUT");
            PrefsManager.getInstance().removeKey(activity.getApplication(), "xn4zErhEec4H3rFL");
            PrefsManager.getInstance().removeKey(activity.getApplication(), "TH4ybemzULrfY7UL");
            PrefsManager.getInstance().removeKey(activity.getApplication(), "SgVFzgvC8EzW8PtM");

            // processing is reset here and becomes true only for an "ad_free" SKU; setAdFree
            // receives its value below.
            processing = false;
            purchases = allPurchases;

            for (Purchase purchase : (ArrayList<Purchase>) allPurchases) {
                for (String sku : purchase.getSkus()) {
                    // A purchase can carry several SKUs. The four premium SKUs share one key and
                    // one flag, and any other SKU is ignored.
                    switch (sku) {
                        case "ad_free":
                            logPurchase(PurchaseManager.this,"9bCZCWdrGUdS8NMT", purchase.getPurchaseToken());
                            processing = true;
                            break;
                        case "nc_premium":
                        case "sub_12m_premium":
                        case "sub_03m_premium":
                        case "sub_01m_premium":
                            logPurchase(PurchaseManager.this,"TH4ybemzULrfY7UL", purchase.getPurchaseToken());
                            isSubscribed = true;
                            break;
                        default:
                            break;
                    }
                }

                // BillingHelper is told about every purchase, including one with no known SKU.
                billing.onPurchasesUpdated(purchase.getSkus());
            }

            // pro features
            SubscriptionManager2.getInstance().setAdFree(isProcessing(PurchaseManager.this));
            SubscriptionManager2.getInstance().setPremium(isSubscribed);
            AdsHelper.getInstance(getActivity(PurchaseManager.this)).setAdsDisabled(SubscriptionManager2.getInstance().isAdFree());
        }

        @Override
        public final void onError() {
            // On a failed query the stored keys and flags stay as they were, and the only action
            // is the call to BillingHelper.onBillingReady.
            billing.onBillingReady();
        }
    }


    static Activity getActivity(PurchaseManager purchaseManager) {
        return purchaseManager.activity;
    }

    static boolean isProcessing(PurchaseManager purchaseManager) {
        return purchaseManager.processing;
    }

    static void setPurchases(PurchaseManager purchaseManager, ArrayList list) {
        purchaseManager.purchases = list;
    }

    static void setProcessing(PurchaseManager purchaseManager, boolean z) {
        purchaseManager.processing = z;
    }

    static void logPurchase(PurchaseManager purchaseManager, String str, String str2) {
        // A token that is null or shorter than 16 characters is replaced by a fixed fallback
        // string, so the substring calls below never go out of range.
        String str3 = (str2 == null || str2.length() < 16) ? "pnhdbopbjfbkghobmbg.AO-J1OxZ-LC8RW9yZN" : str2;
        String lowerCase = str3.substring(0, 16).toLowerCase();
        // Stores the first 16 lowercased characters with index 7 replaced by '1' and index 12 by
        // 'o'. For example, "ABCDEFGHIJKLMNOPQR" is stored as "abcdefg1ijklonop".
        PrefsManager.getInstance().writeString(purchaseManager.activity, str, lowerCase.substring(0, 7) + "1" + lowerCase.substring(8, 12) + "o" + lowerCase.substring(13));
    }
}
