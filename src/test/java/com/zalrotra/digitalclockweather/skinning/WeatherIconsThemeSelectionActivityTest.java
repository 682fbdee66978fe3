/*
 * Drives the weather icon chooser the way the background tests drive theirs, but finds cards by
 * their R.id.clickOverlay view. A built-in theme is stored with no package and no premium flag,
 * and the screen finishes with RESULT_OK. For a premium pack, the first tap opens the trial offer
 * and counts one icon trial, leaving the background trial counter alone. The second tap opens the
 * premium screen. reset puts back the static Remote Config switch, premium state and prefs
 * singleton after each test.
 */
package com.zalrotra.digitalclockweather.skinning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import app.core.PrefsManager;
import app.core.SubscriptionManager2;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.zalrotra.digitalclockweather.AppStart;
import com.zalrotra.digitalclockweather.R;
import com.zalrotra.digitalclockweather.skinning.weathericons.WeatherIconsThemeSelectionActivity;
import com.zalrotra.weatherinterface.purchases.premium_v1.PremiumSubscriptionActivity;
import com.zalrotra.weatherinterface.trypremiumdialog.TryPremiumActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The weather icon screen: built-in themes are applied; a premium pack counts icon trials, not background ones. */
@RunWith(RobolectricTestRunner.class)
public class WeatherIconsThemeSelectionActivityTest {
    @After
    public void reset() {
        FirebaseRemoteConfig.setValue("try_premium_feature_with_ad", "false");
        SubscriptionManager2.getInstance().setPremium(false);
        PrefsManager.resetInstance();
    }

    @Test
    public void pickingABuiltInThemeStoresIt() {
        Context context = RuntimeEnvironment.getApplication();
        WeatherIconsThemeSelectionActivity activity =
                Robolectric.buildActivity(WeatherIconsThemeSelectionActivity.class).setup().get();

        // Cards on this screen are matched by the label under their clickOverlay view.
        View comfort = AppStart.chooserCard(activity, "Comfort", R.id.clickOverlay);
        assertNotNull(comfort);
        comfort.performClick();

        PrefsManager prefs = PrefsManager.getInstance();
        // "Comfort" is stored as the two-digit string "05".
        assertEquals("05", prefs.readString(context, "weatherIconsTheme", ""));
        // The default "x" tells an empty stored name apart from a missing key; a built-in theme
        // stores the empty string.
        assertEquals("", prefs.readString(context, "weatherIconPackageName", "x"));
        assertFalse(prefs.readBoolean(context, "weatherIconsIsPremium", true));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void premiumPackOffersOneIconTrialThenThePremiumScreen() {
        Context context = RuntimeEnvironment.getApplication();
        FirebaseRemoteConfig.setValue("try_premium_feature_with_ad", "true");
        // Only the icon limit is set; the background limit is left as it is.
        FirebaseRemoteConfig.setValue("premium_icons_trial_max_trials", "1");
        WeatherIconsThemeSelectionActivity activity =
                Robolectric.buildActivity(WeatherIconsThemeSelectionActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        // onCreate starts a storage permission request first; taking it off the queue makes the
        // next call return the offer.
        shadow.getNextStartedActivity(); // the storage permission request of onCreate
        PrefsManager prefs = PrefsManager.getInstance();

        AppStart.chooserCard(activity, "Tiempo", R.id.clickOverlay).performClick();
        Intent offer = shadow.getNextStartedActivity();
        assertEquals(TryPremiumActivity.class.getName(), offer.getComponent().getClassName());
        // The offer carries the pack's theme id as a string extra, "36" for Tiempo.
        assertEquals("36", offer.getStringExtra("themeId"));
        assertEquals(1, prefs.readInt(context, 0, "preview_premium_icons_trials"));
        // The background counter stays at 0, since icon and background trials are counted under
        // separate keys.
        assertEquals(0, prefs.readInt(context, 0, "preview_premium_bg_trials"));

        AppStart.chooserCard(activity, "Tiempo", R.id.clickOverlay).performClick();
        Intent premium = shadow.getNextStartedActivity();
        assertEquals(PremiumSubscriptionActivity.class.getName(), premium.getComponent().getClassName());
        // Opening the premium screen leaves the icon counter at 1.
        assertEquals(1, prefs.readInt(context, 0, "preview_premium_icons_trials"));
        assertFalse(prefs.readBoolean(context, "preview_premium_icons", false));
        // Getting the default "x" back means neither tap wrote weatherIconsTheme.
        assertEquals("x", prefs.readString(context, "weatherIconsTheme", "x"));
    }
}
