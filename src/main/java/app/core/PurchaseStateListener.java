/*
 * Adapts two billing callback interfaces to the names the table screen implements. Purchase
 * updates go to onSkusPurchased unchanged, and the notice that billing is ready becomes onError.
 * Implementers supply onSkusPurchased, onBillingUnavailable and whatever the parent interfaces
 * still leave abstract.
 */
package app.core;

import java.util.ArrayList;

/**
 * What the table premium screen (premium_v2) hears from billing, under its own names: the products
 * that each owned purchase carries, as PurchaseManager reports them to its screen (BillingHelper).
 * PurchaseManager's notice that billing is set up queries the plans, as BillingManager's own notice
 * (onError) does on that screen.
 */
public interface PurchaseStateListener extends BillingHelper, InstallReferrerService.PurchaseListener {

    void onSkusPurchased(ArrayList<String> skusPurchased);

    void onBillingUnavailable();

    @Override
    default void onPurchasesUpdated(ArrayList<String> skus) {
        onSkusPurchased(skus);
    }

    @Override
    default void onBillingReady() {
        onError();
    }
}
