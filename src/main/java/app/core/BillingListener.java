/*
 * Callbacks for the billing connection: one when setup finishes with its result, one on
 * disconnect.
 */
package app.core;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingResult;

public interface BillingListener {
    void onBillingServiceDisconnected();
    void onBillingSetupFinished(@NonNull BillingResult billingResult);
}
