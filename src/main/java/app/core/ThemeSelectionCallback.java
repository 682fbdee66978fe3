/*
 * One-argument Kotlin function that forwards the captured activity and theme item, together with
 * the ThemeEvent it receives, to a static handler on the theme selection activity. It always
 * returns null.
 */
package app.core;

import kotlin.jvm.functions.Function1;

import com.zalrotra.digitalclockweather.skinning.weathericons.WeatherIconsThemeSelectionActivity;

public final class ThemeSelectionCallback implements Function1 {
    public final WeatherIconsThemeSelectionActivity activity;
    public final ThemeItem theme;

    public ThemeSelectionCallback(WeatherIconsThemeSelectionActivity activity, ThemeItem theme) {
        this.activity = activity;
        this.theme = theme;
    }

    @Override
    public final Object invoke(Object event) {
        WeatherIconsThemeSelectionActivity.onDownloadStateChanged(this.activity, this.theme, (ThemeEvent) event);
        return null;
    }
}
