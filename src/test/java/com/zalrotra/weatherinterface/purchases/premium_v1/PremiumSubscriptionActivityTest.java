package com.zalrotra.weatherinterface.purchases.premium_v1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsResult;
import com.zalrotra.digitalclockweather.R;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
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
 * The premium page WFA opens (premium_subscription_activity_flag 0): it lists the monthly and yearly
 * plans of the four products it asks Play for, and nothing but a verified, completed purchase from
 * BillingManager makes the user premium.
 */
@RunWith(RobolectricTestRunner.class)
public class PremiumSubscriptionActivityTest {

    @Before
    public void notPremium() {
        SubscriptionManager2.getInstance().setPremium(false);
        SubscriptionManager2.getInstance().setAdFree(false);
    }

    /** A subscription product as Play describes it (its constructor is package-private). */
    static ProductDetails plan(String id, String period, long micros, String price) throws Exception {
        String json = "{\"productId\":\"" + id + "\",\"type\":\"subs\",\"title\":\"Premium\",\"name\":\"Premium\","
                + "\"description\":\"\",\"skuDetailsToken\":\"token\",\"subscriptionOfferDetails\":[{\"offerIdToken\":\"offer-" + id
                + "\",\"basePlanId\":\"base\",\"offerTags\":[],\"pricingPhases\":[{\"priceAmountMicros\":" + micros
                + ",\"priceCurrencyCode\":\"USD\",\"formattedPrice\":\"" + price + "\",\"billingPeriod\":\"" + period
                + "\",\"recurrenceMode\":1}]}]}";
        Constructor<ProductDetails> constructor = ProductDetails.class.getDeclaredConstructor(String.class);
        constructor.setAccessible(true);
        return constructor.newInstance(json);
    }

    static QueryProductDetailsResult playAnswer() throws Exception {
        return QueryProductDetailsResult.create(Arrays.asList(
                plan("sub_01m_premium", "P1M", 1990000L, "$1.99"),
                plan("sub_03m_premium", "P3M", 4990000L, "$4.99"),
                plan("sub_12m_premium", "P1Y", 9990000L, "$9.99"),
                plan("nc_premium", "P1Y", 9990000L, "$9.99")), Collections.emptyList());
    }

    private static PremiumSubscriptionActivity open() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(context, PremiumSubscriptionActivity.class).putExtra("source_action", "test");
        return Robolectric.buildActivity(PremiumSubscriptionActivity.class, intent).setup().get();
    }

    @Test
    public void listsTheMonthlyAndYearlyPlans() throws Exception {
        PremiumSubscriptionActivity activity = open();
        BillingResult ok = BillingResult.newBuilder().setResponseCode(0).build();

        activity.onProductDetailsResponse(ok, playAnswer());
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = activity.findViewById(R.id.productList);
        assertEquals(2, list.getAdapter().getItemCount());
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        list.layout(0, 0, 1080, 2000);
        TextView monthly = list.getChildAt(0).findViewById(R.id.description);
        TextView yearly = list.getChildAt(1).findViewById(R.id.description);
        assertEquals(activity.getString(R.string.subs_period_one_month), monthly.getText().toString());
        assertEquals(activity.getString(R.string.subs_period_one_year), yearly.getText().toString());
    }

    @Test
    public void buyingWithoutACompletedPurchaseLeavesTheUserNotPremium() throws Exception {
        PremiumSubscriptionActivity activity = open();
        BillingResult ok = BillingResult.newBuilder().setResponseCode(0).build();
        activity.onProductDetailsResponse(ok, playAnswer());
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.productList);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        list.layout(0, 0, 1080, 2000);

        // The user taps the yearly plan: the purchase flow waits for Play, which is not there.
        list.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The user leaves the purchase flow.
        activity.billingManager.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(1).build(), null);
        // A purchase whose signature does not verify with the app's key is not taken.
        Purchase unsigned = new Purchase("{\"productId\":\"sub_12m_premium\",\"purchaseToken\":\"abcdefghijklmnopqrstu\",\"purchaseState\":0}", "bm90LXNpZ25lZA==");
        activity.billingManager.onPurchasesUpdated(ok, Collections.singletonList(unsigned));
        // A purchase still pending payment does not make the user premium either.
        Purchase pending = new Purchase("{\"productId\":\"sub_12m_premium\",\"purchaseToken\":\"abcdefghijklmnopqrstu\",\"purchaseState\":4}", "sig");
        activity.onPurchasesLoaded(new ArrayList<>(Collections.singletonList(pending)));

        assertFalse(SubscriptionManager2.getInstance().isPremium());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backReturnsOkWithTheLaunchingIntent() {
        PremiumSubscriptionActivity activity = open();
        activity.findViewById(R.id.backButton).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("test", shadowOf(activity).getResultIntent().getStringExtra("source_action"));
    }
}
