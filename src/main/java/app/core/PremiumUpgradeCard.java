/*
 * Thin BaseCard subclass that only exposes its root view, so the card manager can attach the
 * subscribe button's click handler to it.
 */
package app.core;

import android.view.View;

/**
 * The premium upgrade card; WeatherCardManager wires its subscribe button.
 */
final class PremiumUpgradeCard extends BaseCard {
    PremiumUpgradeCard(ImageOptions options, View rootView) {
        super(options, rootView);
    }

    /** The card's view, whose subscribe button ClickDispatcher (kind 3) handles. */
    View getItemView() {
        return rootView;
    }
}
