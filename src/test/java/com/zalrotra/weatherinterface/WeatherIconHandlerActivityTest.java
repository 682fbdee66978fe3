/*
 * Verifies the implicit-intent route by which an icon pack app sets the weather icon theme. The
 * manifest must resolve the pack's action to WeatherIconHandlerActivity. That activity then stores
 * the theme, the pack's package name and a premium flag in prefs, finishes itself, and forwards to
 * the forecast screen with a preview extra.
 */
package com.zalrotra.weatherinterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.PrefsManager;

/** An icon pack app hands its icon theme to the app (an implicit intent), which then opens the forecast screen. */
@RunWith(RobolectricTestRunner.class)
public class WeatherIconHandlerActivityTest {
    @Test
    public void iconPackLinkSetsTheIconTheme() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent("com.zalrotra.weathericon.receiver", Uri.parse("wx://set-wx-icon/icn/36/1"))
                .putExtra("packageName", "com.example.icons");
        // The pack's intent names no class: the manifest's filter leads it to the handler.
        ResolveInfo handler = context.getPackageManager().resolveActivity(intent, 0);
        assertEquals(WeatherIconHandlerActivity.class.getName(), handler.activityInfo.name);
        // Built from the unresolved intent, so the activity reads its data URI and extras exactly
        // as a real pack delivers them.
        Activity activity = Robolectric.buildActivity(WeatherIconHandlerActivity.class, intent).setup().get();

        PrefsManager prefs = PrefsManager.getInstance();
        // The stored theme is the "36" that appears in the intent's data URI; the empty defaults
        // make a missing write fail the assertion.
        assertEquals("36", prefs.readString(context, "weatherIconsTheme", ""));
        assertEquals("com.example.icons", prefs.readString(context, "weatherIconPackageName", ""));
        assertTrue(prefs.readBoolean(context, "weatherIconsIsPremium", false));
        // The handler does not stay open: after writing prefs it finishes and hands over to the
        // forecast screen.
        assertTrue(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WeatherForecastActivity.class.getName(), next.getComponent().getClassName());
        // The preview flag tells the forecast screen it was reached from an icon pack link.
        assertTrue(next.getBooleanExtra("preview_exticon_theme", false));
    }
}
