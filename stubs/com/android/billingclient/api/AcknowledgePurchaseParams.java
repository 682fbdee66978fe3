// Stand-in for Google Play Billing (not rebuilt): only the members the app calls; see BillingClient.
// No purchase is held, so the token is not kept.
package com.android.billingclient.api;

public final class AcknowledgePurchaseParams {
    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        public Builder setPurchaseToken(String purchaseToken) {
            return this;
        }

        /**
         * This builds even without a token, where the library's build throws.
         */
        public AcknowledgePurchaseParams build() {
            return new AcknowledgePurchaseParams();
        }
    }
}
