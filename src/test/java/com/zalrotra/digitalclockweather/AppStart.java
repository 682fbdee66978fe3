/*
 * Runs the app under Robolectric the way a launch does. It also holds the helpers the other screen
 * tests share: creating the manifest's providers, waiting for weather or a view, collecting
 * visible texts, and finding a chooser card. createProviders has to run before the first activity
 * is built, and hasWeather is the condition that the launch run and the tests poll on while the
 * weather arrives from the server.
 */
package com.zalrotra.digitalclockweather;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import app.core.LocationRepository;
import app.core.LocationUtils;
import app.core.PrefsManager;
import app.core.TestSingletons;
import app.core.TestWeatherServer;
import app.core.WeatherData2;

/**
 * The README's start command: starts the replacement weather server (stubs/weather-server) on a free
 * port and points every server URL of Remote Config at it (TestWeatherServer.pointUrls), saves
 * the locations given as -Dstart.locations="Name:lat:lon;Name:lat:lon" (none given: the first
 * run), launches LauncherActivity under Robolectric (the host), follows each intent it starts, and
 * prints the activity then shown and the texts visible on each of its pages. Surefire leaves it
 * out of the test run; the start command names it with -Dtest.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        TestWeatherServer server = TestWeatherServer.start();
        server.pointUrls();
        Context context = RuntimeEnvironment.getApplication();
        createProviders(context);
        LocationRepository locations = LocationRepository.getInstance(context);
        // With no property set, "" splits into one empty entry, which is skipped, so no locations
        // are added. "Oslo:59.9:10.7" gives three parts; a bad number makes parseDouble throw and
        // fails the run.
        for (String given : System.getProperty("start.locations", "").split(";")) {
            String[] parts = given.split(":");
            if (parts.length != 3) continue;
            locations.add(TestWeatherServer.location(parts[0], Double.parseDouble(parts[1]), Double.parseDouble(parts[2])));
        }
        // Consent is set and the locations saved only when at least one location was given;
        // otherwise the launch proceeds as a first run.
        if (locations.count() > 0) {
            // A returning user: the consent question was answered on the first run.
            PrefsManager.getInstance().writeBoolean(context, "consent_checked", true);
            LocationUtils.saveLocations(context, locations, false);
        }

        Class<? extends Activity> cls = LauncherActivity.class;
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity shown = null;
        // Follows at most 5 started activities. The first is built from a MAIN/LAUNCHER intent,
        // each later one from the intent the previous activity started, and the loop stops when an
        // activity starts nothing.
        for (int hops = 0; cls != null && hops < 5; hops++) {
            shown = Robolectric.buildActivity(cls, intent).setup().get();
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            intent = Shadows.shadowOf(shown).getNextStartedActivity();
            System.out.println("started: " + shown.getClass().getName() + (shown.isFinishing() ? " (finished)" : ""));
            cls = intent == null ? null : (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        }
        // The weather comes from the server on background threads.
        for (int i = 0; i < 100 && !hasWeather(locations); i++) {
            Thread.sleep(100);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("shown: " + shown.getClass().getName());
        ViewPager pager = shown.findViewById(R.id.pager);
        // With no pager, or a pager without an adapter, there is one page: the whole window.
        int pages = pager == null || pager.getAdapter() == null ? 1 : pager.getAdapter().getCount();
        for (int page = 0; page < pages; page++) {
            if (pager != null) {
                pager.setCurrentItem(page, false);
                Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); // pages after the first render 500 ms later
                System.out.println("page " + page + ":");
            }
            // The toolbar, then the page's own view (the pager holds its neighbours too).
            List<String> texts = texts(pager == null ? shown.getWindow().getDecorView() : shown.findViewById(R.id.toolbar));
            // Only the fragment view for this page is read, not the pager's whole tree.
            if (pager != null) texts.addAll(texts(((Fragment) pager.getAdapter().instantiateItem(pager, page)).getView()));
            texts.forEach(text -> System.out.println("  text: " + text));
        }
        server.stop();
    }

    /**
     * Creates the content providers of the manifest (Firebase's, WorkManager's start-up), as Android
     * does before the first activity; Robolectric does not. Like a device, it names the app's
     * process after its package (Robolectric leaves it empty): WorkManager runs work only in that,
     * the default, process.
     */
    @SuppressWarnings("unchecked")
    public static void createProviders(Context context) throws Exception {
        context.getApplicationInfo().processName = context.getPackageName();
        // WorkManager is reset before the providers run, so their start-up sets up a fresh
        // instance.
        TestSingletons.resetWorkManager();
        for (ProviderInfo provider : context.getPackageManager()
                .getPackageInfo(context.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            // Each provider is created with its ProviderInfo, so it gets the manifest's authority.
            Robolectric.buildContentProvider((Class<ContentProvider>) Class.forName(provider.name)).create(provider);
        }
    }

    /** Whether every saved location has its current conditions. */
    static boolean hasWeather(LocationRepository locations) {
        // With no saved locations the loop is skipped and the result is true, so the waits on it
        // end at once.
        for (int i = 0; i < locations.count(); i++) {
            WeatherData2 location = locations.get(i);
            if (location.weatherData == null || location.weatherData.getCurrentConditions() == null) return false;
        }
        return true;
    }

    /** The view with this id, once the activity's background start (ForecastTask) has shown it. */
    public static View await(Activity activity, int id) throws InterruptedException {
        // Up to 200 rounds of idle plus 25 ms sleep, about 5 s, before failing with the view id.
        for (int i = 0; i < 200; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            View view = activity.findViewById(id);
            if (view != null) return view;
            Thread.sleep(25);
        }
        throw new AssertionError("view " + id + " was not shown");
    }

    /** The texts of the visible text views under view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // An invisible or gone view is skipped together with all its children. Otherwise the walk
        // is depth-first, the parent's text first and then its children's.
        if (view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) out.addAll(texts(group.getChildAt(i)));
        }
        return out;
    }

    /**
     * The view part (e.g. R.id.footerText, R.id.clickOverlay) of the card with this footer text in
     * a chooser's grid (backgrounds, icons), laid out so it can be clicked.
     */
    public static View chooserCard(Activity activity, String name, int part) {
        RecyclerView grid = activity.findViewById(R.id.recycler_view);
        // An exact 1080x40000 size makes the RecyclerView lay out many cards at once; a card below
        // that height gets no view and is reported as missing.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 40000);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View row = grid.getChildAt(i);
            TextView footer = row.findViewById(R.id.footerText);
            if (footer != null && name.contentEquals(footer.getText())) {
                // Null when the matching card has no view with that part id.
                return row.findViewById(part);
            }
        }
        throw new AssertionError("no card " + name);
    }
}
