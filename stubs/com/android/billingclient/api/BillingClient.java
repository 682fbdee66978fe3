// Stand-in for Google Play Billing (com.android.billingclient:billing), which needs the Play Store on
// a device and is not rebuilt here: only the members the app calls. It connects at once; it answers
// a product-details query with those of the asked products that the data file products.json (beside
// this package, read at run time from the working directory) lists; it answers every purchases
// query with none, and it ends every purchase flow unpaid, as a user who cancels it. It records and
// grants no purchase. Listeners hear back later on the main thread, as from Play.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BillingClient {
    static final String PRODUCTS = "stubs/com/android/billingclient/products.json";

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ERROR = 6;

        private BillingResponseCode() {
        }
    }

    public static final class FeatureType {
        public static final String SUBSCRIPTIONS = "subscriptions";

        private FeatureType() {
        }
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * This builds without a listener or a pending-purchases call, both of which the library's
         * build requires; launchBillingFlow's posted callback then fails on the null listener.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /**
     * The context is ignored here; the library binds the Play service through it.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    private static BillingResult result(int responseCode) {
        return BillingResult.newBuilder().setResponseCode(responseCode).build();
    }

    /**
     * onBillingServiceDisconnected is never called, while the library calls it when the Play
     * connection drops.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        main.post(() -> {
            ready = true;
            stateListener.onBillingSetupFinished(result(BillingResponseCode.OK));
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void endConnection() {
        ready = false;
    }

    /**
     * Every feature reads as supported here, whatever Play would answer.
     */
    public BillingResult isFeatureSupported(String feature) {
        return result(BillingResponseCode.OK);
    }

    /** There is no in-app message to show, so the listener never hears back. */
    public BillingResult showInAppMessages(Activity activity, InAppMessageParams params, InAppMessageResponseListener messageListener) {
        return result(BillingResponseCode.OK);
    }

    /** A data file that can't be read answers ERROR with no product. */
    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener detailsListener) {
        List<ProductDetails> found = new ArrayList<>();
        int code = BillingResponseCode.OK;
        try {
            JSONArray products = new JSONArray(new String(Files.readAllBytes(new File(PRODUCTS).toPath()), StandardCharsets.UTF_8));
            for (QueryProductDetailsParams.Product asked : params.getProductList()) {
                for (int i = 0; i < products.length(); i++) {
                    JSONObject product = products.getJSONObject(i);
                    if (asked.productId.equals(product.getString("productId")) && asked.productType.equals(product.getString("type"))) {
                        found.add(new ProductDetails(product));
                    }
                }
            }
        } catch (IOException | JSONException e) {
            found.clear();
            code = BillingResponseCode.ERROR;
        }
        BillingResult answer = result(code);
        main.post(() -> detailsListener.onProductDetailsResponse(answer, new QueryProductDetailsResult(found)));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener purchasesListener) {
        main.post(() -> purchasesListener.onQueryPurchasesResponse(result(BillingResponseCode.OK), new ArrayList<>()));
    }

    /** The flow opens, and the user leaves it without paying. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        main.post(() -> listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null));
        return result(BillingResponseCode.OK);
    }

    /** No purchase is held here, so there is nothing to acknowledge. */
    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener ackListener) {
        main.post(() -> ackListener.onAcknowledgePurchaseResponse(result(BillingResponseCode.ERROR)));
    }
}
