// Stand-in for Google Play Billing (not rebuilt): only the members the app calls; see BillingClient.
// Every purchases query is answered with none, so the product type is not kept.
package com.android.billingclient.api;

public final class QueryPurchasesParams {
    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        public Builder setProductType(String productType) {
            return this;
        }

        /**
         * Never throws here; Play Billing's build throws when no product type is set.
         */
        public QueryPurchasesParams build() {
            return new QueryPurchasesParams();
        }
    }
}
