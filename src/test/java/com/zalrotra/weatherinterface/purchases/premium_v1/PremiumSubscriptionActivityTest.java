/*
 * Exercises the first premium page as a free user. The page is reached from the forecast screen's
 * drawer, and the test checks the bound views and the two plan cards. Owned purchases are injected
 * through the page's billing callback to show which product changes what. The effect is observed
 * through the target of drawer item 6, which depends on premium status. The static forecast() and
 * tap() helpers are shared with the table-page test, so changing them affects both classes.
 */
package com.zalrotra.weatherinterface.purchases.premium_v1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.Purchase;
import com.google.android.material.navigation.NavigationView;
import com.zalrotra.digitalclockweather.AppStart;
import com.zalrotra.digitalclockweather.LauncherActivity;
import com.zalrotra.digitalclockweather.R;
import com.zalrotra.weatherinterface.MapActivity;
import com.zalrotra.weatherinterface.WeatherForecastActivity;
import com.zalrotra.weatherinterface.radar.ui.RadarActivity;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.AppUtils;
import app.core.CarouselBinding;
import app.core.ErrorLayoutBinding;
import app.core.InstallReferrerService;
import app.core.LocationRepository;
import app.core.LocationUtils;
import app.core.PrefsManager;
import app.core.SubscriptionItemBinding;
import app.core.SubscriptionManager2;
import app.core.TestSingletons;
import app.core.TestWeatherServer;

/**
 * The premium page the forecast screen opens from its drawer (Remote Config
 * premium_subscription_activity_flag 0): it lists the monthly and yearly plans that billing (the
 * stand-in's products.json) describes; a purchase flow ends unpaid, and only a purchase that billing
 * reports as owned opens the premium features and closes the page.
 */
@RunWith(RobolectricTestRunner.class)
public class PremiumSubscriptionActivityTest {
    private TestWeatherServer server;

    @Before
    public void freeUser() throws Exception {
        // Every test here starts the forecast screen, which fetches weather from this server.
        server = TestWeatherServer.startForeca("");
        // Premium and ad-free are cleared before each test, so state set by an injected purchase
        // in one test cannot carry into the next.
        SubscriptionManager2.getInstance().setPremium(false);
        SubscriptionManager2.getInstance().setAdFree(false);
    }

    @After
    public void stop() throws Exception {
        server.close();
        TestSingletons.reset();
    }

