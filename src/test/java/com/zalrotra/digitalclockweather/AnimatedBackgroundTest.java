/*
 * Drives the app through its real launch path, from LauncherActivity to the forecast screen,
 * against a local weather server and one saved location. Through it the tests exercise the
 * background chooser, the animation view and its sounds item, the live wallpaper engine, the
 * premium trial with its alarm, and the layout screen's card switches. setUp must create the
 * manifest's providers before any activity starts, and tearDown resets the singletons and the
 * remote-config flag so each test starts from a fresh app state. The helpers start, menu,
 * optionsMenu and idle mix main-looper idling with real sleeps, because weather and pack data
 * arrive on background threads.
 */
package com.zalrotra.digitalclockweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.android.internal.view.BaseSurfaceHolder;
import com.google.android.material.navigation.NavigationView;

import app.core.PrefsManager;
import app.core.TestSingletons;
import app.core.TestWeatherServer;
import app.core.WeatherBackgrounds;
import app.core.LocationRepository;

import com.zalrotra.weatherinterface.WeatherForecastActivity;
import com.zalrotra.digitalclockweather.services.LiveWallpaperService;
import com.zalrotra.digitalclockweather.skinning.weatherbackgrounds.WeatherBgSelectionActivity;
import com.zalrotra.digitalclockweather.skinning.weatherlayout.WeatherLayoutSelectionActivity;
import app.core.LocationUtils;
import com.zalrotra.weatherinterface.trypremiumdialog.TryPremiumActivity;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.io.File;
import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.ReflectionHelpers;

