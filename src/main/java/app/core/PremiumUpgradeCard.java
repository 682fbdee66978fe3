package app.core;

import android.view.View;

/**
 * The premium upgrade card; WeatherCardManager wires its subscribe button.
 */
final class PremiumUpgradeCard extends BaseCard {
    PremiumUpgradeCard(ImageOptions options, View rootView) {
        super(options, rootView);
    }
}
