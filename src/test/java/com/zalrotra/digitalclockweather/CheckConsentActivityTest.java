/*
 * Drives the consent screen under Robolectric and reads its outcome through the activity's shadow.
 * open() builds the screen with the extra result_code 190 and runs it through setup, so its dialog
 * is already showing. The tests either press the consent button or cancel the dialog. The last
 * test runs a German first start from the launcher to the forecast screen. It catches the consent
 * intent the forecast screen starts, plays that screen and hands its result back, then checks the
 * saved consent flag. Shared singletons are reset after each test so saved flags do not carry
 * over.
 */
package com.zalrotra.digitalclockweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.zalrotra.weatherinterface.WeatherForecastActivity;

import app.core.LocationRepository;
import app.core.LocationUtils;
import app.core.PrefsManager;
import app.core.TestSingletons;
import app.core.TestWeatherServer;

/** The consent screen as the forecast screen opens it (launchConsentCheck, result_code 190) for a user who must consent. */
@RunWith(RobolectricTestRunner.class)
public class CheckConsentActivityTest {
    @After
    public void reset() {
        // Drops the shared PrefsManager instance so the next test gets a new one rather than the
        // one this test wrote through.
        PrefsManager.resetInstance();
    }

    private static CheckConsentActivity open() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(context, CheckConsentActivity.class).putExtra("result_code", 190);
        // setup() runs the activity through create, start and resume, so the consent dialog has
        // been shown by the time open() returns.
        return Robolectric.buildActivity(CheckConsentActivity.class, intent).setup().get();
    }

    @Test
    public void continuingReturnsResultCode190AsOk() {
        CheckConsentActivity activity = open();
        // The latest dialog is the consent dialog the screen showed during setup, since this test
        // shows no other.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.btn_consent).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // WFA.handleActivityResult reads the code from the result data.
        assertEquals(190, shadowOf(activity).getResultIntent().getIntExtra("result_code", -1));
        // The screen records nothing itself; the forecast screen saves consent_checked on 190.
        assertEquals(false, PrefsManager.getInstance().readBoolean(activity, "consent_checked", false));
    }

    @Test
    public void backingOutReturnsCanceled() {
        CheckConsentActivity activity = open();
        // Dialog.cancel() delivers its cancel listener through a main-looper message, so idle()
        // must run before the activity has finished and set its result.
        ShadowDialog.getLatestDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void aNewUserWhoMustConsentIsAskedFromTheStartAndTheAnswerIsKept() throws Exception {
        // Clears singletons left by earlier tests so this start behaves as a first start; the
        // finally block resets them again for later tests.
        TestSingletons.reset();
        // The test weather server answers the weather requests made after consent; it is closed in
        // the finally block even when an assertion fails.
        TestWeatherServer server = TestWeatherServer.startForeca("");
        try {
            // A first start in Germany, with a saved place: the consent platform says consent is required,
            // and Remote Config has the app ask with its own screen.
            FirebaseRemoteConfig.setValue("app_user_consent", "1");
            Context context = RuntimeEnvironment.getApplication();
            AppStart.createProviders(context);
            LocationRepository locations = LocationRepository.getInstance(context);
            locations.add(TestWeatherServer.location("Berlin", 52.52, 13.405));
            LocationUtils.saveLocations(context, locations, false);
            // The launcher's first started intent is the forecast screen's, so building the
            // forecast screen from it keeps whatever extras the launcher set.
            Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
            WeatherForecastActivity forecast = Robolectric.buildActivity(WeatherForecastActivity.class,
                    shadowOf(launcher).getNextStartedActivity()).setup().get();
            Intent asked = null;
            // Polls up to 100 rounds of 50 ms, about 5 s. Each round runs pending main-looper
            // work, then drains every intent the forecast screen has started and keeps the first
            // one aimed at CheckConsentActivity. Other intents are discarded.
            for (int i = 0; i < 100 && asked == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                for (Intent next; asked == null && (next = shadowOf(forecast).getNextStartedActivity()) != null; ) {
                    if (CheckConsentActivity.class.getName().equals(next.getComponent().getClassName())) asked = next;
                }
                Thread.sleep(50);
            }
            assertNotNull("the consent screen was not opened", asked);
            // Plays the consent screen from the caught intent so it gets the result_code extra the
            // forecast screen put there.
            CheckConsentActivity screen = Robolectric.buildActivity(CheckConsentActivity.class, asked).setup().get();
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_consent).performClick();
            // Robolectric does not route activity results itself, so the consent screen's code and
            // data are handed to the forecast screen by hand, as if the screen had returned.
            shadowOf(forecast).receiveResult(asked, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());

            // Unlike the first test, the flag is now true, because the forecast screen saved it on
            // receiving the consent result.
            assertTrue(PrefsManager.getInstance().readBoolean(context, "consent_checked", false));
            // Startup goes on to the weather, as after any start.
            for (int i = 0; i < 100 && !AppStart.hasWeather(locations); i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            // Setting null removes this override, so later tests read the default again.
            FirebaseRemoteConfig.setValue("app_user_consent", null);
            server.close();
            TestSingletons.reset();
        }
    }
}