    /** The forecast screen as the launcher opens it, for a user with one saved place. */
    public static WeatherForecastActivity forecast() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AppStart.createProviders(context);
        PrefsManager.getInstance().writeBoolean(context, "consent_checked", true);
        LocationRepository locations = LocationRepository.getInstance(context);
        locations.add(TestWeatherServer.location("Oslo", 59.9139, 10.7522));
        LocationUtils.saveLocations(context, locations, false);
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        return Robolectric.buildActivity(WeatherForecastActivity.class, next).setup().get();
    }

    /** Taps a drawer item (or, with menu, a toolbar item) and gives the screen it starts. */
    public static Intent tap(WeatherForecastActivity forecast, int id, boolean menu) {
        if (menu) {
            // The options menu is rebuilt and the looper drained first, so the toolbar holds the
            // current items before performIdentifierAction looks up the id.
            forecast.invalidateOptionsMenu();
            shadowOf(Looper.getMainLooper()).idle();
            ((Toolbar) forecast.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0);
        } else {
            ((NavigationView) forecast.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(id, 0);
        }
        shadowOf(Looper.getMainLooper()).idle();
        Intent started;
        Intent last = null;
        while ((started = shadowOf(forecast).getNextStartedActivity()) != null) {
            last = started;
        }
        return last;
    }

    private static PremiumSubscriptionActivity open(Intent intent) {
        // Checks the target before building, so a wrong menu id fails here with a class name
        // instead of inside Robolectric.
        assertEquals(PremiumSubscriptionActivity.class.getName(), intent.getComponent().getClassName());
        PremiumSubscriptionActivity activity = Robolectric.buildActivity(PremiumSubscriptionActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    @Test
    public void drawerListsThePlansAndBuyingOneLeavesTheUserFree() throws Exception {
        WeatherForecastActivity forecast = forecast();
        PremiumSubscriptionActivity activity = open(tap(forecast, 76, false));
        // the page and its content are bound by the first commit's bindings, through the mapper
        assertTrue(activity.binding instanceof ErrorLayoutBinding);
        assertTrue(activity.binding.content instanceof CarouselBinding);

        RecyclerView list = activity.findViewById(R.id.productList);
        assertEquals(2, list.getAdapter().getItemCount());
        // A fixed width and unbounded height give both plan cards room; before layout the
        // RecyclerView has no children for getChildAt to return.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        list.layout(0, 0, 1080, 2000);
        assertTrue(DataBindingUtil.getBinding(list.getChildAt(0)) instanceof SubscriptionItemBinding);
        assertEquals("1 month", text(list.getChildAt(0), R.id.description));
        // Each label pairs a plan's price and period from billing's product details with the
        // free-trial wording.
        assertEquals("$1.99 per month after the free trial", text(list.getChildAt(0), R.id.subscriptionTotal));
        assertEquals("1 year", text(list.getChildAt(1), R.id.description));
        assertEquals("$14.99 per year after the free trial", text(list.getChildAt(1), R.id.subscriptionTotal));
        assertEquals("7-day free trial with all plans", text(activity.getWindow().getDecorView(), R.id.freeTrialText));

        // The user taps the yearly plan and leaves the purchase flow without paying.
        list.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(activity.isFinishing());
        assertFalse(AppUtils.isPremium());
        assertTrue(AppUtils.isNotSubscribed());
        assertFalse(TestSingletons.adsDisabled(activity));
        // Item 6 leads to MapActivity for a free user and to RadarActivity once premium, as the
        // next test shows; this makes it a probe of premium status.
        assertEquals(MapActivity.class.getName(), tap(forecast, 6, false).getComponent().getClassName());
    }

    @Test
    public void anOwnedPurchaseOpensThePremiumFeaturesAndClosesThePage() throws Exception {
        WeatherForecastActivity forecast = forecast();
        PremiumSubscriptionActivity activity = open(tap(forecast, 76, false));
        // This is the listener billing reports owned purchases to; calling it directly simulates
        // billing's answer without a real query.
        InstallReferrerService.PurchaseListener billing = activity.purchaseManager.getQueryCallback();

        // Billing reports an owned ad_free purchase: no more ads, but no premium, and the page stays.
        Purchase adFree = new Purchase("{\"productId\":\"ad_free\",\"purchaseToken\":\"abcdefghijklmnopqrstu\",\"purchaseState\":1}", "sig");
        // Purchase state 1 marks the purchase as owned. An ad_free product alone disables ads but
        // neither finishes the page nor unlocks item 6.
        billing.onPurchasesLoaded(new ArrayList<>(Collections.singletonList(adFree)));
        assertFalse(activity.isFinishing());
        assertTrue(TestSingletons.adsDisabled(activity));
        assertEquals(MapActivity.class.getName(), tap(forecast, 6, false).getComponent().getClassName());

        Purchase yearly = new Purchase("{\"productId\":\"sub_12m_premium\",\"purchaseToken\":\"zyxwvutsrqponmlkjih\",\"purchaseState\":1}", "sig");
        // Only the premium subscription closes the page and makes the user premium; item 6 then
        // opens the radar screen.
        billing.onPurchasesLoaded(new ArrayList<>(Collections.singletonList(yearly)));
        assertTrue(activity.isFinishing());
        assertTrue(AppUtils.isPremium());
        assertEquals(RadarActivity.class.getName(), tap(forecast, 6, false).getComponent().getClassName());
    }

    @Test
    public void premiumCardOnTheForecastPageOpensThePremiumPage() throws Exception {
        WeatherForecastActivity forecast = forecast();
        // The upgrade card only appears after the forecast content loads asynchronously, so this
        // polls for up to about five seconds.
        for (int i = 0; i < 100 && forecast.findViewById(R.id.premiumUpgradeTryForFree) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        forecast.findViewById(R.id.premiumUpgradeTryForFree).performClick();
        Intent intent = shadowOf(forecast).getNextStartedActivity();
        // The card tags the intent with its own source_action, so the premium page can tell this
        // entry point apart from the drawer.
        assertEquals("weather_layout", intent.getStringExtra("source_action"));
        open(intent);
    }

    @Test
    public void purchaseButtonReloadsThePurchasesAndCloseReturnsOk() throws Exception {
        PremiumSubscriptionActivity activity = open(tap(forecast(), 76, false));

        activity.findViewById(R.id.restore_purchases).performClick();
        // The progress bar appears synchronously on click, before the purchase query answers; the
        // idle that follows lets that answer arrive.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progressBar).getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        // Billing holds no purchase for this user.
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
        assertFalse(AppUtils.isPremium());
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.closeButton).performClick();
        assertTrue(activity.isFinishing());
        // Closing returns RESULT_OK, and the result intent carries "sliding_menu" as its
        // source_action, matching the drawer entry this test came from.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("sliding_menu", shadowOf(activity).getResultIntent().getStringExtra("source_action"));
    }
}
