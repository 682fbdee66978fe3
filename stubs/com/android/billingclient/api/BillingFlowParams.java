// Stand-in for Google Play Billing (not rebuilt): only the members the app calls; see BillingClient.
// The flow always ends unpaid, so the parameters are not kept.
package com.android.billingclient.api;

import java.util.List;

public final class BillingFlowParams {
    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        public Builder setProductDetailsParamsList(List<ProductDetailsParams> list) {
            return this;
        }

        /**
         * This builds even with no product details, where the library's build throws.
         */
        public BillingFlowParams build() {
            return new BillingFlowParams();
        }
    }

    public static final class ProductDetailsParams {
        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder {
            public Builder setProductDetails(ProductDetails productDetails) {
                return this;
            }

            public Builder setOfferToken(String offerToken) {
                return this;
            }

            /**
             * This builds without product details, which the library's build requires.
             */
            public ProductDetailsParams build() {
                return new ProductDetailsParams();
            }
        }
    }
}
