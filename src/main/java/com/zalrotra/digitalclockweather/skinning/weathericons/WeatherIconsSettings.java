/*
 * Static helpers for the weather-icon theme screen. One stores a ModuleChecker in the selection
 * activity's field. The other writes the default icon-theme preferences.
 */
package com.zalrotra.digitalclockweather.skinning.weathericons;

import android.content.Context;

import app.core.ModuleChecker;
import app.core.PrefsManager;

public final class WeatherIconsSettings {
    public static void setThemeSettings(
            WeatherIconsThemeSelectionActivity activity, ModuleChecker moduleChecker) {
        activity.moduleChecker = moduleChecker;
    }

    /**
     * All three keys are overwritten together, so theme "4" is restored with no package and no
     * premium flag left over from an external theme.
     */
    public static void resetWeatherIconsTheme(Context ctx) {
        PrefsManager prefs = PrefsManager.getInstance();
        prefs.writeString(ctx, "weatherIconsTheme", "4");
        prefs.writeString(ctx, "weatherIconPackageName", "");
        prefs.writeBoolean(ctx, "weatherIconsIsPremium", false);
    }
}
