package com.zalrotra.weatherinterface.purchases.premium_v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.QueryProductDetailsResult;
import com.zalrotra.digitalclockweather.R;

import java.lang.reflect.Constructor;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.SubscriptionManager2;

/**
 * The table premium page (premium_subscription_activity_flag 1): its feature list, the plans it
 * lists, the retry after a failed plan query, and no premium without a purchase.
 */
@RunWith(RobolectricTestRunner.class)
public class PremiumSubscriptionTableActivityTest {

    @Before
    public void notPremium() {
        SubscriptionManager2.getInstance().setPremium(false);
        SubscriptionManager2.getInstance().setAdFree(false);
    }

    private static ProductDetails plan(String id, String period) throws Exception {
        String json = "{\"productId\":\"" + id + "\",\"type\":\"subs\",\"title\":\"Premium\",\"name\":\"Premium\","
                + "\"description\":\"\",\"skuDetailsToken\":\"token\",\"subscriptionOfferDetails\":[{\"offerIdToken\":\"offer-" + id
                + "\",\"basePlanId\":\"base\",\"offerTags\":[],\"pricingPhases\":[{\"priceAmountMicros\":1990000"
                + ",\"priceCurrencyCode\":\"USD\",\"formattedPrice\":\"$1.99\",\"billingPeriod\":\"" + period
                + "\",\"recurrenceMode\":1}]}]}";
        Constructor<ProductDetails> constructor = ProductDetails.class.getDeclaredConstructor(String.class);
        constructor.setAccessible(true);
        return constructor.newInstance(json);
    }

    private static PremiumSubscriptionTableActivity open() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(context, PremiumSubscriptionTableActivity.class).putExtra("source_action", "test");
        return Robolectric.buildActivity(PremiumSubscriptionTableActivity.class, intent).setup().get();
    }

    @Test
    public void opensWithTheFeaturesAndListsTheMonthlyAndYearlyPlans() throws Exception {
        PremiumSubscriptionTableActivity activity = open();
        // No ads, animated backgrounds, map, expandable notification, icons, backgrounds (the Aeris
        // rows are off by default).
        RecyclerView features = activity.findViewById(R.id.featuresList);
        assertEquals(6, features.getAdapter().getItemCount());

        activity.onProductDetailsResponse(BillingResult.newBuilder().setResponseCode(0).build(),
                QueryProductDetailsResult.create(Arrays.asList(plan("sub_01m_premium", "P1M"),
                        plan("sub_03m_premium", "P3M"), plan("sub_12m_premium", "P1Y"), plan("nc_premium", "P1Y")),
                        Collections.emptyList()));
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView plans = activity.findViewById(R.id.plansList);
        assertEquals(2, plans.getAdapter().getItemCount());
        assertFalse(SubscriptionManager2.getInstance().isPremium());
    }

    @Test
    public void aFailedPlanQueryOffersARetry() {
        PremiumSubscriptionTableActivity activity = open();
        activity.onProductDetailsResponse(BillingResult.newBuilder().setResponseCode(6).build(),
                QueryProductDetailsResult.create(Collections.emptyList(), Collections.emptyList()));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.group_error).getVisibility());

        activity.findViewById(R.id.btn_error).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.group_error).getVisibility());
    }

    @Test
    public void restoringWithoutAPurchaseLeavesTheUserNotPremium() {
        PremiumSubscriptionTableActivity activity = open();
        activity.findViewById(R.id.actionButton).performClick();
        // The purchase query answers with nothing bought.
        activity.billingManager.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(0).build(), Collections.emptyList());
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(SubscriptionManager2.getInstance().isPremium());
        assertFalse(activity.isFinishing());
    }
}
