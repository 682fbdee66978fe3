/*
 * Tests which premium cards the current-conditions page builds for a free user and for a
 * subscriber. Each test starts the stub server with a fixed clock, stores Oslo's forecast through
 * the app's update, then shows the page in the shared HostActivity. Subscription state and the
 * Aeris property are set before a page is built and restored in finally.
 */
package app.core;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.zalrotra.digitalclockweather.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The current conditions page of a location whose forecast came from the replacement Foreca
 * server (stubs/weather-server) through the app's weather update: its premium cards.
 */
@RunWith(RobolectricTestRunner.class)
public class CurrentConditionsFragmentTest {
    private TestWeatherServer server;

    @Before
    public void startServer() throws Exception {
        // A fixed server clock makes the forecast the page shows the same on every run.
        server = TestWeatherServer.startForeca("now=2024-07-01T14:00:00Z&");
    }

    @After
    public void stopServer() throws Exception {
        server.close();
        // The pages ask DeviceLocationManager for day or night, which keeps a singleton.
        TestSingletons.reset();
    }

    /** Oslo with the replacement server's forecast, as the app's weather update stores it. */
    private static WeatherData2 addOslo(Context context) throws Exception {
        WeatherData2 oslo = TestWeatherServer.location("Oslo", 59.91, 10.75);
        // The location must be added before update, which refreshes location index 0.
        LocationRepository.getInstance(context).add(oslo);
        TestWeatherServer.update(context, 0);
        // Fails early if the update stored no forecast, which would otherwise show up as missing
        // cards.
        assertNotNull(oslo.weatherData);
        return oslo;
    }

    /** The page of location 0 in a host activity, with the cards posted after the first two built. */
    private static ForecastDailyFragmentTest.HostActivity showPage() {
        // HostActivity supplies the fragment events interface the page expects from its activity.
        ForecastDailyFragmentTest.HostActivity activity = Robolectric.buildActivity(ForecastDailyFragmentTest.HostActivity.class).setup().get();
        CurrentConditionsFragment page = new CurrentConditionsFragment();
        Bundle args = new Bundle();
        args.putInt("location_index", 0);
        page.setArguments(args);
        // commitNow attaches the page at once; idling the main looper then runs the posted work
        // that adds the later cards.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * With the Aeris cards switched on, a user without a subscription gets the try-for-free cards
     * of air quality, minute forecast and hurricane tracker (no data), a subscriber the cards
     * themselves; the premium upgrade card shows either way.
     */
    @Test
    public void premiumCardsOfferATrialToUsersWithoutASubscription() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Set before the page is built, since the cards are chosen while it is created.
        System.setProperty("remoteconfig.enable_aeris_api", "true");
        try {
            addOslo(context);
            // Premium state is read when the cards are built, so it is set before each showPage.
            SubscriptionManager2.getInstance().setPremium(false);
            ForecastDailyFragmentTest.HostActivity free = showPage();
            assertNotNull(free.findViewById(R.id.airQualityTryForFree));
            assertNotNull(free.findViewById(R.id.minf_btnTryLayout));
            assertNotNull(free.findViewById(R.id.hurricaneTrackerTryForFree));
            // Without a subscription the air-quality card shows its trial view instead of its
            // title.
            assertNull(free.findViewById(R.id.aq_title));
            assertNotNull(free.findViewById(R.id.premiumUpgradeTryForFree));

            SubscriptionManager2.getInstance().setPremium(true);
            // A second page is built, because the first one keeps the cards chosen for the free
            // user.
            ForecastDailyFragmentTest.HostActivity premium = showPage();
            assertNotNull(premium.findViewById(R.id.aq_title));
            assertNotNull(premium.findViewById(R.id.imgMinuteForecastButton));
            assertNotNull(premium.findViewById(R.id.htr_title));
            assertNull(premium.findViewById(R.id.airQualityTryForFree));
        } finally {
            // Restored in finally so a failed assertion cannot leave premium on or the property
            // set for other tests.
            SubscriptionManager2.getInstance().setPremium(false);
            System.clearProperty("remoteconfig.enable_aeris_api");
        }
    }
}
