/*
 * Gives a WeatherBgSelectionActivity its module checker by writing the activity's moduleChecker
 * field, which the adapter reads to decide whether a pack is installed.
 */
package com.zalrotra.digitalclockweather.skinning.weatherbackgrounds;

import app.core.ModuleChecker;

public final class WeatherBgActivityHelper {

    public static void setActivityTheme(WeatherBgSelectionActivity weatherBgSelectionActivity, ModuleChecker moduleChecker) {
        weatherBgSelectionActivity.moduleChecker = moduleChecker;
    }
}
