/*
 * Single-method callback that receives the background selection activity.
 */
package app.core;

import com.zalrotra.digitalclockweather.skinning.weatherbackgrounds.WeatherBgSelectionActivity;

public interface WeatherBgSelectionListener {
    void onBackgroundSelected(WeatherBgSelectionActivity view);
}
