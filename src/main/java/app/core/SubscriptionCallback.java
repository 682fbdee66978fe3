/*
 * Turns the callbacks of two listener interfaces into two methods. The default onPurchasesUpdated
 * forwards the product list to onSubscriptionsOwned, and the default onError calls onBillingError.
 * An implementer therefore only needs to write those two methods.
 */
package app.core;

import java.util.ArrayList;

/**
 * What the premium screen (premium_v1) hears from billing, under its own names: the products that
 * each owned purchase carries, as PurchaseManager reports them to its screen (BillingHelper), and
 * BillingManager's notice that billing is set up, which it sends as onError
 * (InstallReferrerService.PurchaseListener).
 */
public interface SubscriptionCallback extends BillingHelper, InstallReferrerService.PurchaseListener {

    void onSubscriptionsOwned(ArrayList<String> subscriptionsList);

    void onBillingError();

    @Override
    default void onPurchasesUpdated(ArrayList<String> skus) {
        onSubscriptionsOwned(skus);
    }

    @Override
    default void onError() {
        onBillingError();
    }
}
