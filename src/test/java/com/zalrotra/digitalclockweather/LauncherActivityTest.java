/*
 * Exercises the app's start end to end under Robolectric against a test weather server. @Before
 * stores a returning user with Celsius units and two saved locations, Oslo and Lima. start()
 * builds the launcher, follows the intent it starts to the forecast screen, and waits until every
 * location has weather. Tests then either compare the drawn view tree, read through
 * AppStart.texts, with text built from the same data, or follow the next started intent into
 * another screen. Ads are steered through Remote Config values and observed through logged lines.
 * @After undoes the ad values, premium and ad-free flags and singletons so each test starts from
 * the same state.
 */
package com.zalrotra.digitalclockweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;

import com.android.billingclient.api.Purchase;
import com.google.android.gms.ads.AdView;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.zalrotra.weatherinterface.PurchaseManager;
import com.zalrotra.weatherinterface.WeatherDetailActivity;
import com.zalrotra.common.weather.forecast.FragmentMoonForecast;
import com.zalrotra.digitalclockweather.utilities.ApplicationUtilities;
import com.zalrotra.weatherinterface.WeatherForecastActivity;

import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;

import app.core.BackgroundLocationDialog;
import app.core.ForecastHourlyFragment;
import app.core.DeviceLocationManager;
import app.core.InstallReferrerService;
import app.core.LocationRepository;
import app.core.LocationUtils;
import app.core.NativeAdItemBinding;
import app.core.PermissionDialogBinding;
import app.core.PrefsManager;
import app.core.SubscriptionManager2;
import app.core.TestSingletons;
import app.core.TestWeatherServer;
import app.core.WeatherData2;
import app.core.WeatherDataSnapshot;
import app.core.WeatherForecast;
import app.core.WeatherFormatter;
import app.core.WeatherRepository;
import app.core.WeatherUtils;

