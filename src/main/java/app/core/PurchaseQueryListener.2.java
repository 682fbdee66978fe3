package app.core;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * On success, appends the purchases and then starts a second query for the "subs" product type
 * using the manager's listener.
 */
final class PurchaseQueryListener implements PurchasesResponseCallback {

    final BillingManager billingManager;

    PurchaseQueryListener(BillingManager billingManager) {
        this.billingManager = billingManager;
    }

    @Override
    public final void onQueryPurchasesResponse(@NonNull com.android.billingclient.api.d billingResult, @NonNull List<PurchaseItem> purchases) {
        // Only a result of 0 adds purchases and continues. Any other value is logged and nothing
        // is added.
        if (billingResult.a() == 0) {
            // Appended, not replaced; the list is not cleared here.
            BillingManager.getPurchases(billingManager).addAll(purchases);

            // When subscriptions are unsupported, the query is skipped and only logged.
            if (BillingManager.isSubscriptionSupported(billingManager)) {
                com.android.billingclient.api.a billingClient = BillingManager.getBillingClient(billingManager);
                PurchaseQueryParams.Builder builder = PurchaseQueryParams.newBuilder();
                builder.setProductType("subs");
                billingClient.j(builder.build(), BillingManager.getListener(billingManager));
            } else {
                AppLogger.log(billingManager.getActivity(), "[iab] Skipped subscription purchases query since they are not supported");
            }
        } else {
            AppLogger.log(billingManager.getActivity(), StringBuilderHelper.newBuilder("[iab] billing result error, ").append(billingResult.a()).toString());
        }
    }

}
