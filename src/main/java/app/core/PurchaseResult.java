/*
 * Immutable pair holding a billing result and a purchase list, both possibly null, returned
 * together from one billing call.
 */
package app.core;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public final class PurchaseResult {

    @Nullable
    private final List purchases;
    private final com.android.billingclient.api.d billingResult;

    public PurchaseResult(@Nullable com.android.billingclient.api.d billingResult, ArrayList purchases) {
        // The caller's ArrayList is stored as is, so later changes to it show through
        // getPurchases().
        this.purchases = purchases;
        this.billingResult = billingResult;
    }

    public final com.android.billingclient.api.d getBillingResult() {
        return this.billingResult;
    }

    @Nullable
    public final List getPurchases() {
        return this.purchases;
    }
}
