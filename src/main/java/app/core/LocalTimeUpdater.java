/*
 * Card updater that writes the current time and date into one text view and the time since the
 * forecast was fetched into another. The time pattern follows the 24-hour preference. The zone is
 * the device's own for location 0 with useDeviceTime, and the location's own zone otherwise.
 */
package app.core;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import com.zalrotra.digitalclockweather.R;
import com.zalrotra.digitalclockweather.utilities.ApplicationUtilities;

import java.util.Calendar;
import java.util.TimeZone;

final class LocalTimeUpdater extends BaseCard {

    public LocalTimeUpdater(ImageOptions options, View view) {
        super(options, view);
    }

    @SuppressLint("SetTextI18n")
    public final void update() {

        // Without a root view there is nothing to look up, so the update is skipped.
        if (rootView == null) return;

        try {

            String timeFormat;
            // The preference defaults to false, so the 12-hour pattern with an AM/PM marker is
            // used until 24-hour time is switched on.
            if (PrefsManager.getInstance().readBoolean(options.activity, "display24HourTime", false)) {
                timeFormat = "HH:mm";
            } else {
                timeFormat = "h:mm a";
            }

            TextView localTime = rootView.findViewById(R.id.fccLocalTime);

            // If the local-time view is absent, the last-update view is not touched either.
            if (localTime != null) {
                TextView lastUpdate = rootView.findViewById(R.id.fccLastUpdate);

                String timeText;
                // Location 0 with useDeviceTime uses the device's default zone; every other case
                // uses the location's UTC offset. The text reads "time, date".
                if (options.locationIndex == 0 && options.useDeviceTime) {
                    // The clock is read separately for the time part and the date part, so the two
                    // reads can differ slightly.
                    timeText = WeatherRepository.formatDate(Calendar.getInstance().getTime(), TimeZone.getDefault(), timeFormat) + ", " +
                            WeatherRepository.formatDate(Calendar.getInstance().getTime(), TimeZone.getDefault(),
                                    ApplicationUtilities.getDailyForecastDateFormat(options.activity));
                } else {
                    timeText = WeatherRepository.formatDateInZone(options.location.timezone, timeFormat, Calendar.getInstance().getTime()) + ", " +
                            WeatherRepository.formatDateInZone(options.location.timezone, ApplicationUtilities.getDailyForecastDateFormat(options.activity),
                                    Calendar.getInstance().getTime());
                }

                if (lastUpdate != null) {
                    // The elapsed text is computed from the forecast's stored time in
                    // milliseconds.
                    lastUpdate.setText(WeatherRepository.formatElapsedTime(options.activity, options.forecastData.getTime().getTimeInMillis()));
                }

                localTime.setText(timeText);
            }

        } catch (Exception e) {
            // Any failure is printed and swallowed, for example a missing location or forecast. If
            // the elapsed text was already set, the view is left partly updated.
            e.printStackTrace();
        }
    }
}
