/*
 * Drives the weather background chooser through its cards. Each test builds the activity with
 * Robolectric, finds a card by its label under R.id.footerText with AppStart.chooserCard, clicks
 * it, and checks the prefs and the next started activity. Remote Config values set in a test are
 * static, so reset turns the ad trial off again, clears premium and drops the prefs singleton
 * after each test.
 */
package com.zalrotra.digitalclockweather.skinning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import app.core.PrefsManager;
import app.core.SubscriptionManager2;
import app.core.WeatherBackgrounds;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.zalrotra.digitalclockweather.AppStart;
import com.zalrotra.digitalclockweather.R;
import com.zalrotra.digitalclockweather.skinning.weatherbackgrounds.WeatherBgSelectionActivity;
import com.zalrotra.weatherinterface.purchases.premium_v1.PremiumSubscriptionActivity;
import com.zalrotra.weatherinterface.trypremiumdialog.TryPremiumActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The weather background screen: free backgrounds are applied, premium ones need a trial or premium. */
@RunWith(RobolectricTestRunner.class)
public class WeatherBgSelectionActivityTest {
    @After
    public void reset() {
        // Undoes the switch the premium test turns on, so a later test sees no ad trial.
        FirebaseRemoteConfig.setValue("try_premium_feature_with_ad", "false");
        SubscriptionManager2.getInstance().setPremium(false);
        PrefsManager.resetInstance();
    }

    @Test
    public void pickingAFreeBackgroundStoresItAsTheCurrentTheme() {
        Context context = RuntimeEnvironment.getApplication();
        // Reads the background once before the screen opens; the returned value is not used here.
        WeatherBackgrounds.getWeatherBackground(context);
        WeatherBgSelectionActivity activity = Robolectric.buildActivity(WeatherBgSelectionActivity.class).setup().get();

        View sky = AppStart.chooserCard(activity, "Sky", R.id.footerText);
        // Fails here, rather than with a NullPointerException on the click, if no card is labelled
        // "Sky".
        assertNotNull(sky);
        sky.performClick();

        // "Sky" is stored as the string "1", and the background read back afterwards reports skin
        // 1.
        assertEquals("1", PrefsManager.getInstance().readString(context, "weatherBackgroundTheme", ""));
        assertEquals(1, WeatherBackgrounds.getWeatherBackground(context).skin);
        assertTrue(activity.isFinishing());
        // A free pick finishes the screen with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void premiumBackgroundOffersOneTrialThenThePremiumScreen() {
        Context context = RuntimeEnvironment.getApplication();
        FirebaseRemoteConfig.setValue("try_premium_feature_with_ad", "true");
        // With the ad trial on and a limit of one, the first tap uses up the only trial.
        FirebaseRemoteConfig.setValue("ani_bg_trial_max_trials", "1");
        WeatherBgSelectionActivity activity = Robolectric.buildActivity(WeatherBgSelectionActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);

        // first tap on a premium pack: the trial offer (watch an ad), one trial counted
        AppStart.chooserCard(activity, "Animated backgrounds", R.id.footerText).performClick();
        Intent offer = shadow.getNextStartedActivity();
        assertEquals(TryPremiumActivity.class.getName(), offer.getComponent().getClassName());
        // The counter rises when the offer opens, before any ad is watched.
        assertEquals(1, PrefsManager.getInstance().readInt(context, 0, "preview_premium_bg_trials"));

        // the trial was not started (no ad watched): the next tap finds the one trial used up
        AppStart.chooserCard(activity, "Animated backgrounds", R.id.footerText).performClick();
        // The second tap finds the counter at the limit of 1 and opens the premium screen instead
        // of the offer.
        Intent premium = shadow.getNextStartedActivity();
        assertEquals(PremiumSubscriptionActivity.class.getName(), premium.getComponent().getClassName());
        // Opening the premium screen does not raise the counter.
        assertEquals(1, PrefsManager.getInstance().readInt(context, 0, "preview_premium_bg_trials"));
        assertTrue(!PrefsManager.getInstance().readBoolean(context, "preview_premium_bg", false));
        // With a default of "0", this passes only if the theme key was never written or is still
        // "0", so no premium background was applied.
        assertEquals("0", PrefsManager.getInstance().readString(context, "weatherBackgroundTheme", "0"));
        // Only the offer and the premium screen were started; the queue is now empty.
        assertNull(shadow.getNextStartedActivity());
    }
}
