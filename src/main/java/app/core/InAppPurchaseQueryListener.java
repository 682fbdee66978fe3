/*
 * Handles the answer to the first purchases query and starts the "subs" query from it, so both
 * result sets reach the manager's purchase list one after the other. The manager's static
 * accessors expose its list, billing client, support flag and listener to this callback.
 */
package app.core;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.List;

/**
 * On success, appends the purchases and then starts a second query for the "subs" product type
 * using the manager's listener.
 */
final class InAppPurchaseQueryListener implements PurchasesResponseListener {

    final BillingManager billingManager;

    InAppPurchaseQueryListener(BillingManager billingManager) {
        this.billingManager = billingManager;
    }

    /**
     * 0 is BillingResponseCode.OK in Play Billing.
     */
    @Override
    public final void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> purchases) {
        // Only a result of 0 adds purchases and continues. Any other value is logged and nothing
        // is added.
        if (billingResult.getResponseCode() == 0) {
            // Appended, not replaced; the list is not cleared here.
            BillingManager.getPurchases(billingManager).addAll(purchases);

            // When subscriptions are unsupported, the query is skipped and only logged.
            if (BillingManager.isSubscriptionSupported(billingManager)) {
                BillingClient billingClient = BillingManager.getBillingClient(billingManager);
                QueryPurchasesParams.Builder builder = QueryPurchasesParams.newBuilder();
                builder.setProductType("subs");
                // The subscription answer goes to the manager's own listener, not back to this
                // one, so the chain ends after two queries.
                billingClient.queryPurchasesAsync(builder.build(), BillingManager.getListener(billingManager));
            } else {
                AppLogger.log(billingManager.getActivity(), "[iab] Skipped subscription purchases query since they are not supported");
            }
        } else {
            // The numeric code is written to the log so a failure shows which response code came
            // back.
            AppLogger.log(billingManager.getActivity(), new StringBuilder("[iab] billing result error, ").append(billingResult.getResponseCode()).toString());
        }
    }

}
