/*
 * Callback receiving a billing result together with the purchases it reports; the purchase list
 * may be null.
 */
package app.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingResult;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<PurchaseInfo> purchases);
}
