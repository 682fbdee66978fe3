/*
 * Static setters assign a ModuleChecker to a field of one of three activities, one setter per
 * activity. Each setter only stores the reference, so the caller decides when the field is filled.
 */
package com.zalrotra.weatherinterface;

import app.core.ModuleChecker;

public final class ActivityFieldInjector {

    public static void setDetailData(WeatherDetailActivity weatherDetailActivity, ModuleChecker themeModuleChecker) {
        weatherDetailActivity.moduleChecker = themeModuleChecker;
    }

    public static void setForecastData(WeatherForecastActivity weatherForecastActivity, ModuleChecker themeModuleChecker) {
        weatherForecastActivity.moduleChecker = themeModuleChecker;
    }

    public static void setFutureForecastData(WeatherFutureForecastActivity weatherFutureForecastActivity, ModuleChecker themeModuleChecker) {
        weatherFutureForecastActivity.themeModuleChecker = themeModuleChecker;
    }
}
