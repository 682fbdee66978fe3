// Stand-in for Google Play Billing (not rebuilt): only the members the app calls; see BillingClient.
// A product as the data file products.json describes it: its id, and its subscription offers, each
// with its token and its pricing phases.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ProductDetails {
    private final String productId;
    private final List<SubscriptionOfferDetails> offers = new ArrayList<>();

    ProductDetails(JSONObject product) throws JSONException {
        productId = product.getString("productId");
        JSONArray offerList = product.getJSONArray("offers");
        for (int i = 0; i < offerList.length(); i++) {
            offers.add(new SubscriptionOfferDetails(offerList.getJSONObject(i)));
        }
    }

    public String getProductId() {
        return productId;
    }

    /**
     * Always returns a list here, empty when the JSON lists no offers; Play Billing returns null
     * for a product that is not a subscription.
     */
    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        return offers;
    }

    public static final class SubscriptionOfferDetails {
        private final String offerToken;
        private final PricingPhases pricingPhases = new PricingPhases();

        SubscriptionOfferDetails(JSONObject offer) throws JSONException {
            offerToken = offer.getString("offerToken");
            JSONArray phases = offer.getJSONArray("pricingPhases");
            for (int i = 0; i < phases.length(); i++) {
                pricingPhases.phases.add(new PricingPhase(phases.getJSONObject(i)));
            }
        }

        public String getOfferToken() {
            return offerToken;
        }

        public PricingPhases getPricingPhases() {
            return pricingPhases;
        }
    }

    public static final class PricingPhases {
        private final ArrayList<PricingPhase> phases = new ArrayList<>();

        public List<PricingPhase> getPricingPhaseList() {
            return phases;
        }
    }

    /** One phase of an offer: its ISO 8601 period, price, and recurrence (1 = for ever). */
    public static final class PricingPhase {
        private final String billingPeriod;
        private final long priceAmountMicros;
        private final String formattedPrice;
        private final int recurrenceMode;

        PricingPhase(JSONObject phase) throws JSONException {
            billingPeriod = phase.getString("billingPeriod");
            priceAmountMicros = phase.getLong("priceAmountMicros");
            formattedPrice = phase.getString("formattedPrice");
            recurrenceMode = phase.getInt("recurrenceMode");
        }

        public String getBillingPeriod() {
            return billingPeriod;
        }

        public long getPriceAmountMicros() {
            return priceAmountMicros;
        }

        public String getFormattedPrice() {
            return formattedPrice;
        }

        public int getRecurrenceMode() {
            return recurrenceMode;
        }
    }
}
