package app.core;

import android.view.View;
import android.widget.TextView;

import com.zalrotra.digitalclockweather.R;

/**
 * The air quality card. Subscribers get the card with the location's air quality; the saved
 * air quality (AirQualityResult) carries no readings yet, so the card shows its no-data line.
 * Other users get the try-for-free button, which asks the host for the premium screen.
 */
final class AirQualityCard extends BaseCard {
    AirQualityCard(ImageOptions options, View rootView) {
        super(options, rootView);
    }

    final void load() {
        if (options.activity == null || options.activity.isFinishing()) {
            return;
        }
        if (SubscriptionManager2.getInstance().isPremium()) {
            setupLayout(R.id.airQualityLayout);
            TextView title = rootView.findViewById(R.id.aq_title);
            title.setTypeface(options.primaryTypeface);
            title.setTextColor(options.transformer.titleColor);
            TextView noData = rootView.findViewById(R.id.aq_no_data);
            noData.setTextColor(options.transformer.textColor);
            noData.setVisibility(View.VISIBLE);
        } else {
            View tryForFree = rootView.findViewById(R.id.airQualityTryForFree);
            if (tryForFree != null) {
                tryForFree.setOnClickListener(new ClickDispatcher3(this, 2));
            }
        }
    }
}
