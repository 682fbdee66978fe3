/*
 * Fills the air quality part of a weather card from options at load time, choosing by subscription
 * status between the data view and the upsell button.
 */
package app.core;

import android.view.View;
import android.widget.TextView;

import com.zalrotra.digitalclockweather.R;

/**
 * The air quality card. Subscribers get the card with the location's saved air quality
 * (AirQualityResult, fetched by WeatherFonts): the overall index and category, then a line per
 * pollutant with its concentration, index and category; without one, the card's no-data line.
 * Other users get the try-for-free button, which asks the host for the premium screen.
 */
final class AirQualityCard extends BaseCard {
    AirQualityCard(ImageOptions options, View rootView) {
        super(options, rootView);
    }

    final void load() {
        // Nothing is touched once the activity is gone or finishing, so a late load cannot update
        // a closed screen.
        if (options.activity == null || options.activity.isFinishing()) {
            return;
        }
        if (SubscriptionManager2.getInstance().isPremium()) {
            setupLayout(R.id.airQualityLayout);
            TextView title = rootView.findViewById(R.id.aq_title);
            title.setTypeface(options.primaryTypeface);
            title.setTextColor(options.transformer.titleColor);
            AirQualityResult airQuality = options.location == null ? null : options.location.airQualityData;
            // The overall slot decides: without it the no-data line shows even if some pollutant
            // slots are filled, and the index and pollutant texts keep what the layout holds.
            if (airQuality == null || airQuality.septenarySlot == null) {
                TextView noData = rootView.findViewById(R.id.aq_no_data);
                noData.setTextColor(options.transformer.textColor);
                noData.setVisibility(View.VISIBLE);
                return;
            }
            TextView index = rootView.findViewById(R.id.aq_index);
            // Example: an overall aqi of 42 and the title Good give "42 · Good".
            index.setText(airQuality.septenarySlot.aqi + " · " + airQuality.title);
            index.setTextColor(options.transformer.textColor);
            StringBuilder lines = new StringBuilder();
            for (Pollutant p : new Pollutant[]{airQuality.primarySlot, airQuality.secondarySlot, airQuality.tertiarySlot,
                    airQuality.quaternarySlot, airQuality.quinarySlot, airQuality.senarySlot}) {
                if (p != null) {
                    // A newline goes only before the second and later entries; null slots are
                    // skipped, so with pm10 and co missing the text has four lines.
                    lines.append(lines.length() > 0 ? "\n" : "").append(p.name).append("  ").append(p.value)
                            .append("  ").append(p.aqi).append(' ').append(p.category);
                }
            }
            TextView pollutants = rootView.findViewById(R.id.aq_pollutants);
            pollutants.setText(lines);
            pollutants.setTextColor(options.transformer.textColor);
        } else {
            View tryForFree = rootView.findViewById(R.id.airQualityTryForFree);
            // The button may be absent from this layout, hence the check.
            if (tryForFree != null) {
                tryForFree.setOnClickListener(new ClickDispatcher3(this, 2));
            }
        }
    }
}
