package app.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingResult;

import java.util.List;

/**
 * Receives the result of a purchase history query.
 */
public interface PurchaseHistoryListener {
    /**
     * @param billingResult the result of the query
     * @param purchasesHistoryList the purchase history records, may be null
     */
    void onPurchaseHistoryResponse(@NonNull BillingResult billingResult,
                              @Nullable List<PurchaseRecord> purchasesHistoryList);
}
