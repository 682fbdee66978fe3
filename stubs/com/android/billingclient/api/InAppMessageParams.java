// Stand-in for Google Play Billing (not rebuilt): only the members the app calls; see BillingClient.
package com.android.billingclient.api;

public final class InAppMessageParams {
    public static final class Builder {
        /**
         * Records no category in this stub, unlike Play Billing.
         */
        public Builder addAllInAppMessageCategoriesToShow() {
            return this;
        }

        public InAppMessageParams build() {
            return new InAppMessageParams();
        }
    }
}
