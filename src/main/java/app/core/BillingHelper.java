package app.core;

import java.util.ArrayList;

/**
 * The screen that PurchaseManager reports a loaded purchase list to.
 */
public interface BillingHelper {

    /** Called once per purchase with the SKUs it carries. */
    void onPurchasesUpdated(ArrayList<String> skus);

    /** Called when billing reports back before purchases are queried again. */
    void onBillingReady();
}
