/*
 * Adds nothing to BaseCard; the constructor passes the options and root view straight up.
 */
package app.core;

import android.view.View;

/**
 * The sun card (sunrise, sunset, day length, solar noon, UV by day, the orbit); WeatherCardManager binds its views and animates the orbit.
 */
final class SunForecastCard extends BaseCard {
    SunForecastCard(ImageOptions options, View rootView) {
        super(options, rootView);
    }
}
