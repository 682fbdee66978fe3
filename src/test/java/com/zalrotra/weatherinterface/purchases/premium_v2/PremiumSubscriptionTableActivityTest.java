/*
 * Covers the table premium page selected by the remote config flag. One test reaches it through
 * the forecast screen's toolbar with the flag set to 1. Other tests open it directly and drive its
 * billing callbacks by hand: a failed plan query with its retry, a restore that finds nothing, and
 * an owned purchase that closes the page. Each test resets the premium flags before it runs and
 * clears the config property afterwards.
 */
package com.zalrotra.weatherinterface.purchases.premium_v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsResult;
import com.zalrotra.digitalclockweather.R;
import com.zalrotra.weatherinterface.purchases.premium_v1.PremiumSubscriptionActivityTest;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.ErrorLayoutBinding2;
import app.core.InstallReferrerService;
import app.core.PremiumTableContentViewBinding;
import app.core.SubscriptionManager2;
import app.core.TestSingletons;
import app.core.TestWeatherServer;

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

    @After
    public void reset() throws Exception {
        // Clearing the property keeps the table layout choice from reaching later test classes,
        // which expect the default page.
        System.clearProperty("remoteconfig.premium_subscription_activity_flag");
        TestSingletons.reset();
    }

    /**
     * The direct launch needs no server or forecast screen, because these tests only drive the
     * page's billing callbacks; source_action is supplied as the menu would supply it.
     */
    private static PremiumSubscriptionTableActivity open() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(context, PremiumSubscriptionTableActivity.class).putExtra("source_action", "test");
        return Robolectric.buildActivity(PremiumSubscriptionTableActivity.class, intent).setup().get();
    }

    @Test
    public void menuOpensTheTablePageWithTheFeaturesAndThePlans() throws Exception {
        // With the flag at 1, toolbar item 83 routes to the table page instead of the first
        // premium page.
        System.setProperty("remoteconfig.premium_subscription_activity_flag", "1");
        TestWeatherServer server = TestWeatherServer.startForeca("");
        Intent intent;
        // The server is only needed while the forecast screen starts; the finally block stops it
        // even if the tap throws.
        try {
            intent = PremiumSubscriptionActivityTest.tap(PremiumSubscriptionActivityTest.forecast(), 83, true);
        } finally {
            server.close();
        }
        assertEquals(PremiumSubscriptionTableActivity.class.getName(), intent.getComponent().getClassName());
        // Built after the server is closed, which works because the page itself talks only to
        // billing, not to the weather server.
        PremiumSubscriptionTableActivity activity = Robolectric.buildActivity(PremiumSubscriptionTableActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // No ads, animated backgrounds, map, expandable notification, icons, backgrounds (the Aeris
        // rows are off by default).
        RecyclerView features = activity.findViewById(R.id.featuresList);
        assertEquals(6, features.getAdapter().getItemCount());
        // The monthly and yearly plans of the four products billing describes.
        RecyclerView plans = activity.findViewById(R.id.plansList);
        // Billing describes four products, but only the monthly and yearly plans become rows.
        assertEquals(2, plans.getAdapter().getItemCount());
        // the page and its content are bound by the first commit's bindings, through the mapper
        View root = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(DataBindingUtil.getBinding(root) instanceof ErrorLayoutBinding2);
        // findBinding walks up from the plan list to the binding that owns it, which must be the
        // table content binding.
        assertTrue(DataBindingUtil.findBinding(plans) instanceof PremiumTableContentViewBinding);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.trialText).getVisibility());
        assertFalse(SubscriptionManager2.getInstance().isPremium());
    }

    @Test
    public void aFailedPlanQueryOffersARetry() {
        PremiumSubscriptionTableActivity activity = open();
        // A failing response code with an empty product list simulates a failed plan query,
        // delivered straight to the page's callback.
        activity.onProductDetailsResponse(BillingResult.newBuilder().setResponseCode(6).build(),
                new QueryProductDetailsResult(Collections.emptyList()));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.group_error).getVisibility());

        // The retry hides the error group immediately on click, before any new query has answered.
        activity.findViewById(R.id.btn_error).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.group_error).getVisibility());
    }

    @Test
    public void restoringWithoutAPurchaseLeavesTheUserNotPremiumAndAnOwnedOneClosesThePage() throws Exception {
        PremiumSubscriptionTableActivity activity = open();
        // The action button starts a purchase query; the looper idle below lets its empty answer
        // arrive.
        activity.findViewById(R.id.actionButton).performClick();
        // Billing holds no purchase for this user.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
        assertFalse(SubscriptionManager2.getInstance().isPremium());
        assertFalse(activity.isFinishing());

        // Billing reports an owned yearly plan: PurchaseManager makes the user premium, the page closes.
        Purchase yearly = new Purchase("{\"productId\":\"sub_12m_premium\",\"purchaseToken\":\"zyxwvutsrqponmlkjih\",\"purchaseState\":1}", "sig");
        InstallReferrerService.PurchaseListener billing = activity.purchaseManager.getQueryCallback();
        // Uses the same owned-purchase callback path as the first premium page test, here with the
        // yearly subscription.
        billing.onPurchasesLoaded(new ArrayList<>(Collections.singletonList(yearly)));
        assertTrue(SubscriptionManager2.getInstance().isPremium());
        assertTrue(activity.isFinishing());
    }
}
