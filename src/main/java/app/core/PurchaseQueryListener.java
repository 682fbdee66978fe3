/*
 * Receives the billing library's purchase query result and hands the result and purchase list,
 * along with the stored BillingManager, to the static BillingManager.handlePurchasesUpdate.
 */
package app.core;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchasesResponseListener;

import java.util.List;

public final class PurchaseQueryListener implements PurchasesResponseListener {
    public final BillingManager purchaseHandler;

    public PurchaseQueryListener(final BillingManager manager) {
        purchaseHandler = manager;
    }

    @Override
    public final void onQueryPurchasesResponse(final BillingResult billingResult, final List list) {
        BillingManager.handlePurchasesUpdate(purchaseHandler, billingResult, list);
    }
}
