/*
 * Fills the daily forecast card inside rootView from the shared ImageOptions. load sets the
 * title's font and colour, then either wires up or hides the see-more links, and then inflates one
 * wcvi_daily_record per day into df_data_container, up to DAYS of them. Every click target shares
 * options.clickListener, which tells them apart by view id. load clears the container before
 * adding rows, so calling it again rebuilds the rows rather than appending to them, and release
 * clears it the same way.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrotra.digitalclockweather.R;

import java.util.ArrayList;

/**
 * The daily forecast card: a row of the next days (weekday, icon, high and low). Each day's view
 * has the id of its index, so a click on it reaches the page's click listener, which opens that
 * day's details; the "see more" hot spots open the daily list and the daily graphs.
 */
final class DailyForecastCard extends BaseCard {
    /** Days shown on the card. */
    static final int DAYS = 7;

    DailyForecastCard(ImageOptions options, View rootView) {
        super(options, rootView);
    }

    final void load() {
        // A missing or finishing activity leaves the card untouched, since the inflater and the
        // icon lookups below need a live activity.
        if (options.activity == null || options.activity.isFinishing()) {
            return;
        }
        setupLayout(R.id.dailyForecastLayout);

        TextView title = rootView.findViewById(R.id.df_title);
        title.setTypeface(options.primaryTypeface);
        title.setTextColor(options.transformer.titleColor);

        if (options.showMore) {
            ((TextView) rootView.findViewById(R.id.dfTxtMore)).setTextColor(options.transformer.moreColor);
            ((TextView) rootView.findViewById(R.id.dfTxtMoreGraphs)).setTextColor(options.transformer.moreColor);
            rootView.findViewById(R.id.dfSeeMoreHotSpot).setOnClickListener(options.clickListener);
            rootView.findViewById(R.id.dfMoreGraphsHotSpot).setOnClickListener(options.clickListener);
        } else {
            rootView.findViewById(R.id.dfSeeMoreLayout).setVisibility(View.GONE);
        }

        LinearLayout container = rootView.findViewById(R.id.df_data_container);
        container.removeAllViews();
        ArrayList<WeatherForecast> days = options.forecastData.getHours();
        LayoutInflater inflater = options.activity.getLayoutInflater();
        // One params object is shared by every record: a width of 0 with weight 1 splits the row
        // evenly, so 7 days each take a seventh and 5 days a fifth.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
        // With fewer than DAYS entries only those are drawn; an empty list leaves the row empty.
        for (int i = 0; i < days.size() && i < DAYS; i++) {
            WeatherForecast day = days.get(i);
            View record = inflater.inflate(R.layout.wcvi_daily_record, container, false);
            record.setLayoutParams(params);
            // The index as id tells the page's click listener which day to open.
            record.setId(i);
            record.setOnClickListener(options.clickListener);

            TextView dayName = record.findViewById(R.id.day);
            TextView tempHi = record.findViewById(R.id.tempHi);
            TextView tempLo = record.findViewById(R.id.tempLo);
            ImageView icon = record.findViewById(R.id.icon);
            dayName.setTypeface(options.primaryTypeface);
            tempHi.setTypeface(options.primaryTypeface);
            tempLo.setTypeface(options.primaryTypeface);
            dayName.setTextColor(options.transformer.textColor);
            tempHi.setTextColor(options.transformer.highlightColor);
            tempLo.setTextColor(options.transformer.colorMorning);

            // E.g. a short weekday "Mon" shows as "MON"; toUpperCase uses the default locale.
            dayName.setText(WeatherFormatter.getWeekdayShort(day.weekday, options.activity).toUpperCase());
            tempHi.setText(WeatherFormatter.formatTemperature(day.maxTemp, options.useCelsius, false));
            tempLo.setText(WeatherFormatter.formatTemperature(day.minTemp, options.useCelsius, false));
            // useDrawable chooses between setting a resource id and setting a Drawable from
            // WeatherBackgrounds; both are looked up by the day's conditionId.
            if (!options.useDrawable) {
                icon.setImageResource(WeatherBackgrounds.getWeatherIconResId(options.activity, day.conditionId, false));
            } else {
                icon.setImageDrawable(WeatherBackgrounds.getWeatherIcon(options.activity, day.conditionId, false));
            }
            container.addView(record);
        }
    }

    /** Drops the day views and their click listeners. */
    final void release() {
        // Returns quietly when there is no root view or no container, so a layout without
        // df_data_container is left alone.
        if (rootView == null) {
            return;
        }
        LinearLayout container = rootView.findViewById(R.id.df_data_container);
        if (container != null) {
            container.removeAllViews();
        }
    }
}
