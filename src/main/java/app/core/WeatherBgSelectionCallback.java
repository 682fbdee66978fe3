/*
 * Kotlin Function1 that passes each ThemeEvent, with the held activity and background theme, to
 * WeatherBgSelectionActivity.handleDownloadState.
 */
package app.core;

import kotlin.jvm.functions.Function1;

import com.zalrotra.digitalclockweather.skinning.weatherbackgrounds.WeatherBgSelectionActivity;

public final class WeatherBgSelectionCallback implements Function1 {
    public final WeatherBgSelectionActivity activity;
    public final WeatherBgTheme items;

    public WeatherBgSelectionCallback(WeatherBgSelectionActivity activity, WeatherBgTheme items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public final Object invoke(Object p0) {
        // The argument is cast to ThemeEvent, and the method returns null rather than a value.
        WeatherBgSelectionActivity.handleDownloadState(activity, items, (ThemeEvent) p0);
        return null;
    }
}
