/*
 * Adds nothing of its own: it only passes the image options and root view on to the BaseCard
 * constructor.
 */
package app.core;

import android.view.View;

/**
 * The minute forecast card: subscribers get the button that opens the minute forecast, other users the try-for-free button; WeatherCardManager wires both.
 */
final class MinuteForecastCard extends BaseCard {
    MinuteForecastCard(ImageOptions options, View rootView) {
        super(options, rootView);
    }
}
