/*
 * Fills the UV card's title, value and category views from the hourly forecast that BaseCard
 * holds, applying the options' fonts and colours first.
 */
package app.core;

import android.view.View;
import android.widget.TextView;

import com.zalrotra.digitalclockweather.R;

/**
 * The UV card: the UV index of the current hour and its category (low below 3, moderate below 6,
 * high below 8, very high below 11, extreme from 11).
 */
final class UvForecastCard extends BaseCard {
    UvForecastCard(ImageOptions options, View rootView) {
        super(options, rootView);
    }

    /**
     * Each threshold is an exclusive upper bound: 2.9 gives 0, 3 gives 1, 7.99 gives 2, 10.99
     * gives 3 and 11 gives 4. The result indexes R.array.uv_categories, so that array needs five
     * entries in this order.
     */
    static int getCategory(float uvIndex) {
        if (uvIndex < 3) {
            return 0;
        } else if (uvIndex < 6) {
            return 1;
        } else if (uvIndex < 8) {
            return 2;
        } else if (uvIndex < 11) {
            return 3;
        }
        return 4;
    }

    final void update() {
        // Nothing is touched once the activity is gone or finishing, because the category text
        // below is read from the activity's resources.
        if (options.activity == null || options.activity.isFinishing()) {
            return;
        }
        setupLayout(R.id.uvForecastLayout);
        TextView title = rootView.findViewById(R.id.uvf_title);
        TextView value = rootView.findViewById(R.id.uvf_value);
        TextView category = rootView.findViewById(R.id.uvf_category);
        title.setTypeface(options.primaryTypeface);
        title.setTextColor(options.transformer.titleColor);
        value.setTypeface(options.secondaryTypeface);
        value.setTextColor(options.transformer.highlightColor);
        category.setTypeface(options.primaryTypeface);
        category.setTextColor(options.transformer.textColor);

        // The current hour's UV index; without hourly data the card reads 0.
        float uv = 0;
        try {
            // Reads the hour at startIndex only when that hour exists; an unparsable value is
            // logged and leaves 0.
            if (startIndex < forecastHours.size()) {
                uv = Float.parseFloat(forecastHours.get(startIndex).uvIndex.trim());
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        value.setText(WeatherFormatter.formatIntegerValue(uv));
        category.setText(options.activity.getResources().getStringArray(R.array.uv_categories)[getCategory(uv)]);
    }
}
