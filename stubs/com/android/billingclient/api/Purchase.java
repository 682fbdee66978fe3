// Stand-in for Google Play Billing (not rebuilt): only the members the app calls; see BillingClient.
// A purchase as its signed JSON data gives it. This stand-in makes none itself; only a test builds
// one, and the app takes it only if its signature verifies with the app's licence key.
package com.android.billingclient.api;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
    private final String originalJson;
    private final String signature;
    private final JSONObject data;

    public static final class PurchaseState {
        public static final int PURCHASED = 1;

        private PurchaseState() {
        }
    }

    public Purchase(String originalJson, String signature) throws JSONException {
        this.originalJson = originalJson;
        this.signature = signature;
        this.data = new JSONObject(originalJson);
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    public String getPurchaseToken() {
        return data.optString("purchaseToken");
    }

    public int getPurchaseState() {
        return data.optInt("purchaseState");
    }

    public boolean isAcknowledged() {
        return data.optBoolean("acknowledged");
    }

    /** The one product the purchase is for. */
    public ArrayList<String> getSkus() {
        // Reads only productId here, so a purchase of several products gives one, and an empty
        // string when the key is absent, unlike Play Billing.
        ArrayList<String> skus = new ArrayList<>();
        skus.add(data.optString("productId"));
        return skus;
    }
}