/**
 * The look of the forecast screen, from the program's start: animated backgrounds from their asset
 * packs (menu 16), their sounds (menu 81), the live wallpaper (drawer 12) and the forecast layout
 * (menu 21).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AnimatedBackgroundTest {
    /**
     * A fresh server for each test; tearDown closes it.
     */
    private TestWeatherServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = TestWeatherServer.startForeca("");
        // Providers have to exist before the first activity, as on a device, or the launcher would
        // start without them.
        AppStart.createProviders(context);
        // Consent is given and one location saved, the same state AppStart sets up for a returning
        // user.
        PrefsManager.getInstance().writeBoolean(context, "consent_checked", true);
        LocationRepository locations = LocationRepository.getInstance(context);
        locations.add(TestWeatherServer.location("Oslo", 59.9139, 10.7522));
        LocationUtils.saveLocations(context, locations, false);
    }

    @After
    public void tearDown() throws Exception {
        // The flag is a static value that some tests switch on; it is switched off here so it
        // cannot leak into the next test.
        FirebaseRemoteConfig.setValue("try_premium_feature_with_ad", "false");
        server.close();
        // Drops the cached singletons so the next test's getInstance calls build new objects from
        // the stored preferences.
        TestSingletons.reset();
    }

    @Test
    public void freeAnimatedBackgroundInstallsItsPackAndTheForecastScreenDrawsItsLayers() throws Exception {
        WeatherForecastActivity forecast = start();
        Intent chooser = menu(forecast, 16);
        WeatherBgSelectionActivity backgrounds = Robolectric.buildActivity(WeatherBgSelectionActivity.class, chooser).setup().get();
        AppStart.chooserCard(backgrounds, "Animated Halloween backgrounds", R.id.footerText).performClick();
        // Gives the pack install some real time on background threads while the main looper is
        // kept running.
        idle(300);

        // Clicking the free card extracts its pack under files/assetpacks.
        assertTrue(new File(context.getFilesDir(), "assetpacks/themePackHalloween/assets/hal_background_packs.xml").isFile());
        assertEquals("52", PrefsManager.getInstance().readString(context, "weatherBackgroundTheme", ""));
        assertEquals("the pack's skin colours", 0xFF2B1A3D, WeatherBackgrounds.getWeatherBackground(context).colorTop);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(backgrounds).getResultCode());
        // Robolectric does not pass results between activities, so the chooser's result intent is
        // handed to the forecast screen by hand, as onActivityResult would receive it.
        Shadows.shadowOf(forecast).receiveResult(chooser, Activity.RESULT_OK, Shadows.shadowOf(backgrounds).getResultIntent());
        idle(500);

        View animation = forecast.findViewById(R.id.animationView);
        assertEquals(View.VISIBLE, animation.getVisibility());
        // The private renderer field is read by reflection; per the assert message, it is set only
        // once the view is sized and running.
        Object renderer = ReflectionHelpers.getField(animation, "renderer");
        assertNotNull("the view is sized and runs", renderer);
        List<?> layers = ReflectionHelpers.getField(renderer, "layers");
        assertFalse("layers from the pack", layers.isEmpty());

        // the sounds item is there for the animated background and switches its sounds on and off
        android.view.MenuItem sounds = optionsMenu(forecast).findItem(81);
        assertNotNull(sounds);
        // Each selection toggles the setting: the first turns it on and the second turns it off.
        // The defaults false and true make each assert pass only because of the stored value,
        // never because of the default.
        forecast.onOptionsItemSelected(sounds);
        assertTrue(PrefsManager.getInstance().readBoolean(context, "animation_sounds", false));
        // The running renderer takes the new setting at once, without a restart.
        assertTrue((Boolean) ReflectionHelpers.getField(renderer, "playSounds"));
        forecast.onOptionsItemSelected(sounds);
        assertFalse(PrefsManager.getInstance().readBoolean(context, "animation_sounds", true));
    }

    @Test
    public void liveWallpaperDrawsTheAnimatedLayersOfThePickedPack() throws Exception {
        // rain in Oslo at that time: clouds and raindrops
        System.setProperty("remoteconfig.foreca_base_url", server.url("/foreca/?now=2024-07-01T14:00:00Z&"));
        WeatherForecastActivity forecast = start();
        WeatherBgSelectionActivity backgrounds = Robolectric.buildActivity(WeatherBgSelectionActivity.class, menu(forecast, 16)).setup().get();
        AppStart.chooserCard(backgrounds, "Animated Halloween backgrounds", R.id.footerText).performClick();
        idle(300);
        ((NavigationView) forecast.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(12, 0);
        Intent chooser = Shadows.shadowOf(forecast).getNextStartedActivity();
        ComponentName wallpaper = chooser.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT);
        assertEquals(LiveWallpaperService.class.getName(), wallpaper.getClassName());

        LiveWallpaperService service = Robolectric.setupService(LiveWallpaperService.class);
        LiveWallpaperService.WallpaperEngine engine = (LiveWallpaperService.WallpaperEngine) service.onCreateEngine();
        Screen screen = new Screen();
        // The holder is placed by reflection before any callback, so the engine draws into
        // Screen's bitmap and not into a real surface.
        ReflectionHelpers.setField(engine, "mSurfaceHolder", screen);
        // The callbacks follow the order a wallpaper host uses: create, surface created, surface
        // changed to 72x128 to match the bitmap, then visible.
        engine.onCreate(screen);
        engine.onSurfaceCreated(screen);
        engine.onSurfaceChanged(screen, PixelFormat.RGBA_8888, 72, 128);
        engine.onVisibilityChanged(true);
        Object renderer = ReflectionHelpers.getField(engine, "renderer");
        // Layers load asynchronously. Each round advances looper time by 25 ms and sleeps 20 ms of
        // real time, for at most 100 rounds (about 2 s of real time), stopping once layers appear.
        for (int i = 0; i < 100 && ((List<?>) ReflectionHelpers.getField(renderer, "layers")).isEmpty(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            Thread.sleep(20);
        }
        assertFalse("layers from the pack", ((List<?>) ReflectionHelpers.getField(renderer, "layers")).isEmpty());
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // A copy of the current frame is taken so that, after 500 ms more of looper time, a
        // changed bitmap shows the layers have moved.
        Bitmap frame = screen.bitmap.copy(Bitmap.Config.ARGB_8888, false);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse("the layers move on the wallpaper", screen.bitmap.sameAs(frame));
        // Stops the engine so it does not go on drawing after the test.
        engine.onDestroy();
    }

    @Test
    public void premiumPackAsksForPremiumAndItsTrialRunsAndEnds() throws Exception {
        // With the flag on, the premium card opens the offer screen instead of installing.
        FirebaseRemoteConfig.setValue("try_premium_feature_with_ad", "true");
        WeatherForecastActivity forecast = start();
        Intent chooser = menu(forecast, 16);
        WeatherBgSelectionActivity backgrounds = Robolectric.buildActivity(WeatherBgSelectionActivity.class, chooser).setup().get();
        AppStart.chooserCard(backgrounds, "Animated backgrounds", R.id.footerText).performClick();
        Intent offer = Shadows.shadowOf(backgrounds).getNextStartedActivity();
        assertEquals(TryPremiumActivity.class.getName(), offer.getComponent().getClassName());
        // Nothing of the premium pack is installed before the offer is answered.
        assertFalse(new File(context.getFilesDir(), "assetpacks/themePackRealistic").exists());

        // the ad was watched: the trial runs and the pack is installed and applied
        Shadows.shadowOf(backgrounds).receiveResult(offer, Activity.RESULT_OK, new Intent(offer).putExtra("user_action", "watch_ad"));
        idle(300);
        assertTrue(PrefsManager.getInstance().readBoolean(context, "preview_premium_bg", false));
        assertEquals("51", PrefsManager.getInstance().readString(context, "weatherBackgroundTheme", ""));
        assertTrue(new File(context.getFilesDir(), "assetpacks/themePackRealistic/assets").isDirectory());

        // its end: the alarm fires once the trial time is over
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Starting the trial scheduled an alarm; its PendingIntent is fired by hand below instead
        // of waiting for it.
        ShadowAlarmManager.ScheduledAlarm alarm = Shadows.shadowOf(alarms).getNextScheduledAlarm();
        // The stored trial start is rewritten before the alarm is sent, and the flag is then
        // expected to be cleared.
        PrefsManager.getInstance().writeLong(context, "preview_premium_bg_start_millis", System.currentTimeMillis() - 1000);
        // Delivers the alarm's PendingIntent at once; idle(500) then lets the handling finish.
        alarm.operation.send();
        idle(500);
        assertFalse(PrefsManager.getInstance().readBoolean(context, "preview_premium_bg", true));
    }

    /**
     * After a restart the current background is read again from its pack: a free pack keeps its
     * colours, and a premium pack's trial still ends with the premium background reset.
     */
    @Test
    public void packBackgroundIsReadAgainAfterARestartAndAnEndedTrialStillResetsIt() throws Exception {
        WeatherBgSelectionActivity backgrounds = Robolectric.buildActivity(WeatherBgSelectionActivity.class, menu(start(), 16)).setup().get();
        AppStart.chooserCard(backgrounds, "Animated Halloween backgrounds", R.id.footerText).performClick();
        idle(300);
        // Resetting the singletons and starting again stands in for a restart: nothing cached in
        // memory survives, so the background has to be read again from the preferences and the
        // pack.
        TestSingletons.reset();
        start();
        assertEquals("the pack's skin colours", 0xFF2B1A3D, WeatherBackgrounds.getWeatherBackground(context).colorTop);

        FirebaseRemoteConfig.setValue("try_premium_feature_with_ad", "true");
        backgrounds = Robolectric.buildActivity(WeatherBgSelectionActivity.class, menu(start(), 16)).setup().get();
        AppStart.chooserCard(backgrounds, "Animated backgrounds", R.id.footerText).performClick();
        Intent offer = Shadows.shadowOf(backgrounds).getNextStartedActivity();
        Shadows.shadowOf(backgrounds).receiveResult(offer, Activity.RESULT_OK, new Intent(offer).putExtra("user_action", "watch_ad"));
        idle(300);
        assertEquals("51", PrefsManager.getInstance().readString(context, "weatherBackgroundTheme", ""));
        TestSingletons.reset();
        start();
        // While the trial runs, the premium theme survives the restart.
        assertEquals("51", PrefsManager.getInstance().readString(context, "weatherBackgroundTheme", ""));

        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = Shadows.shadowOf(alarms).getNextScheduledAlarm();
        PrefsManager.getInstance().writeLong(context, "preview_premium_bg_start_millis", System.currentTimeMillis() - 1000);
        alarm.operation.send();
        idle(500);
        // A new start after the alarm reads the reset theme "0", and the background it builds is
        // not premium.
        start();
        assertEquals("the premium background is reset", "0", PrefsManager.getInstance().readString(context, "weatherBackgroundTheme", ""));
        assertFalse(WeatherBackgrounds.getWeatherBackground(context).isPremium);
    }

    /** The cards draw the low temperature and the wind in the skin's fields 10 and 16. */
    @Test
    public void pickedBackgroundColoursTheLowTemperatureAndTheWindAlsoAfterARestart() throws Exception {
        WeatherForecastActivity forecast = start();
        // The colours before any background is picked.
        assertEquals(0xFFFFE082, ((TextView) forecast.findViewById(R.id.fccLo)).getCurrentTextColor());
        assertEquals(0xFFFFF59D, ((TextView) forecast.findViewById(R.id.wf_cur_speed)).getCurrentTextColor());
        AppStart.chooserCard(Robolectric.buildActivity(WeatherBgSelectionActivity.class, menu(forecast, 16)).setup().get(), "Sky", R.id.footerText).performClick();
        // Run 0 starts again in the same process right after the pick. Run 1 starts after the
        // reset at the end of run 0, so the new colours must also come from storage.
        for (int run = 0; run < 2; run++) {
            forecast = start();
            assertEquals(0xFFFFCC80, ((TextView) forecast.findViewById(R.id.fccLo)).getCurrentTextColor());
            assertEquals(0xFFFFFFFF, ((TextView) forecast.findViewById(R.id.wf_cur_speed)).getCurrentTextColor());
            TestSingletons.reset();
        }
    }

    @Test
    public void cardSwitchedOffInTheLayoutScreenIsGoneFromTheForecastScreen() throws Exception {
        WeatherForecastActivity forecast = start();
        String hourly = forecast.getString(R.string.forecast_hourlyForecast);
        assertTrue(AppStart.texts(forecast.getWindow().getDecorView()).contains(hourly));
        WeatherLayoutSelectionActivity layout = Robolectric.buildActivity(WeatherLayoutSelectionActivity.class, menu(forecast, 21)).setup().get();
        // The layout screen's list is the first child of its content view.
        RecyclerView list = (RecyclerView) ((android.view.ViewGroup) layout.findViewById(R.id.content)).getChildAt(0);
        // Measured with an unspecified spec (0) and laid out 1080x2000 by hand so the RecyclerView
        // creates its rows; rows beyond 2000 px would get no view and could not be switched.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 2000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Only the row whose name matches the hourly card has its switch clicked.
            if (hourly.contentEquals(((TextView) row.findViewById(R.id.txtCardName)).getText())) {
                ((CompoundButton) row.findViewById(R.id.chkCardShown)).performClick();
            }
        }

        // A new forecast screen reads the saved layout, so the hourly card's title must be gone.
        forecast = start();
        assertFalse(AppStart.texts(forecast.getWindow().getDecorView()).contains(hourly));
    }

    /** LauncherActivity, then the forecast screen its intent opens, with the weather shown. */
    private WeatherForecastActivity start() throws Exception {
        // The launcher itself does not show the forecast; the intent it starts is the one used to
        // build the forecast screen.
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        Intent next = Shadows.shadowOf(launcher).getNextStartedActivity();
        WeatherForecastActivity forecast = Robolectric.buildActivity(WeatherForecastActivity.class, next).setup().get();
        LocationRepository locations = LocationRepository.getInstance(context);
        // Polls in rounds of about 100 ms, up to 100 rounds, until every location has its
        // conditions, then idles 1 s more so the screen renders them.
        for (int i = 0; i < 100 && !AppStart.hasWeather(locations); i++) {
            idle(100);
        }
        idle(1000);
        return forecast;
    }

    private static Menu optionsMenu(Activity activity) throws Exception {
        // Invalidating and then idling rebuilds the menu, so items that depend on the current
        // state are present.
        activity.invalidateOptionsMenu();
        idle(100);
        // The menu items live on the activity's private toolbar, read by reflection.
        Toolbar toolbar = ReflectionHelpers.getField(activity, "toolbar");
        return toolbar.getMenu();
    }

    /** Taps the options-menu item; the screen it opens, if any. */
    private static Intent menu(Activity activity, int id) throws Exception {
        optionsMenu(activity).performIdentifierAction(id, 0);
        idle(200);
        // Null when the item opened no screen.
        return Shadows.shadowOf(activity).getNextStartedActivity();
    }

    /** The wallpaper's surface: its canvas draws on a 72x128 bitmap. */
    private static final class Screen extends BaseSurfaceHolder {
        /**
         * The size matches the 72x128 passed to onSurfaceChanged.
         */
        final Bitmap bitmap = Bitmap.createBitmap(72, 128, Bitmap.Config.ARGB_8888);

        /**
         * Each frame gets a new canvas on the same bitmap, so the last frame drawn stays readable
         * there; unlockCanvasAndPost has nothing left to post.
         */
        @Override public Canvas lockCanvas() { return new Canvas(bitmap); }
        @Override public void unlockCanvasAndPost(Canvas canvas) { }
        @Override public boolean onAllowLockCanvas() { return true; }
        @Override public void onUpdateSurface() { }
        @Override public void onRelayoutContainer() { }
        @Override public boolean isCreating() { return false; }
        @Override public void setKeepScreenOn(boolean screenOn) { }
    }

    private static void idle(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        // The loop is a do-while, so even idle(0) runs the looper once. The real 20 ms sleeps let
        // background threads post their results; idle(300), for example, makes about 15 rounds.
        do {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
    }
}