/** The app's start: the launcher opens the forecast screen, which shows one page per saved location. */
@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {
    private TestWeatherServer server;
    /** Remote Config for app-open ads on every start of a user past app_launches_until_app_open, and the exit ad. */
    private static final String[][] AD_SETTINGS = {{"display_app_open_ads_v2", "dig:1"},
            {"app_open_ads_percentage", "100"}, {"app_launches_until_app_open", "0"}, {"ad_force_appopen_on_create", "true"},
            {"display_app_exit_ads", "dig:1"}};

    @Before
    public void startServer() throws Exception {
        server = TestWeatherServer.startForeca("");
        // A returning user with two saved locations.
        Context context = RuntimeEnvironment.getApplication();
        AppStart.createProviders(context);
        // Marks consent as already given, so startup does not stop at the consent screen that
        // CheckConsentActivityTest covers.
        PrefsManager.getInstance().writeBoolean(context, "consent_checked", true);
        // Fixes the temperature unit so the degrees computed in the tests match what the cards
        // show.
        PrefsManager.getInstance().writeString(context, "temperatureUnit", "c");
        LocationRepository locations = LocationRepository.getInstance(context);
        locations.add(TestWeatherServer.location("Oslo", 59.9139, 10.7522));
        locations.add(TestWeatherServer.location("Lima", -12.0464, -77.0428));
        // Saving persists both locations so the launcher's start reads them back; tests may add
        // more and save again before calling start().
        LocationUtils.saveLocations(context, locations, false);
    }

    @After
    public void stopServer() throws Exception {
        // Clears every AD_SETTINGS key, including in tests that never set them; a null value
        // removes the override.
        for (String[] setting : AD_SETTINGS) FirebaseRemoteConfig.setValue(setting[0], null);
        // SubscriptionManager2 is a singleton, so a premium or ad-free flag set by one test would
        // otherwise reach the next.
        SubscriptionManager2.getInstance().setPremium(false);
        SubscriptionManager2.getInstance().setAdFree(false);
        server.close();
        TestSingletons.reset();
    }

    /**
     * The launcher opened with the intent given, then the forecast screen it starts, once every
     * saved location has its weather from the replacement server (background threads).
     */
    private static WeatherForecastActivity start(Intent atLauncher) throws Exception {
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class, atLauncher).setup().get();
        Intent next = Shadows.shadowOf(launcher).getNextStartedActivity();
        // Fails fast if the launcher opened anything other than the forecast screen.
        assertEquals(WeatherForecastActivity.class.getName(), next.getComponent().getClassName());
        WeatherForecastActivity forecast = Robolectric.buildActivity(WeatherForecastActivity.class, next).setup().get();
        // Weather arrives on background threads and is posted back to the main looper. The loop
        // therefore alternates a 100 ms sleep with idle(), for up to about 10 s. It does not fail
        // on timeout; later assertions on the pages catch a missing update.
        for (int i = 0; i < 100 && !AppStart.hasWeather(LocationRepository.getInstance(forecast)); i++) {
            Thread.sleep(100);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        // One more idle lets UI work posted by the last update run before the screen is inspected.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return forecast;
    }

    /** The next intent that activity starts, within 5 s. */
    private static Intent nextStarted(Activity activity) throws Exception {
        // Sleeps first and then idles, so work the activity posted can start the intent before the
        // next check; after 100 empty rounds it fails with an AssertionError.
        for (int i = 0; i < 100; i++) {
            Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
            if (next != null) return next;
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        throw new AssertionError("nothing was opened");
    }

    @Test
    public void launcherOpensForecastWithAPagePerLocation() throws Exception {
        WeatherForecastActivity forecast = start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        LocationRepository locations = LocationRepository.getInstance(forecast);

        ViewPager pager = forecast.findViewById(R.id.pager);
        // One page per saved location, so two with the locations written in @Before.
        assertEquals(2, pager.getAdapter().getCount());
        for (int page = 0; page < 2; page++) {
            // Passing false switches pages at once, without a smooth-scroll animation that would
            // need more looper time.
            pager.setCurrentItem(page, false);
            WeatherData2 shown = locations.get(page);
            // The current-conditions card shows whole degrees, cut toward zero.
            String temperature = String.valueOf((long) shown.weatherData.getCurrentConditions().temperature);
            // The condition wording depends on whether it is night at that page's location, so the
            // expected text is chosen the same way.
            String condition = WeatherUtils.getWeatherCondition(forecast, shown.weatherData.getCurrentConditions().conditionId,
                    DeviceLocationManager.isNight(page, forecast));
            // pages render 500 ms after they are selected, and again when a background update ends
            List<String> texts = null;
            // Up to 50 rounds, each giving 500 ms of looper time and 100 ms of real time. The loop
            // stops as soon as all three texts are present; the assertions after it then report
            // which text was missing.
            for (int i = 0; i < 50; i++) {
                Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
                texts = AppStart.texts(forecast.getWindow().getDecorView());
                if (texts.contains(shown.locationName) && texts.contains(condition)
                        && texts.stream().anyMatch(t -> t.startsWith(temperature))) break;
                Thread.sleep(100);
            }
            assertTrue(texts + " lacks " + shown.locationName, texts.contains(shown.locationName));
            assertTrue(texts + " lacks " + temperature, texts.stream().anyMatch(t -> t.startsWith(temperature)));
            assertTrue(texts + " lacks " + condition, texts.contains(condition));
        }
    }

    @Test
    public void pushMessageAtTheLauncherOpensTheHourlyPage() throws Exception {
        // Tapping a push message opens the launcher with the message's data.
        WeatherForecastActivity forecast = start(new Intent(RuntimeEnvironment.getApplication(), LauncherActivity.class)
                .putExtra("PN_PARAM1", "hf"));

        // With the forecast toolbar (the default) the pages show the hourly forecast.
        List<Fragment> pages = forecast.getSupportFragmentManager().getFragments();
        // The non-empty check is needed because allMatch is true for an empty list.
        assertTrue(pages.toString(), !pages.isEmpty() && pages.stream().allMatch(page -> page instanceof ForecastHourlyFragment));
    }

    /**
     * The current conditions card gives a US location's pressure from the provider's second value
     * (pa) and any other location's from the first (p). The replacement server sends the same value
     * twice, so the test sets the second one apart before the pages are shown.
     */
    @Test
    public void currentConditionsShowTheAlternatePressureForUsLocations() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // A third location, New York, is added and saved before start(), so the pages are Oslo
        // (0), Lima (1) and New York (2).
        LocationRepository locations = LocationRepository.getInstance(context);
        WeatherData2 newYork = TestWeatherServer.location("New York", 40.7128, -74.0060);
        newYork.countryCode = "US";
        locations.add(newYork);
        LocationUtils.saveLocations(context, locations, false);
        WeatherForecastActivity forecast = start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        // Set after start() so the fetch cannot overwrite it. A pressure of "1013" gives
        // pressureAlt "1033.0", a value that can only be told apart if the card picked the second
        // field.
        for (int i = 0; i < locations.count(); i++) {
            WeatherDataSnapshot current = locations.get(i).weatherData.getCurrentConditions();
            current.pressureAlt = String.valueOf(Float.parseFloat(current.pressure) + 20);
        }

        // Uses the same unit setting as the card, so the expected text is formatted exactly as
        // shown.
        int unit = WeatherRepository.getPressureUnitId(ApplicationUtilities.getPressureUnit(forecast));
        ViewPager pager = forecast.findViewById(R.id.pager);
        for (int page : new int[]{2, 0}) { // page 0 is built again when it comes back into view
            pager.setCurrentItem(page, false);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            WeatherDataSnapshot current = locations.get(page).weatherData.getCurrentConditions();
            String shown = forecast.getString(R.string.fc_pressure_param,
                    WeatherFormatter.formatPressure(forecast, page == 2 ? current.pressureAlt : current.pressure, unit));
            List<String> texts = AppStart.texts(forecast.getWindow().getDecorView());
            assertTrue(texts + " lacks " + shown, texts.contains(shown));
        }
    }

    /**
     * With MET Norway as the weather source (settings, weatherServer 6), which sends no sun times,
     * the daily page gives each day's sunrise and sunset from AstroCalendar: the times the
     * replacement server's own sun model gives for that date and place (in its Foreca answer), to
     * within 3 minutes.
     */
    @Test
    public void metDailyPageShowsEachDaysSunriseAndSunset() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Selects MET Norway, the source that sends no sun times.
        PrefsManager.getInstance().writeString(context, "weatherServer", "6");
        // The 24-hour setting makes the card's times use the same HH:mm pattern as the expected
        // strings below.
        PrefsManager.getInstance().writeBoolean(context, "display24HourTime", true);
        WeatherForecastActivity forecast = start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        // Switches every page to the daily forecast.
        forecast.findViewById(R.id.btn_forecast).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));

        WeatherData2 oslo = LocationRepository.getInstance(forecast).get(0);
        // The server's Foreca answer for Oslo's coordinates, whose daily entries carry dt, sr and
        // ss.
        JSONArray days = new JSONObject(server.get("/foreca/?lat=" + oslo.latitude + "&lon=" + oslo.longitude)).getJSONArray("daily");
        int compared = 0;
        for (WeatherForecast day : oslo.weatherData.getHours()) {
            for (int i = 0; i < days.length(); i++) {
                JSONObject server = days.getJSONObject(i);
                // A dt of the form yyyy-MM-dd loses its dashes and its first two digits, leaving
                // yyMMdd, which is compared with the day's date string.
                if (server.getString("dt").replace("-", "").substring(2).equals(day.date)) {
                    assertMinutes(server.getString("sr"), day.sunrise);
                    assertMinutes(server.getString("ss"), day.sunset);
                    compared++;
                }
            }
        }
        // Requiring at least five matched days keeps the test from passing when no dates line up.
        assertTrue(compared >= 5);
        // The first entry is taken as today's, whose times the daily page shows.
        WeatherForecast today = oslo.weatherData.getHours().get(0);
        List<String> texts = AppStart.texts(forecast.getWindow().getDecorView());
        String sunrise = forecast.getString(R.string.fc_sunrise) + ": " + WeatherRepository.formatCalendar(today.sunrise, "HH:mm");
        String sunset = forecast.getString(R.string.fc_sunset) + ": " + WeatherRepository.formatCalendar(today.sunset, "HH:mm");
        assertTrue(texts + " lacks " + sunrise + " / " + sunset, texts.contains(sunrise) && texts.contains(sunset));
    }

    /** time, read in the device zone, is the wall time "HH:MM" to within 3 minutes. */
    private static void assertMinutes(String expected, java.util.Calendar time) {
        // "05:42" becomes 5 * 60 + 42 = 342 minutes since midnight; the shown time is converted
        // the same way and may differ by at most 3.
        int minutes = Integer.parseInt(expected.substring(0, 2)) * 60 + Integer.parseInt(expected.substring(3, 5));
        int shown = time.get(java.util.Calendar.HOUR_OF_DAY) * 60 + time.get(java.util.Calendar.MINUTE);
        assertTrue(expected + " vs " + shown / 60 + ":" + shown % 60, Math.abs(minutes - shown) <= 3);
    }

    /**
     * The toolbar's moon button turns each page into the moon page: today's phase, the same as
     * the home page's moon card shows, and a grid of the phases of the next 30 days.
     */
    @Test
    public void moonButtonShowsTheMoonPageWithTheCardsPhaseAndItsGrid() throws Exception {
        WeatherForecastActivity forecast = start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        TextView cardPhase = null;
        // The moon card fills in later than the pages, so this polls up to 100 rounds until its
        // phase text is non-empty.
        for (int i = 0; i < 100 && (cardPhase == null || cardPhase.getText().length() == 0); i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            cardPhase = forecast.findViewById(R.id.moonf_moon_phase);
        }
        String phase = cardPhase.getText().toString();
        assertTrue(phase, !phase.isEmpty());

        forecast.findViewById(R.id.btn_moon).performClick();
        FragmentMoonForecast page = null;
        // After the click, waits for the moon fragment of the first page (current index 0) to
        // exist and have a view.
        for (int i = 0; i < 50 && (page == null || page.getView() == null); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
            page = (FragmentMoonForecast) forecast.getSupportFragmentManager().getFragments().stream()
                    .filter(f -> f instanceof FragmentMoonForecast && ((FragmentMoonForecast) f).getCurrentIndex() == 0)
                    .findFirst().orElse(null);
            Thread.sleep(100);
        }
        assertTrue("no moon page", page != null && page.getView() != null);
        assertEquals(phase, ((TextView) page.getView().findViewById(R.id.mpMoonPhase)).getText().toString());
        RecyclerView grid = page.getView().findViewById(R.id.recycler_view);
        // One grid item per day for the next 30 days.
        assertEquals(30, grid.getAdapter().getItemCount());
        // the grid starts today
        assertEquals(phase, ((TextView) grid.getChildAt(0).findViewById(R.id.txtMoonPhase)).getText().toString());
    }

    @Test
    public void shareWeatherOpensTheChooserWithTheScreenshot() throws Exception {
        WeatherForecastActivity forecast = start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        // Clicks the options-menu item with id 5, the share action.
        Shadows.shadowOf(forecast).clickMenuItem(5);

        Intent chooser = nextStarted(forecast);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", share.getType());
        Uri image = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The content URI under the app's provider authority names forecast.png in the cache
        // directory. The next line checks that the screenshot file was written and is not empty.
        assertEquals("content://com.zalrotra.digitalclockweather.provider/cache/forecast.png", image.toString());
        assertTrue(new File(forecast.getCacheDir(), "forecast.png").length() > 0); // the file the link names
    }

    @Test
    public void aboutInTheDrawerShowsTheVersion() throws Exception {
        WeatherForecastActivity forecast = start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        NavigationView drawer = forecast.findViewById(R.id.navigation_view);
        // Runs the drawer item with id 11, which opens the About screen.
        drawer.getMenu().performIdentifierAction(11, 0);

        Intent next = nextStarted(forecast);
        About about = Robolectric.buildActivity(About.class, next).setup().get();
        // The exact version text is compared, so this assertion changes with the app's version.
        assertEquals("Version 6.17.0", ((TextView) about.findViewById(R.id.tvAboutVersion)).getText().toString());
    }

    /** What the ad SDK stand-ins logged (tag "Ads"): one line for each request. */
    private static List<String> adRequests() {
        List<String> lines = new java.util.ArrayList<>();
        // Keeps only the message of each line tagged "Ads", in logging order.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Ads")) lines.add(item.msg);
        return lines;
    }

    @Test
    public void freeUserPastTheLaunchThresholdGetsBannerAppOpenAndInterstitialRequestsWithoutFill() throws Exception {
        // Ten launches over ten days; Remote Config shows an app-open ad on every start, loaded first.
        Context context = RuntimeEnvironment.getApplication();
        // A launch_count of 10 and a first launch 10 × 86,400,000 ms ago describe a user with ten
        // launches over ten days.
        PrefsManager.getInstance().writeLong(context, "launch_count", 10L);
        PrefsManager.getInstance().writeLong(context, "first_launch_date", System.currentTimeMillis() - 10 * 86_400_000L);
        // Applied before start() so the start reads them.
        for (String[] setting : AD_SETTINGS) FirebaseRemoteConfig.setValue(setting[0], setting[1]);
        // Clears earlier logs so only this start's ad requests are counted.
        ShadowLog.clear();

        WeatherForecastActivity forecast = start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));

        // Each went to the network Remote Config picks (AdMob) and found no fill.
        List<String> requests = adRequests();
        // containsAll ignores order and any other lines, so only the presence of each no-fill line
        // is checked.
        assertTrue(requests.toString(), requests.containsAll(java.util.Arrays.asList("app open ad request: no fill",
                "banner ad request: no fill", "interstitial ad request: no fill")));
        // The failed app-open load let the forecast screen draw its pages.
        assertTrue(ShadowLog.getLogs().stream().anyMatch(item -> item.msg.equals("[wfa] [aoa] failed to load...")));
        // The pages are still built after the app-open ad fails.
        assertEquals(2, ((ViewPager) forecast.findViewById(R.id.pager)).getAdapter().getCount());
        // The banner's view stays in its slot, empty; nothing reached showBannerAd.
        ViewGroup slot = forecast.findViewById(R.id.adLayout);
        // The AdView is the slot's last child.
        assertTrue(slot.getChildCount() > 0 && slot.getChildAt(slot.getChildCount() - 1) instanceof AdView);
        assertTrue(ShadowLog.getLogs().stream().noneMatch(item -> item.msg.equals("[ads] bannerlistener.onLoad")));

        // Back asks before leaving; its cancel clears the exit ad's placeholder and stays.
        forecast.getOnBackPressedDispatcher().onBackPressed();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        DialogFragment exit = (DialogFragment) forecast.getSupportFragmentManager().findFragmentByTag("AdAppExitDialog");
        ((android.app.AlertDialog) exit.requireDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // After the negative button the dialog fragment is gone and the screen is not finishing.
        assertTrue(forecast.getSupportFragmentManager().findFragmentByTag("AdAppExitDialog") == null && !forecast.isFinishing());
        // The exit ad's views map must still hold an entry under key -1.
        assertTrue(forecast.exitAd.getViews().getValue().indexOfKey(-1) >= 0);
    }

    /**
     * The hourly details, as the page's hourly card opens them: the list's ad rows are the
     * item_native_ad binding on the screen's native ad loader, whose request ends in no fill, so
     * each row stays hidden.
     */
    @Test
    public void hourlyListAdRowsAreNativeAdBindingsHiddenByNoFill() throws Exception {
        // With a repeat of 1, the row at index 1 of the hourly list is an ad row; the checks below
        // read that row.
        FirebaseRemoteConfig.setValue("ad_nad_hourly_list_repeat_every", "1");
        WeatherForecastActivity forecast = start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        // Drains every intent started during start(), so nextStarted returns the one opened by the
        // card action.
        while (Shadows.shadowOf(forecast).getNextStartedActivity() != null) {
            // what the screen opened before
        }
        ShadowLog.clear();

        // Card action 3 is the hourly card, which opens the details screen.
        forecast.onCardAction(3);
        WeatherDetailActivity screen = Robolectric.buildActivity(WeatherDetailActivity.class, nextStarted(forecast)).setup().get();
        for (int i = 0; i < 100 && !adRequests().contains("native ad request: no fill"); i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        // This key is not in AD_SETTINGS, so @After would not clear it; it is removed here once
        // the request has been made.
        FirebaseRemoteConfig.setValue("ad_nad_hourly_list_repeat_every", null);

        assertTrue(adRequests().toString(), adRequests().contains("native ad request: no fill"));
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        // Robolectric does not lay views out on its own. Measuring at 1080 px wide and laying out
        // 20000 px tall makes the RecyclerView create its rows, so getChildAt(1) is not null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        list.layout(0, 0, 1080, 20000);
        View adRow = list.getChildAt(1);
        assertTrue(DataBindingUtil.getBinding(adRow) instanceof NativeAdItemBinding);
        assertEquals(View.GONE, adRow.getVisibility());
    }

    @Test
    public void premiumUserGetsNoAdRequest() throws Exception {
        WeatherForecastActivity forecast = start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        // Billing reports the yearly subscription, as the forecast screen's purchase manager hears it.
        Purchase yearly = new Purchase("{\"productId\":\"sub_12m_premium\",\"purchaseToken\":\"zyxwvutsrqponmlkjih\",\"purchaseState\":1}", "sig");
        // Feeds the purchase to the query callback of a PurchaseManager built on the forecast
        // screen, the same path a billing query result takes.
        InstallReferrerService.PurchaseListener billing = new PurchaseManager(forecast, forecast).getQueryCallback();
        billing.onPurchasesLoaded(new java.util.ArrayList<>(java.util.Collections.singletonList(yearly)));
        // Cleared after the purchase so only the details screen's requests are counted.
        ShadowLog.clear();

        // The daily details, as the forecast screen opens them, load their banner through the ads manager.
        Intent details = new Intent(forecast, WeatherDetailActivity.class)
                .putExtra("forecast_type", 2).putExtra("location_index", 0).putExtra("result_code", 122);
        WeatherDetailActivity screen = Robolectric.buildActivity(WeatherDetailActivity.class, details).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        // No "Ads" line means no ad request was made at all.
        assertTrue(adRequests().toString(), adRequests().isEmpty());
        ViewGroup slot = screen.findViewById(R.id.adLayout);
        // The slot may be absent from this layout or present but empty.
        assertTrue(slot == null || slot.getChildCount() == 0);
    }

    /**
     * The background location dialog the forecast screen shows (continueStartup) while "my location"
     * is in use without the background location grant: bound by the first commit's binding, its
     * button opens the app's settings page.
     */
    @Test
    public void backgroundLocationDialogOpensTheAppSettings() throws Exception {
        WeatherForecastActivity forecast = start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        // Drains intents from startup so the next started intent is the settings page.
        while (Shadows.shadowOf(forecast).getNextStartedActivity() != null) {
            // what the screen opened before
        }

        // Constructs and shows the dialog directly instead of waiting for continueStartup to
        // decide to show it.
        Dialog dialog = new BackgroundLocationDialog(forecast);
        dialog.show();
        TextView header = dialog.findViewById(R.id.header);
        // findBinding walks up from the header to the binding of the dialog's layout.
        assertTrue(DataBindingUtil.findBinding(header) instanceof PermissionDialogBinding);
        assertEquals(forecast.getString(R.string.background_location_title), header.getText().toString());
        dialog.findViewById(R.id.btnAllowInSettings).performClick();
        // The button opens the system page for this app's details and also dismisses the dialog,
        // as the next line checks.
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, nextStarted(forecast).getAction());
        assertTrue(!dialog.isShowing());
    }
}
