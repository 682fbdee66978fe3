/*
 * Click handler for which every click calls the activity's static reloadPurchases with the
 * activity it was built with; the clicked view plays no part.
 */
package app.core;

import android.view.View;

import com.zalrotra.weatherinterface.purchases.premium_v1.PremiumSubscriptionActivity;

/**
 * The premium screen's purchase button: loads the purchases made with this account again
 * (PremiumSubscriptionActivity.reloadPurchases), so that a premium one unlocks the app.
 */
public final class PurchaseClickListener implements View.OnClickListener {
    public final PremiumSubscriptionActivity activity;
    public final int kind;

    public PurchaseClickListener(PremiumSubscriptionActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        PremiumSubscriptionActivity.reloadPurchases(activity);
    }
}
